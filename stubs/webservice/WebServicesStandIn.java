/*
 * Answers three JSON paths from one HttpServer on a free loopback port, each from the CITIES
 * table, and publishes that address in two system properties. Handler parses each query and turns
 * a null answer or a thrown exception into a 404.
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Stand-in for the three web services ApiManager calls, which can't be had here: device location
 * by the caller's address, city autocomplete and time zone by location. A small HTTP server on
 * 127.0.0.1 answers each from the city table below, and points ApiManager's two hosts at itself.
 */
public class WebServicesStandIn {
    /** name, country, latitude, longitude, time zone, caller addresses it stands for */
    private static final String[][] CITIES = {
            {"Singapore", "Singapore", "1.2897", "103.8501", "Asia/Singapore", "127.0.0.1 0:0:0:0:0:0:0:1"},
            {"Kuala Lumpur", "Malaysia", "3.1390", "101.6869", "Asia/Kuala_Lumpur", "127.0.0.2"},
            {"Jakarta", "Indonesia", "-6.2088", "106.8456", "Asia/Jakarta", "127.0.0.3"},
            {"Karachi", "Pakistan", "24.8607", "67.0011", "Asia/Karachi", "127.0.0.4"},
            {"Mecca", "Saudi Arabia", "21.4225", "39.8262", "Asia/Riyadh", "127.0.0.5"},
            {"Cairo", "Egypt", "30.0444", "31.2357", "Africa/Cairo", "127.0.0.6"},
            {"Istanbul", "Turkey", "41.0082", "28.9784", "Europe/Istanbul", "127.0.0.7"},
            {"London", "United Kingdom", "51.5074", "-0.1278", "Europe/London", "127.0.0.8"},
            {"New York", "United States", "40.7128", "-74.0060", "America/New_York", "127.0.0.9"},
            {"Kuwait City", "Kuwait", "29.3759", "47.9774", "Asia/Kuwait", "127.0.0.10"},
    };

    private final HttpServer mServer;

    private WebServicesStandIn(HttpServer server) {
        mServer = server;
    }

    /** Starts the server on a free port of 127.0.0.1 and points ApiManager's hosts at it. */
    public static WebServicesStandIn start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/json", new Handler() {
            @Override
            JSONObject answer(HttpExchange exchange, HashMap<String, String> query) throws JSONException {
                String caller = exchange.getRemoteAddress().getAddress().getHostAddress();
                for (String[] city : CITIES) {
                    if ((" " + city[5] + " ").contains(" " + caller + " ")) {
                        return new JSONObject().put("status", "success").put("city", city[0]).put("country", city[1])
                                .put("lat", Double.parseDouble(city[2])).put("lon", Double.parseDouble(city[3]))
                                .put("timezone", city[4]).put("query", caller);
                    }
                }
                return null;
            }
        });
        server.createContext("/maps/api/place/autocomplete/json", new Handler() {
            @Override
            JSONObject answer(HttpExchange exchange, HashMap<String, String> query) throws JSONException {
                // Matches only a case-insensitive prefix of "name, country" and returns only the
                // description, whereas the real autocomplete also gives ids and matched parts.
                String input = String.valueOf(query.get("input")).toLowerCase();
                JSONArray predictions = new JSONArray();
                for (String[] city : CITIES) {
                    String description = city[0] + ", " + city[1];
                    if (description.toLowerCase().startsWith(input)) {
                        predictions.put(new JSONObject().put("description", description));
                    }
                }
                return new JSONObject().put("status", predictions.length() > 0 ? "OK" : "ZERO_RESULTS")
                        .put("predictions", predictions);
            }
        });
        server.createContext("/maps/api/timezone/json", new Handler() {
            @Override
            JSONObject answer(HttpExchange exchange, HashMap<String, String> query) throws JSONException {
                // The real time zone service resolves any location to its own zone. Here a
                // location gets the zone of the nearest of the ten cities by great-circle angle,
                // so 48.85,2.35 gets Europe/London.
                String[] location = String.valueOf(query.get("location")).split(",");
                double lat = Math.toRadians(Double.parseDouble(location[0]));
                double lon = Math.toRadians(Double.parseDouble(location[1]));
                String[] nearest = null;
                double nearestAngle = Double.MAX_VALUE;
                for (String[] city : CITIES) {
                    double cityLat = Math.toRadians(Double.parseDouble(city[2]));
                    double cityLon = Math.toRadians(Double.parseDouble(city[3]));
                    // central angle between the two places
                    double angle = Math.acos(Math.min(1, Math.sin(lat) * Math.sin(cityLat)
                            + Math.cos(lat) * Math.cos(cityLat) * Math.cos(lon - cityLon)));
                    if (angle < nearestAngle) {
                        nearestAngle = angle;
                        nearest = city;
                    }
                }
                return new JSONObject().put("status", "OK").put("timeZoneId", nearest[4]);
            }
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("muslimworld.ip_api_host", host);
        System.setProperty("muslimworld.maps_api_host", host);
        return new WebServicesStandIn(server);
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Answers 200 with the JSON that answer() builds, or 404 when it builds none. */
    private abstract static class Handler implements HttpHandler {
        abstract JSONObject answer(HttpExchange exchange, HashMap<String, String> query) throws JSONException;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            HashMap<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    String[] keyValue = pair.split("=", 2);
                    query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
                }
            }
            JSONObject json;
            try {
                json = answer(exchange, query);
            } catch (JSONException | RuntimeException e) {
                json = null;
            }
            byte[] body = (json == null ? "{\"status\":\"fail\"}" : json.toString()).getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(json == null ? 404 : 200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
