/*
 * Application subclass that, at startup, stores itself as the shared instance, reads the installed
 * version name into VER, and initializes the XUI framework with debug logging on.
 */
package com.xa.pbyx;

import android.app.Application;
import android.content.pm.PackageManager;

import com.xuexiang.xui.XUI;

public class BleApp extends Application {

    public static BleApp instance = null;
    public static boolean isPlugin = true;
    public static String VER = "";

    public static BleApp getInstance() {

        if (instance == null) {
            instance = new BleApp();
        }

        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so that getInstance hands back this platform-created object instead of
        // constructing a new one.
        instance = this;
        try {
            VER = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // VER stays empty
        }

        //初始化框架 是否打印日志
        XUI.init(this);
        XUI.debug(true);

    }
}
