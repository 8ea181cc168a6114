package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps value class: the served maps builds need the Play services base that the
 * stand-ins in com.google.android.gms.common replace.
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
