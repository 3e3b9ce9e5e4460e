/*
 * Converts java.sql.Timestamp to and from JSON for Gson. Writing always produces text in PATTERN;
 * reading accepts either that text or a number of epoch milliseconds.
 */
package com.mivaro.sntransports.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Reads and writes java.sql.Timestamp for Gson: "yyyy-MM-dd HH:mm:ss" text, or epoch milliseconds
 * as a number.
 */
public class TimestampTypeAdapter implements JsonSerializer<Timestamp>, JsonDeserializer<Timestamp> {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    @Override
    public JsonElement serialize(Timestamp src, Type typeOfSrc, JsonSerializationContext context) {
        // A new SimpleDateFormat per call, since that class is not thread-safe and a shared one
        // could garble concurrent results.
        return new JsonPrimitive(new SimpleDateFormat(PATTERN, Locale.CHINA).format(src));
    }

    @Override
    public Timestamp deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // Objects and arrays are rejected; only strings and numbers carry a time.
        if (!json.isJsonPrimitive()) {
            throw new JsonParseException("The date should be a string or a number value");
        }
        JsonPrimitive value = json.getAsJsonPrimitive();
        if (value.isNumber()) {
            // A number is taken as milliseconds since the epoch, so 0 reads as the epoch itself.
            return new Timestamp(value.getAsLong());
        }
        String text = value.getAsString();
        // An empty text yields a null Timestamp instead of a parse error.
        if (text.isEmpty()) {
            return null;
        }
        try {
            // Parsed in the device's default time zone; text that does not start with the pattern
            // becomes a JsonParseException.
            return new Timestamp(new SimpleDateFormat(PATTERN, Locale.CHINA).parse(text).getTime());
        } catch (ParseException e) {
            throw new JsonParseException(e);
        }
    }
}
