// Part of the stand-in for the app's own servers (see AppServer): what every part's endpoint class
// shares, its seeded state, its paths and how a request reaches the endpoint of its path.
package standin.server;

import static standin.server.Answers.failure;
import static standin.server.Answers.form;
import static standin.server.Answers.relativeDays;
import static standin.server.Answers.reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public abstract class Endpoints {

    protected interface Endpoint {
        JsonObject answer(Map<String, String> form);
    }

    /** The part's records: its seed ("${today}"/"${today-N}" made recent dates) and what requests stored. */
    protected final JsonObject state;
    /** path relative to the LTMS base -> its endpoint. */
    protected final Map<String, Endpoint> endpoints = new LinkedHashMap<>();

    protected Endpoints(File dataFile) throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        state = JsonParser.parseString(relativeDays(text)).getAsJsonObject();
    }

    /** The seed file of that name in the stand-ins' data folder ("standin.data.dir", else stubs/data). */
    protected static File dataFile(String name) {
        return new File(System.getProperty("standin.data.dir", "stubs/data"), name);
    }

    /** The paths answered, relative to the LTMS base (for example "carInfo/getOwnerCarList.action"). */
    public Set<String> paths() {
        return endpoints.keySet();
    }

    /** Mounts every endpoint under prefix (the path part of the LTMS base, for example "/"). */
    public void mount(HttpServer server, String prefix) {
        String base = prefix.endsWith("/") ? prefix : prefix + "/";
        for (final String path : endpoints.keySet()) {
            server.createContext(base + path, exchange -> handle(exchange, path));
        }
    }

    /** Answers one request: path relative to the LTMS base, the form fields of the request. */
    public synchronized String answer(String path, Map<String, String> form) {
        String key = path.replaceAll("^/+", "");
        Endpoint endpoint = endpoints.get(key);
        if (endpoint == null) {
            return failure("unknown endpoint " + key).toString();
        }
        return endpoint.answer(form == null ? new HashMap<String, String>() : form).toString();
    }

    /** The part's state (its records and settings), for a caller that checks or sets what the server holds. */
    public synchronized JsonObject state() {
        return state;
    }

    /** The records of a collection (what the seed holds plus what requests stored). */
    public synchronized JsonArray collection(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    protected void handle(HttpExchange exchange, String path) throws IOException {
        reply(exchange, answer(path, form(exchange)));
    }
}
