/*
 * Converts maps and objects into org.json JSONObject values by serializing them with Gson and
 * reparsing the text, and merges two JSONObjects by splicing their serialized strings. Conversion
 * failures are printed and yield null, while a failed merge yields an empty object.
 */
package com.garvabex.data_track.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
    /**
     * Returns null for a null or empty map, so callers get null rather than an empty object in
     * both cases.
     */
    public static JSONObject mapToJson(Map<String, Object> map) {
        JSONObject json = null;
        if (map == null || map.size() < 1) {
            return null;
        }
        try {
            Gson gson = new Gson();
            String jsonStr = gson.toJson(map);
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * A value that Gson serializes to something other than a JSON object, such as a plain string
     * or number, fails the reparse and returns null.
     */
    public static JSONObject  objectToJson(Object object) {
        JSONObject json = null;

        if (object == null) {
            return null;
        }
        try {
            Gson gson = new Gson();
            String jsonStr = gson.toJson(object);
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * If either side is null or empty, the other is returned as is rather than a copy; otherwise
     * the result is a new object parsed from the spliced text.
     */
    public static JSONObject mergeJSONObject(JSONObject jsonOne, JSONObject jsonTwo) {
        if (jsonOne == null) return jsonTwo;
        if (jsonTwo == null) return jsonOne;
        // an empty object would leave a dangling comma in the string merge
        if (jsonOne.length() == 0) return jsonTwo;
        if (jsonTwo.length() == 0) return jsonOne;
        try {

            String jsonStr = mergeJSON(jsonOne.toString(), jsonTwo.toString());
            return new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when the spliced text fails to parse.
        return new JSONObject();
    }

    private static String mergeJSON(String jsonOne, String jsonTwo) {
        if (TextUtils.isEmpty(jsonOne)) return jsonTwo;
        if (TextUtils.isEmpty(jsonTwo)) return jsonOne;

        // drop the closing brace of the first and the opening brace of the second
        StringBuilder sb = new StringBuilder();
        sb.append(jsonOne);
        sb.deleteCharAt(sb.length() - 1);
        sb.append(",");

        sb.append(jsonTwo);
        // Index sb.length() - jsonTwo.length() is where jsonTwo begins, so this removes its first
        // character: {"a":1} plus {"b":2} becomes {"a":1,"b":2} at this point.
        sb.deleteCharAt(sb.length() - jsonTwo.length());
        sb.append("}");

        return sb.toString();
    }


}
