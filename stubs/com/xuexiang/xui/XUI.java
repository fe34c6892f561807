package com.xuexiang.xui;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the XUI UI library (not served by any registry here): keeps the application
 * context that its toasts and dialogs use.
 */
public class XUI {

    private static Application context;

    public static void init(Application application) {
        context = application;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * This stand-in logs nothing, so the flag has no effect.
     */
    public static void debug(boolean isDebug) {
    }
}
