package com.dalvinor.other;

/**
 * 转交给 com.google.gson.JsonArray
 */
public class JsonArray extends JsonElement {
    JsonArray(com.google.gson.JsonArray array) {
        super(array);
    }

    public int size() {
        return ((com.google.gson.JsonArray) element).size();
    }

    public JsonElement get(int i) {
        return wrap(((com.google.gson.JsonArray) element).get(i));
    }
}
