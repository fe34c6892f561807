/*
 * Static wrappers that show XUI toasts, using the library's global context from XUI.getContext().
 * There are five kinds (normal, success, info, warning and error), and each takes either text or a
 * string resource id, optionally with a style value that is passed straight to XToast. Every call
 * builds a new toast and shows it at once.
 */
package com.xa.pbyx.util;

import androidx.annotation.StringRes;

import com.xuexiang.xui.XUI;
import com.xuexiang.xui.widget.toast.XToast;

public final class XuiToastUtils {

    /**
     * Throwing keeps the class static-only, even when the constructor is invoked through
     * reflection.
     */
    private XuiToastUtils() {
        // cannot be instantiated
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void toast(CharSequence message) {
        XToast.normal(XUI.getContext(), message).show();
    }

    public static void toast(@StringRes int resId) {
        XToast.normal(XUI.getContext(), resId).show();
    }

    /**
     * toastStyle is forwarded unchanged, and its meaning is defined by XToast.
     */
    public static void toast(CharSequence message, int toastStyle) {
        XToast.normal(XUI.getContext(), message, toastStyle).show();
    }

    public static void toast(@StringRes int resId, int toastStyle) {
        XToast.normal(XUI.getContext(), resId, toastStyle).show();
    }


    //成功的Toast
    public static void success(CharSequence message) {
        XToast.success(XUI.getContext(), message).show();
    }

    public static void success(@StringRes int resId) {
        XToast.success(XUI.getContext(), resId).show();
    }

    public static void success(CharSequence message, int toastStyle) {
        XToast.success(XUI.getContext(), message, toastStyle).show();
    }

    public static void success(@StringRes int resId, int toastStyle) {
        XToast.success(XUI.getContext(), resId, toastStyle).show();
    }


    //提示的Toast
    public static void info(CharSequence message) {
        XToast.info(XUI.getContext(), message).show();
    }

    public static void info(@StringRes int resId) {
        XToast.info(XUI.getContext(), resId).show();
    }

    public static void info(CharSequence message, int toastStyle) {
        XToast.info(XUI.getContext(), message, toastStyle).show();
    }

    public static void info(@StringRes int resId, int toastStyle) {
        XToast.info(XUI.getContext(), resId, toastStyle).show();
    }


    //警告的Toast
    public static void warning(CharSequence message) {
        XToast.warning(XUI.getContext(), message).show();
    }

    public static void warning(@StringRes int resId) {
        XToast.warning(XUI.getContext(), resId).show();
    }

    public static void warning(CharSequence message, int toastStyle) {
        XToast.warning(XUI.getContext(), message, toastStyle).show();
    }

    public static void warning(@StringRes int resId, int toastStyle) {
        XToast.warning(XUI.getContext(), resId, toastStyle).show();
    }


    //错误的Toast
    public static void error(CharSequence message) {
        XToast.error(XUI.getContext(), message).show();
    }

    /**
     * Shows the exception's message, which is null for exceptions created without one.
     */
    public static void error(Exception e) {
        XToast.error(XUI.getContext(), e.getMessage()).show();
    }

    public static void error(@StringRes int resId) {
        XToast.error(XUI.getContext(), resId).show();
    }

    public static void error(CharSequence message, int toastStyle) {
        XToast.error(XUI.getContext(), message, toastStyle).show();
    }

    public static void error(@StringRes int resId, int toastStyle) {
        XToast.error(XUI.getContext(), resId, toastStyle).show();
    }

}
