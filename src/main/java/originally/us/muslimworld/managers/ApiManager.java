/*
 * Looks up location data from two web services and the platform geocoder. getDeviceLocationInfo
 * sends one request through the shared Volley queue and reports either the parsed reply or the
 * error text to a callback. getCitiesArray turns typed text into City objects: getCityInfo
 * geocodes each autocomplete prediction into a name and coordinates, then getTimezoneId asks for
 * the zone at those coordinates. These lookups return their results directly, so the caller waits
 * on each one in turn.
 */
package originally.us.muslimworld.managers;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import originally.us.muslimworld.models.City;
import originally.us.muslimworld.utils.JsonUtils;
import originally.us.muslimworld.utils.VolleyUtils;

public class ApiManager {
   private Context mContext;
   /**
    * Holds the last reply from getDeviceLocationInfo, and stays null until one succeeds.
    */
   private HashMap<String, Object> deviceLocationInfo;
   // The two hosts are settings (system properties), so a run can point them at another server.
   private static final String IP_API_HOST_KEY= "muslimworld.ip_api_host";
   private static final String MAPS_API_HOST_KEY= "muslimworld.maps_api_host";
   private static final String GET_CITIES_URL= "/maps/api/place/autocomplete/json";
   private static final String GET_TIMEZONE_URL= "/maps/api/timezone/json";
   private static final String GET_GEOCODER_URL= "/maps/api/geocode/json";
   private static final String TAG = "ApiManager";

   /**
    * onSuccess receives the parsed reply, and onFailed receives the error's text.
    */
   public interface VolleyCallback {
      void onSuccess(HashMap<String, Object> result);
      void onFailed(String reason);
   }

   private static String getMapsApiHost() {
      return System.getProperty(MAPS_API_HOST_KEY, "https://maps.googleapis.com");
   }

   public ApiManager(Context context) {
      mContext= context;
      deviceLocationInfo= null;
   }

   public void getDeviceLocationInfo(final VolleyCallback callback) {
      JsonObjectRequest jsObjRequest = new JsonObjectRequest
          (System.getProperty(IP_API_HOST_KEY, "http://ip-api.com") + "/json", null, new Response.Listener<JSONObject>() {

             @Override
             public void onResponse(JSONObject response) {
                // Gson maps the JSON reply to a map of String to Object, so nested objects become
                // maps and numbers come back as Double.
                deviceLocationInfo = new Gson().fromJson(response.toString(), new TypeToken<HashMap<String, Object>>(){}.getType());
                callback.onSuccess(deviceLocationInfo);
             }
          }, new Response.ErrorListener() {

             @Override
             public void onErrorResponse(VolleyError error) {
                callback.onFailed(error.toString());
               Log.e(TAG, error.toString());
             }
          });

      // Access the RequestQueue through your singleton class.
      VolleyUtils.getInstance(mContext).addToRequestQueue(jsObjRequest);
   }

   public ArrayList<City> getCitiesArray(String input) {
      ArrayList<City> mCitiesArray= null;

      try {
         // The text is URL-encoded as UTF-8 so that spaces and symbols survive in the query
         // string.
         input = "&input=" + URLEncoder.encode(input, "utf8");
         JSONObject mainJsonObject= JsonUtils.getJsonObjectFromURL(getMapsApiHost() + GET_CITIES_URL + "?key=" + "YOUR_PLACES_API_KEY" +
               "&types=(cities)"+input);

         // When there is no reply at all the result is null, which differs from the empty list
         // returned for a reply with no predictions.
         if(mainJsonObject==null) {
            return null;
         } else {
            JSONArray predictJsonArray= mainJsonObject.getJSONArray("predictions");

            mCitiesArray= new ArrayList<>();
            for(int i= 0; i<predictJsonArray.length(); i++) {

               String cityNameUrl= predictJsonArray.getJSONObject(i).getString("description");
               HashMap<String, String> cityInfo= getCityInfo(cityNameUrl);

               // A prediction that the geocoder cannot resolve, or whose time zone lookup returns
               // null, is skipped instead of failing the whole list.
               if(cityInfo!=null) {
                  City city= new City();
                  city.name= cityInfo.get("name");
                  city.latitude= Double.parseDouble(cityInfo.get("lat"));
                  city.longitude= Double.parseDouble(cityInfo.get("lng"));

                  LatLng latLng= new LatLng(city.latitude, city.longitude);
                  String timeZoneId= getTimezoneId(latLng);
                  if(timeZoneId!=null) {
                     city.timezoneId= timeZoneId;
                     mCitiesArray.add(city);
                  }
               }
            }
         }
      } catch (Exception e) {
         // Any exception ends the loop, and the method returns the list built so far, or null if
         // the list was never created.
         Log.e(TAG, e.getMessage());
      }
      return mCitiesArray;
   }

   /**
    * Geocodes one place name into "name", "lat" and "lng" entries, all as strings. Returns null
    * after an IOException or when the geocoder finds no match.
    */
   public HashMap<String, String> getCityInfo(String cityNameUrl) {
      Geocoder geocoder= new Geocoder(mContext, Locale.getDefault());
      HashMap<String, String> cityInfo= null;

      try {
         List<Address> addresses= geocoder.getFromLocationName(cityNameUrl, 1);
         if(addresses.isEmpty()) {
            return null;
         }
         Address address= addresses.get(0);
         String cityName= address.getLocality();
         String countryName= address.getCountryName();
         // Asks for at most one match. The display name is "Locality, Country", or just the
         // country when there is no locality. String.valueOf turns a null name into the text null.
         if(cityName!=null) {
            cityName+= ", "+countryName;
         } else {
            cityName= countryName;
         }

         cityInfo= new HashMap<>();
         cityInfo.put("name", String.valueOf(cityName));
         cityInfo.put("lat", String.valueOf(address.getLatitude()));
         cityInfo.put("lng", String.valueOf(address.getLongitude()));
      } catch(IOException e) {
         e.printStackTrace();
      }
      return cityInfo;
   }

   public String getTimezoneId(LatLng latLng) {
      String timeZoneId= null;
      try {
         String location= "&location="+String.valueOf(latLng.latitude)+","+String.valueOf(latLng.longitude);

         Calendar calendar = Calendar.getInstance();
         Long timeInMilliseconds = calendar.getTimeInMillis();
         // The service takes whole seconds, so a 13-digit millisecond count such as 1234567890123
         // keeps only its first 10 digits and becomes 1234567890.
         String timestamp= "&timestamp="+String.valueOf(timeInMilliseconds).substring(0, 10);
         JSONObject mainJsonObject= JsonUtils.getJsonObjectFromURL(getMapsApiHost() + GET_TIMEZONE_URL + "?key=" + "YOUR_TIMEZONE_API_KEY" + location + timestamp);

         if(mainJsonObject==null) {
            timeZoneId= null;
         } else {
            timeZoneId= mainJsonObject.getString("timeZoneId");
         }
      } catch (Exception e) {
         // Any failure, including a reply without timeZoneId, is logged and leaves the result
         // null.
         Log.e(TAG, e.toString());
      }
      return timeZoneId;
   }
}
