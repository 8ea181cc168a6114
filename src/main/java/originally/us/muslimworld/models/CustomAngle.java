/*
 * Plain pair of a display name and a double value, with no behavior.
 */
package originally.us.muslimworld.models;

public class CustomAngle {
    public String name;
    public double value;
}
