package com.google.android.gms.common;

/**
 * Stand-in for Google Play services, which can't be had here: the reason a connection failed.
 */
public class ConnectionResult {
}
