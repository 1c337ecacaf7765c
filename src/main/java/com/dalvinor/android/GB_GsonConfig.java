/*
 * Returns a JSON number declared as Object as a Long when it has no fractional part, otherwise as
 * a Double. Any other JSON is parsed by a new default Gson that has no adapters registered.
 */
package com.dalvinor.android;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * 声明为 Object 的值：整数保持为 Long，不变成 Double
 */
public class GB_GsonConfig implements JsonDeserializer<Object> {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()) {
            double d = json.getAsDouble();
            // 3.0 equals its rint and yields Long 3, while 2.5 does not and stays Double 2.5.
            return d == Math.rint(d) ? (Object) json.getAsLong() : (Object) d;
        }
        return new com.google.gson.Gson().fromJson(json, Object.class);
    }
}
