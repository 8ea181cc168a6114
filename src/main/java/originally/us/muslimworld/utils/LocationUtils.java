package originally.us.muslimworld.utils;

import com.google.android.gms.maps.model.LatLng;

import originally.us.muslimworld.models.Dms;

public class LocationUtils {
    private static final LatLng KAABA = new LatLng(21.4225, 39.8262);

    /**
     * The qibla measured from north towards the west (0-360), the turn that brings a needle
     * pointing north onto the great-circle direction of the Kaaba. From Singapore, whose bearing
     * to the Kaaba is about 293 degrees, it gives about 67.
     */
    public static Dms getNorthQibla(LatLng location) {
        double latitude = Math.toRadians(location.latitude);
        double kaabaLatitude = Math.toRadians(KAABA.latitude);
        double longitudeDelta = Math.toRadians(KAABA.longitude - location.longitude);

        double bearing = Math.toDegrees(Math.atan2(Math.sin(longitudeDelta) * Math.cos(kaabaLatitude),
                Math.cos(latitude) * Math.sin(kaabaLatitude)
                        - Math.sin(latitude) * Math.cos(kaabaLatitude) * Math.cos(longitudeDelta)));

        return new Dms(((360 - bearing) % 360 + 360) % 360);
    }
}
