package com.lorem_ipsum.utils;

import android.widget.Toast;

/**
 * Stand-in for the app's base library (com.lorem_ipsum), which no registry serves: messages as a
 * plain Toast.
 */
public class ToastUtils {

    public static void showToastMessageWithSuperToast(String message) {
        Toast.makeText(AppUtils.getContext(), message, Toast.LENGTH_LONG).show();
    }

    public static void showErrorMessageWithSuperToast(String message, String title) {
        Toast.makeText(AppUtils.getContext(), title + ": " + message, Toast.LENGTH_LONG).show();
    }
}
