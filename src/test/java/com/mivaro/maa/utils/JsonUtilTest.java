/*
 * Checks that parseJsonList turns a JSON array of objects into maps. Numbers stay as Integer,
 * nested objects stay as JSONObject, and nested arrays become String arrays. A string that merely
 * starts with a bracket stays a string, and a non-object element makes the whole parse throw.
 * beanListToJson turns a bean list into JSON of the beans' public fields and maps a null list to
 * null.
 */
package com.mivaro.maa.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilTest {

    public static class Box {
        public String code = "B1";
        public String station;
        private String hidden = "x";
    }

    @Test
    public void jsonBecomesMapsWithArraysFlattenedToStrings() throws JSONException {
        List<Map<String, Object>> list = JsonUtil.parseJsonList(
                "[{\"id\":7,\"tags\":[1,\"x\",null],\"owner\":{\"name\":\"a\"}},{\"id\":8}]");
        assertEquals(2, list.size());
        Map<String, Object> first = list.get(0);
        assertEquals(7, first.get("id"));
        assertArrayEquals(new String[]{"1", "x", "null"}, (String[]) first.get("tags"));
        assertEquals("a", ((JSONObject) first.get("owner")).getString("name"));
        assertEquals(8, list.get(1).get("id"));
    }

    @Test
    public void textThatStartsWithABracketStaysText() throws JSONException {
        // The note starts with "[" but is a string value in the JSON, so it must come back as the
        // same text, not as a String array.
        Map<String, Object> box = JsonUtil.parseJsonList("[{\"id\":7,\"note\":\"[加急] 易碎\"}]").get(0);
        assertEquals("[加急] 易碎", box.get("note"));
    }

    @Test
    public void listElementsThatAreNotObjectsAreRejected() {
        try {
            // The second element, 3, is not an object, so the whole call throws JSONException
            // rather than skipping that element.
            JsonUtil.parseJsonList("[{\"id\":7},3]");
            fail("a number was taken as an object");
        } catch (JSONException expected) {
            // rejected
        }
    }

    @Test
    public void beansBecomeJsonOfTheirPublicFields() throws Exception {
        // A null list gives null, not an empty array.
        assertNull(JsonUtil.beanListToJson(null));
        JSONObject box = new JSONObject(JsonUtil.beanListToJson(Arrays.asList(new Box()))
                .replaceAll("^\\[|\\]$", ""));
        assertEquals("B1", box.getString("code"));
        // The null station field is written as an empty string. The private hidden field is left
        // out, which leaves exactly two keys.
        assertEquals("", box.getString("station"));
        assertEquals(2, box.length());
    }
}
