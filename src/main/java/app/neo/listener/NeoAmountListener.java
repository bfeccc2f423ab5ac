package app.neo.listener;

import com.zenmera.instamflibrary.NEO.Model.NeoGoalInfoModel;

/**
 * How the NEO plan steps (goal amount, duration, profile, portfolio) hand the updated goal back
 * to the screen that hosts them; every later step is built from it.
 */
public interface NeoAmountListener {
    void setGoalInfo(NeoGoalInfoModel goalInfo);
}
