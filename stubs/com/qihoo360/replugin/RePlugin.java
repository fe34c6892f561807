package com.qihoo360.replugin;

import android.app.ActivityThread;
import android.content.Context;

/**
 * Stand-in for the RePlugin plug-in framework's API (not served by any registry here). The host
 * app that loads a plug-in is not rebuilt: the host context is the application this code runs
 * in, which standing alone is this app itself.
 */
public class RePlugin {

    public static Context getHostContext() {
        return ActivityThread.currentApplication();
    }
}
