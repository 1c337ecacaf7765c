/*
 * Wraps one shared Gson instance. getBean and getBeanList turn every parse or mapping error into
 * null, while toJson lets errors through. getBeanList maps the top-level object's "data" member as
 * a List of clazz, built with TypeToken.getParameterized because a class literal cannot carry the
 * element type.
 */
package tv.buka.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class JsonUtils {
    private static final Gson gson = new Gson();

    /**
     * The object the JSON text describes, or null when the text doesn't parse.
     */
    public static <T> T getBean(String json, Class<T> clazz) {
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The list under the answer's "data" field, or null when it has none.
     */
    public static <T> List<T> getBeanList(String json, Class<T> clazz) {
        try {
            // A top level that is not an object throws and yields null; a missing "data" gives a
            // null element, which Gson maps to null.
            JsonElement data = new JsonParser().parse(json).getAsJsonObject().get("data");
            return gson.fromJson(data, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
