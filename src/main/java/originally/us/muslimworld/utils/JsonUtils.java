package originally.us.muslimworld.utils;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonUtils {

    /**
     * Blocking HTTP GET whose body is parsed as a JSON object. Returns null when the request or the
     * parsing fails, so it must run off the main thread.
     */
    public static JSONObject getJsonObjectFromURL(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            Log.e(JsonUtils.class.getSimpleName(), String.valueOf(e));
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
