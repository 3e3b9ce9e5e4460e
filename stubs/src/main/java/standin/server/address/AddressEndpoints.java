/*
 * Reads the data file once in the constructor and answers every request from that single parsed
 * object, so edits to the file show only in a new instance. One handler serves every path under
 * the address/ context and picks the list by the last path segment. It replies with HTTP status
 * 200 for known and unknown names alike, and an unknown name is marked only by code "404" in the
 * body. storeDistance.do answers under "storeList" rather than "data". It chains the city's
 * districts to their stores and measures each store from the given point with the haversine
 * formula on a 6378137-metre radius, treating a missing or unparsable coordinate as 0.
 */
package standin.server.address;

import static standin.server.Answers.parseForm;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Stands in for the address server the location service (com.mivaro.service) asks for the region
 * lists: GET address/province.do, city.do?provinceCode=, district.do?cityCode=,
 * town.do?districtCode=, store.do?districtCode=&cShop=0|1 (without cShop=1 only own stores),
 * allCity.do (every city with its province) and storeDistance.do?cityId=&lat=&lng= (the city's
 * stores with their distance in metres). Answers {"code":"0","data":[...]} from stubs/data/address.json;
 * an unknown parent code gets an empty list. Counts the requests it served. Mount it with
 * {@link #mount}, or run it alone with {@link #start()}; the app reaches it through the system
 * property "mobile.server" (SuningUrl).
 */
public final class AddressEndpoints {

    private final JsonObject state;
    private HttpServer ownServer;
    private volatile int requests;

    public AddressEndpoints() throws IOException {
        this(new File(System.getProperty("standin.data.dir", "stubs/data"), "address.json"));
    }

    public AddressEndpoints(File dataFile) throws IOException {
        state = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    public AddressEndpoints start() throws IOException {
        ownServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mount(ownServer, "/");
        ownServer.start();
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + ownServer.getAddress().getPort() + "/";
    }

    public void stop() {
        if (ownServer != null) {
            ownServer.stop(0);
        }
    }

    /** Number of requests answered so far. */
    public int requests() {
        return requests;
    }

    public void mount(HttpServer server, String prefix) {
        String base = (prefix.endsWith("/") ? prefix : prefix + "/") + "address/";
        server.createContext(base, this::handle);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests++;
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "0");
        switch (name) {
            case "province.do":
                answer.add("data", state.getAsJsonArray("provinces"));
                break;
            case "city.do":
                answer.add("data", children("cities", query.get("provinceCode")));
                break;
            case "district.do":
                answer.add("data", children("districts", query.get("cityCode")));
                break;
            case "town.do":
                answer.add("data", children("towns", query.get("districtCode")));
                break;
            case "store.do":
                answer.add("data", stores(query.get("districtCode"), "1".equals(query.get("cShop"))));
                break;
            case "allCity.do":
                answer.add("data", allCities());
                break;
            case "storeDistance.do":
                answer.add("storeList", storeDistances(query.get("cityId"), number(query.get("lat")), number(query.get("lng"))));
                break;
            default:
                answer.addProperty("code", "404");
                answer.addProperty("msg", "unknown list " + name);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JsonArray children(String level, String parentCode) {
        JsonObject byParent = state.getAsJsonObject(level);
        return parentCode != null && byParent.has(parentCode) ? byParent.getAsJsonArray(parentCode) : new JsonArray();
    }

    private JsonArray stores(String districtCode, boolean withCShops) {
        JsonArray result = new JsonArray();
        for (JsonElement element : children("stores", districtCode)) {
            if (withCShops || !element.getAsJsonObject().get("cShop").getAsBoolean()) {
                result.add(element);
            }
        }
        return result;
    }

    private JsonArray allCities() {
        JsonArray result = new JsonArray();
        for (JsonElement p : state.getAsJsonArray("provinces")) {
            JsonObject province = p.getAsJsonObject();
            for (JsonElement c : children("cities", province.get("b2cCode").getAsString())) {
                JsonObject city = c.getAsJsonObject().deepCopy();
                city.addProperty("provinceName", province.get("name").getAsString());
                city.addProperty("provinceB2CCode", province.get("b2cCode").getAsString());
                city.addProperty("provincePDCode", province.get("pdCode").getAsString());
                city.addProperty("provinceMDMCode", province.get("mdmCode").getAsString());
                result.add(city);
            }
        }
        return result;
    }

    private JsonArray storeDistances(String cityId, double lat, double lng) {
        JsonArray result = new JsonArray();
        for (JsonElement d : children("districts", cityId)) {
            for (JsonElement s : children("stores", d.getAsJsonObject().get("b2cCode").getAsString())) {
                JsonObject store = s.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("storeId", store.get("b2cCode").getAsString());
                item.addProperty("distance", String.valueOf(Math.round(
                        distance(lat, lng, store.get("lat").getAsDouble(), store.get("lng").getAsDouble()))));
                result.add(item);
            }
        }
        return result;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6378137.0 * Math.asin(Math.sqrt(a));
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
