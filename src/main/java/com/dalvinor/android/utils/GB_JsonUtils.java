/*
 * Converts between JSON text and objects with two libraries: org.json for plain
 * JSONObject/JSONArray parsing, and Gson for mapping JSON onto bean classes. Every Gson path goes
 * through getInstance. The getBean and getBeanList overloads without a key read the root element;
 * with a key they read that member of a root object. The org.json helpers swallow parse errors and
 * return null, while the Gson helpers let parser exceptions propagate.
 */
package com.dalvinor.android.utils;

import com.dalvinor.android.GB_GsonConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GB_JsonUtils {
    /**
     * <p>从jsonObject 中读取数据，作为字符串</p>
     */
    public static String getJSONStringByJSONObject(JSONObject jo) {
        // Null input gives an empty string rather than null.
        String str = "";

        if (jo == null) {
            str = "";
        } else {
            str = jo.toString();
        }

        return str;
    }

    /**
     * <p>从String中读取数据，转换成JsonObject</p>
     */
    public static JSONObject getJSONObjectByJSONString(String str) {
        JSONObject jo = null;
        if (str != null) {
            // Removes every U+FEFF byte-order mark first, since JSONObject rejects text that
            // starts with one.
            str = str.replace("\uFEFF", "");
            try {
                jo = new JSONObject(str);
            } catch (JSONException e) {

            }
        }

        return jo;
    }

    /**
     * <p>从String中读取数据，转换成JSONArray</p>
     */
    public static JSONArray getJSONArrayByJSONString(String str) {
        JSONArray ja = null;

        // Null or malformed input returns null; no byte-order mark is removed here.
        if (null != str) {

            try {
                ja = new JSONArray(str);
            } catch (JSONException e) {

            }
        }
        return ja;
    }


    /**
     * 创建Gson
     */
    public static Gson getInstance() {
        // A new builder and Gson are created on each call, with a GB_GsonConfig adapter registered
        // for Object.class.
        GsonBuilder gb = new GsonBuilder();
        gb.registerTypeAdapter(Object.class, new GB_GsonConfig());
        return gb.create();
    }

    public static <T> List<T> getBeanList(String json, Class<T> cls) {
        return getBeanList(json, null, cls);
    }

    public static <T> List<T> getBeanList(String json, String key, Class<T> cls) {
        List<T> list = null;
        JsonParser parser = new JsonParser();
        Gson gson = getInstance();
        JsonElement el = parser.parse(json);
        // A literal JSON null gives an empty list.
        if (el.isJsonNull()) {
            list = new ArrayList<T>();
        } else {
            JsonElement listEl = null;
            // With no key the root must itself be an array; with a key the root must be an object,
            // and the array is read from that member.
            if (GB_StringUtils.isBlank(key)) {
                listEl = el.getAsJsonArray();
            } else {
                JsonObject rootObj = el.getAsJsonObject();
                listEl = rootObj.get(key);
            }
            // A missing or null member gives an empty list; a member that is present but not an
            // array leaves the result null.
            if (GB_ToolUtils.isBlank(listEl) || listEl.isJsonNull()) {
                list = new ArrayList<T>();
            } else if (listEl.isJsonArray()) {
                JsonArray jsonArray = listEl.getAsJsonArray();
                list = new ArrayList<T>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    el = jsonArray.get(i);
                    // Each element is mapped on its own, so [{"id":1},{"id":2}] yields two beans
                    // in source order.
                    T t = gson.fromJson(el, cls);
                    list.add(t);
                }
            }
        }
        return list;
    }

    public static String toJson(Object o) {
        return getInstance().toJson(o);
    }

    public static <T> T getBean(String json, Class<T> cls) {
        return getBean(json, null, cls);
    }

    public static <T> T getBean(String json, String key, Class<T> cls) {
        T t = null;
        JsonParser parser = new JsonParser();
        Gson gson = getInstance();
        JsonElement beanEl = null;
        if (GB_StringUtils.isBlank(key)) {
            beanEl = parser.parse(json).getAsJsonObject();
        } else {
            JsonObject rootObj = parser.parse(json).getAsJsonObject();
            beanEl = rootObj.get(key);
        }
        if (GB_ToolUtils.isBlank(beanEl) || beanEl.isJsonNull()) {
            return t;
        } else if (beanEl.isJsonPrimitive()) {
            // Primitives are converted only for String, Integer and Number; "42" or 42 becomes
            // Integer 42 via its string form. Any other class, or a JSON array, returns null.
            if (cls == String.class) {
                t = (T) beanEl.getAsString();
            } else if (cls == Integer.class) {
                t = (T) Integer.valueOf(beanEl.getAsString());
            } else if (cls == Number.class) {
                t = (T) beanEl.getAsNumber();
            }
        } else if (beanEl.isJsonObject()) {
            JsonObject obj = beanEl.getAsJsonObject();
            t = gson.fromJson(obj, cls);
        }
        return t;
    }

}
