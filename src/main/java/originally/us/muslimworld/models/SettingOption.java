/*
 * Pairs a display label with the int code it selects.
 */
package originally.us.muslimworld.models;

public class SettingOption {
    public String name;
    public int value;
}
