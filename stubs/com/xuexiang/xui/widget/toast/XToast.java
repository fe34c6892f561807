/*
 * Each style here (normal, success, info, warning and error) gives the same plain system Toast
 * from Toast.makeText, unlike XUI's XToast, which draws success, info, warning and error toasts
 * with their own colours and icons.
 */
package com.xuexiang.xui.widget.toast;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * Stand-in for XUI's styled toasts (not served by any registry here): each style is a plain
 * system Toast with the given text and duration, Toast.LENGTH_SHORT when none is given.
 */
public class XToast {

    private static Toast make(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    private static Toast make(Context context, @StringRes int resId, int duration) {
        return make(context, context.getText(resId), duration);
    }

    public static Toast normal(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast normal(Context context, @StringRes int resId) {
        return make(context, resId, Toast.LENGTH_SHORT);
    }

    public static Toast normal(Context context, CharSequence message, int duration) {
        return make(context, message, duration);
    }

    public static Toast normal(Context context, @StringRes int resId, int duration) {
        return make(context, resId, duration);
    }

    public static Toast success(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast success(Context context, @StringRes int resId) {
        return make(context, resId, Toast.LENGTH_SHORT);
    }

    public static Toast success(Context context, CharSequence message, int duration) {
        return make(context, message, duration);
    }

    public static Toast success(Context context, @StringRes int resId, int duration) {
        return make(context, resId, duration);
    }

    public static Toast info(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast info(Context context, @StringRes int resId) {
        return make(context, resId, Toast.LENGTH_SHORT);
    }

    public static Toast info(Context context, CharSequence message, int duration) {
        return make(context, message, duration);
    }

    public static Toast info(Context context, @StringRes int resId, int duration) {
        return make(context, resId, duration);
    }

    public static Toast warning(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast warning(Context context, @StringRes int resId) {
        return make(context, resId, Toast.LENGTH_SHORT);
    }

    public static Toast warning(Context context, CharSequence message, int duration) {
        return make(context, message, duration);
    }

    public static Toast warning(Context context, @StringRes int resId, int duration) {
        return make(context, resId, duration);
    }

    public static Toast error(Context context, CharSequence message) {
        return make(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, @StringRes int resId) {
        return make(context, resId, Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return make(context, message, duration);
    }

    public static Toast error(Context context, @StringRes int resId, int duration) {
        return make(context, resId, duration);
    }
}
