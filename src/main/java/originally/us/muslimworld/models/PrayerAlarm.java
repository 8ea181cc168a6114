/*
 * Serializable record of one prayer's alarm: on/off flag, index id, name and time text.
 */
package originally.us.muslimworld.models;

import java.io.Serializable;

public class PrayerAlarm implements Serializable {
    public Boolean isTurnOn;
    public int id;
    public String prayer_name;
    public String time;
}
