/*
 * Serializable place record with coordinates and a timezone id; toString returns only the name.
 */
package originally.us.muslimworld.models;

import java.io.Serializable;

public class City implements Serializable {
    public String name;
    public Double latitude;
    public Double longitude;
    public String timezoneId;

    @Override
    public String toString() {
        return name;
    }
}
