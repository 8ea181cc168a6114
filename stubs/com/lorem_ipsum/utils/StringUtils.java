package com.lorem_ipsum.utils;

/**
 * Stand-in for the app's base library (com.lorem_ipsum), which no registry serves.
 */
public class StringUtils {

    public static boolean isNotNull(String value) {
        return value != null && !value.isEmpty();
    }
}
