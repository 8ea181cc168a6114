/*
 * Serializable bundle of notification and prayer-calculation preferences. setDefaultCalculations
 * fills the calculation options with labelled int codes read from a PrayTime instance, and also
 * saves the Fajr and Isha custom angles through SettingManager.
 */
package originally.us.muslimworld.models;

import java.io.Serializable;

import originally.us.muslimworld.managers.SettingManager;

public class Setting implements Serializable {
    public boolean isNotify;
    public String sound;
    public SettingOption calculationMethod;
    public SettingOption juristicMethod;
    public SettingOption highLatAdjustment;
    public int[] manualCorrections;
    public SettingOption minutesBeforeAlarm;

    /**
     * Leaves isNotify, sound and minutesBeforeAlarm untouched, so callers set those separately;
     * each call replaces the option objects and the corrections array with new instances.
     */
    public void setDefaultCalculations() {
        // A fresh PrayTime is made only to read its code fields, which are copied into the options
        // as ints.
        PrayTime prayers = new PrayTime();

        SettingOption calMethod = new SettingOption();
        calMethod.name = "Muslim World League (MWL)";
        calMethod.value = prayers.MWL;
        calculationMethod = calMethod;

        SettingOption juristicMethod = new SettingOption();
        juristicMethod.name = "Shafii (Standard)";
        juristicMethod.value = prayers.Shafii;
        this.juristicMethod = juristicMethod;

        SettingOption highLat = new SettingOption();
        highLat.name = "Angle/60th of night";
        highLat.value = prayers.AngleBased;
        highLatAdjustment = highLat;

        // The array is replaced rather than edited, so a reference taken earlier keeps the old six
        // values.
        manualCorrections = new int[] {1, 2, 2, 1, 2, 1};

        // Custom angle by default
        SettingManager.saveFajrCustomAngle(18.0);
        SettingManager.saveIshaCustomAngle(17.0);
    }
}
