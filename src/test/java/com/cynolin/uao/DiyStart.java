package com.cynolin.uao;

import android.app.Application;

import java.lang.reflect.Field;

/** Starts DIY afresh on the test application (its own database), as the app does once analytics has its instance id. */
public final class DiyStart {

    private DiyStart() {
    }

    public static void startDiy(Application application) throws Exception {
        Field extension = DIY.class.getDeclaredField("extension");
        extension.setAccessible(true);
        extension.set(null, null);
        DIY.initialize(application, DIYBuildType.UAT, "", null);
    }
}
