/*
 * Adds no startup work of its own beyond AppUtils's onCreate.
 */
package originally.us.muslimworld.managers;

import com.lorem_ipsum.utils.AppUtils;

public class MuslimWorldApplication extends AppUtils {
   @Override
   public void onCreate() {
      super.onCreate();
   }
}
