/*
 * Builds the option lists shown for prayer-time settings, and reads and writes settings in the
 * cache. The calculation, juristic and high-latitude lists pair each label from a string-array
 * resource with a PrayTime constant by position, so the resource entries must stay in the same
 * order as the value arrays. The numeric lists are generated in code. The remaining methods store
 * or load the Setting object and the two custom angles under fixed cache keys.
 */
package originally.us.muslimworld.managers;

import android.content.Context;

import com.lorem_ipsum.managers.CacheManager;

import java.util.ArrayList;

import originally.us.muslimworld.R;
import originally.us.muslimworld.models.CustomAngle;
import originally.us.muslimworld.models.PrayTime;
import originally.us.muslimworld.models.Setting;
import originally.us.muslimworld.models.SettingOption;

public class SettingManager {
   public static ArrayList<SettingOption> getCalculationMethodArray(Context context) {
      String[] names= context.getResources().getStringArray(R.array.calculation_method_array);

      // Used only to read the method constants; the i-th constant pairs with the i-th label.
      PrayTime prayTime= new PrayTime();
      int[] values= {
            prayTime.Jafari, prayTime.Karachi, prayTime.ISNA, prayTime.MWL,
            prayTime.Makkah, prayTime.Egypt, prayTime.Tehran, prayTime.Custom
      };

      // When the number of labels differs from the number of constants, the method returns null
      // instead of a wrongly paired list.
      if(names.length!=values.length) {
         return null;
      } else {
         ArrayList<SettingOption> mOptionsArray= new ArrayList<>();

         for(int i= 0; i<names.length; i++) {
            SettingOption option= new SettingOption();
            option.name= names[i];
            option.value= values[i];
            mOptionsArray.add(option);
         }
         return mOptionsArray;
      }
   }

   public static ArrayList<SettingOption> getJuristicMethodArray(Context context) {
      String[] names= context.getResources().getStringArray(R.array.juristic_method_array);

      PrayTime prayTime= new PrayTime();
      int[] values= {
            prayTime.Shafii, prayTime.Hanafi
      };

      if(names.length!=values.length) {
         return null;
      } else {
         ArrayList<SettingOption> mOptionsArray= new ArrayList<>();

         for(int i= 0; i<names.length; i++) {
            SettingOption option= new SettingOption();
            option.name= names[i];
            option.value= values[i];
            mOptionsArray.add(option);
         }
         return mOptionsArray;
      }
   }

   public static ArrayList<SettingOption> getHighLatAdjustmentArray(Context context) {
      String[] names= context.getResources().getStringArray(R.array.high_lat_adjustment_array);

      PrayTime prayTime= new PrayTime();
      int[] values= {
            prayTime.None, prayTime.MidNight, prayTime.OneSeventh, prayTime.AngleBased
      };

      if(names.length!=values.length) {
         return null;
      } else {
         ArrayList<SettingOption> mOptionsArray= new ArrayList<>();

         for(int i= 0; i<names.length; i++) {
            SettingOption option= new SettingOption();
            option.name= names[i];
            option.value= values[i];
            mOptionsArray.add(option);
         }
         return mOptionsArray;
      }
   }

   public static ArrayList<SettingOption> getManualCorrectionsArray(Context context) {
      // The labels are prayer names and the saved settings supply one correction per prayer. The
      // loop runs over the corrections, so the names array needs at least that many entries.
      String[] names= context.getResources().getStringArray(R.array.times_name_array);
      Setting settings= getCurrentSettings();
      int[] values= settings.manualCorrections;

      ArrayList<SettingOption> mOptionsArray= new ArrayList<>();
      for(int i= 0; i<values.length; i++) {
         SettingOption option= new SettingOption();
         option.name= names[i];
         option.value= values[i];
         mOptionsArray.add(option);
      }
      return mOptionsArray;
   }

   public static ArrayList<SettingOption> getOptionsCorrectionArray(Context context) {
      ArrayList<SettingOption> mOptionsArray= new ArrayList<>();
      // Gives 121 options from -60 to 60 minutes. Only -1, 0 and 1 use the singular unit, so 1
      // gives "1 minute" but 2 gives "2 minutes".
      for(int i= -60; i<=60; i++) {
         SettingOption option= new SettingOption();
         if(i==-1||i==0||i==1) {
            option.name= String.valueOf(i)+" minute";
         } else {
            option.name= String.valueOf(i)+" minutes";
         }
         option.value= i;
         mOptionsArray.add(option);
      }
      return mOptionsArray;
   }

   public static ArrayList<SettingOption> getTimeBeforeNotificationArray() {
      ArrayList<SettingOption> mOptionsArray= new ArrayList<>();
      int value= 0;
      // Gives four options: on time (0), then 5, 10 and 15 minutes before.
      for(int i= 0; i<4; i++) {
         SettingOption option= new SettingOption();
         if(i==0) {
            option.name= "On time Salat";
            option.value= value;
         } else {
            value+= 5;
            option.name= String.valueOf(value)+" mins before Salat";
            option.value= value;
         }
         mOptionsArray.add(option);
      }
      return mOptionsArray;
   }

   public static ArrayList<CustomAngle> getCustomAngleArray() {
      ArrayList<CustomAngle> mAngleArray= new ArrayList<>();
      // Gives 29 angles from 9.0 up to 23.0 degrees in steps of 0.5 (9 + 28 × 0.5 = 23). The first
      // entry keeps 9.0, and each later entry adds 0.5 before it is stored.
      double value= 9f;
      for(int i= 0; i<29; i++) {
         CustomAngle customAngle= new CustomAngle();
         if(i==0) {
            customAngle.value= value;
         } else {
            value+= 0.5f;
            customAngle.value= value;
         }
         // The label uses Java's double formatting, so 9.0 shows as 9.0° and 9.5 as 9.5°.
         customAngle.name= String.valueOf(value)+"°";

         mAngleArray.add(customAngle);
      }
      return mAngleArray;
   }

   public static void saveSettings(Setting settings) {
      // The whole Setting object is stored under the single key "settings", which
      // getCurrentSettings reads back.
      CacheManager.saveObjectCacheData("settings", settings);
   }

   public static Setting getCurrentSettings() {
      return CacheManager.getObjectCacheData("settings", Setting.class);
   }

   public static void saveFajrCustomAngle(Double angle) {
      // The two custom angles use their own keys, apart from the main Setting object, so
      // saveSettings writes neither of them.
      CacheManager.saveObjectCacheData("fajr_custom_angle", angle);
   }

   public static void saveIshaCustomAngle(Double angle) {
      CacheManager.saveObjectCacheData("isha_custom_angle", angle);
   }

   public static Double getFajrCustomAngle() {
      return CacheManager.getObjectCacheData("fajr_custom_angle", Double.class);
   }

   public static Double getIshaCustomAngle() {
      return CacheManager.getObjectCacheData("isha_custom_angle", Double.class);
   }
}
