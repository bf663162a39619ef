package com.taltator.airisdk.core.config;

import android.app.Application;

/**
 * The game's Application, kept for the SDK (set at init or by getAreaServer).
 */
public class GameApplication {

    private static Application application;

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application app) {
        application = app;
    }
}
