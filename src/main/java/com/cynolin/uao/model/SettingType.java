/*
 * Lists the kinds of system setting and lets each kind look up a setting's stored value by name.
 */
package com.cynolin.uao.model;

import android.util.Log;

import com.cynolin.uao.DIY;
import com.j256.ormlite.stmt.PreparedQuery;

public enum SettingType {
    RequestSetting,
    PartyInfoSetting,
    StandardApplicationFee,
    EnableDigiLocker,
    Others,
    EmailSettings;

    /**
     * Takes the first SystemSetting row whose Name equals name and whose SettingType is this
     * constant. If no row matches or the query throws, the exception is logged at info level and
     * the empty string is returned.
     */
    public String getValueByName(String name){
        try {
            final PreparedQuery settingPreparedQuery
                    = DIY.getInstance().getDatabaseRepository()
                            .queryBuilder(SystemSetting.class)
                    .where().eq("Name", name)
                    .and().eq("SettingType", this).prepare();
            final SystemSetting setting = DIY.getInstance().getDatabaseRepository()
                    .queryForFirst(SystemSetting.class, settingPreparedQuery);
            return setting.getValue();
        }catch (Exception e){
            Log.i(SettingType.class.getSimpleName(), e.toString());
        }
        return "";

    }
}
