/*
 * Carries no data; an instance signals only through its type.
 */
package originally.us.muslimworld.models;

public class OpenSettingsAlertEvent {
}
