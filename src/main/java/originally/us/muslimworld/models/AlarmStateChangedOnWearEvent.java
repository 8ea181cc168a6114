/*
 * Serializable holder pairing an alarm's position with whether it is on.
 */
package originally.us.muslimworld.models;

import java.io.Serializable;

public class AlarmStateChangedOnWearEvent implements Serializable {
    public int position;
    public boolean isTurnOn;
}
