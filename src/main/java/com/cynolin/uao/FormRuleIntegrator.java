/*
 * Decides whether a PAN upload is required. It checks the given tag ID against tag records in the
 * local database whose Name is exactly "Sole Proprietorship".
 */
package com.cynolin.uao;

import com.cynolin.uao.model.TagData;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FormRuleIntegrator {
    // PAN upload is not mandatory when the selected tag is a "Sole Proprietorship" entry
    public boolean mandatePANUpload(int textID){
        boolean isPANMandatory = true;
        List<TagData> list = new ArrayList<>();
            try {
                PreparedQuery<TagData> preparedQuery = null;
                // A query failure is swallowed and leaves the list empty, so the method then
                // answers true, meaning the upload is required.
                preparedQuery = DIY.getInstance().getDatabaseRepository().queryBuilder(TagData.class).where().eq("Name", "Sole Proprietorship").prepare();
                list = DIY.getInstance().getDatabaseRepository().query(TagData.class, preparedQuery);
            }catch (SQLException e){
            }

            // A match against any one of possibly several records with that name clears the
            // requirement. For example, if textID 12 is one of them, the result is false.
            for(TagData i : list){
                if(i.getID()==textID){
                    isPANMandatory = false;
                    break;
                }
            }

         return isPANMandatory;
    }
}
