/*
 * Static helpers that keep app settings in one SharedPreferences file, named after the package and
 * opened through the BleApp instance. put and get pick the typed accessor from the runtime class
 * of the value or default, so the default's type decides how a key is read. Bitmaps are stored as
 * Base64 text of a PNG encoding, and clean wipes the whole file. Most methods call init first;
 * putBitmap and getBitmap do not, so something must already have set preferences.
 */
package com.xa.pbyx.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.xa.pbyx.BleApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class SPUtils {

    private static final String MY_PREFERENCE = "set";
    /**
     * Filled lazily by init and shared by every method; it is public, so callers can also reach it
     * directly.
     */
    public static SharedPreferences preferences;

    public static void init()
    {
        // Opened once; later calls reuse the same instance.
        if (preferences == null) {
            preferences = BleApp.getInstance().getSharedPreferences(BleApp.getInstance().getPackageName(), Context.MODE_PRIVATE);
        }
    }

    /**
     * A null value, or a type other than String, Integer, Long, Boolean or Float, matches no
     * branch, so the editor applies with no change. The context argument is not read.
     */
    public static <T> void put(Context context, String key, T object) {
        init();

        SharedPreferences.Editor editor = preferences.edit();
        if (object instanceof String) {
            editor.putString(key, object.toString());
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        }
        // apply writes in the background and returns nothing, so a failed write is not reported to
        // the caller.
        editor.apply();
    }

    public static <T> void put(String key, T object) {
        init();

        SharedPreferences.Editor editor = preferences.edit();
        if (object instanceof String) {
            editor.putString(key, object.toString());
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        }
        editor.apply();

    }

    /**
     * Returns null when the default is null or of another type, since the type test then finds no
     * accessor. Example: get(ctx, "n", 0) reads "n" as an int and yields 0 if it is absent.
     */
    public static <T> T get(Context context, String key, T defaultObject) {

        init();

        if (defaultObject instanceof String) {
            return (T) preferences.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return (T) (Integer) preferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return (T) (Long) preferences.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return (T) (Boolean) preferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return (T) (Float) preferences.getFloat(key, (Float) defaultObject);
        }
        return null;
    }

    /**
     * Same type dispatch as the overload above, without a Context.
     */
    public static <T> T get(String key, T defaultObject) {

        init();

        if (defaultObject instanceof String) {
            return (T) preferences.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return (T) (Integer) preferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return (T) (Long) preferences.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return (T) (Boolean) preferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return (T) (Float) preferences.getFloat(key, (Float) defaultObject);
        }
        return null;
    }

    /**
     * Encodes as PNG (the quality 100 has no effect on that lossless format), then commits
     * synchronously and returns whether the write succeeded. A null or recycled bitmap stores an
     * empty string, which getBitmap treats as absent, and returns false.
     */
    public static boolean putBitmap(String key, Bitmap bmp) {
        // Throws IllegalArgumentException when init has not run yet or the key is empty.
        paraCheck(preferences, key);
        // null是无效值
        if (bmp == null || bmp.isRecycled())
        {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, "");
            editor.apply();
            return false;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appicon = baos.toByteArray();
        // 保存在SharedPreferences
        String sbmp = new String(Base64.encode(appicon, Base64.DEFAULT));
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, sbmp);

        return editor.commit();
    }

    /**
     * Returns def when the key is missing or empty, or when the stored bytes do not decode to an
     * image.
     */
    public static Bitmap getBitmap(String key, Bitmap def) {
        paraCheck(preferences, key);
        String sbmp = preferences.getString(key, "");
        if (TextUtils.isEmpty(sbmp))
        {
            return def;
        }

        byte[] appicon = Base64.decode(sbmp.getBytes(), Base64.DEFAULT);
        InputStream is = new ByteArrayInputStream(appicon);
        Bitmap bmp = BitmapFactory.decodeStream(is);

        if (bmp != null) {
            return bmp;
        } else {
            return def;
        }
    }

    private static void paraCheck(SharedPreferences preferences, String key) {
        if (preferences == null) {
            throw new IllegalArgumentException();
        }
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Removes every key in this file and returns the result of the synchronous commit.
     */
    public static boolean clean() {
        init();
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        return editor.commit();
    }
}
