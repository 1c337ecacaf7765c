package com.dalvinor.other;

/**
 * 转交给 com.google.gson.JsonObject
 */
public class JsonObject extends JsonElement {
    JsonObject(com.google.gson.JsonObject object) {
        super(object);
    }

    public JsonElement get(String memberName) {
        return wrap(((com.google.gson.JsonObject) element).get(memberName));
    }
}
