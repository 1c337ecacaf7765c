package com.dalvinor.other;

/**
 * 转交给 com.google.gson.Gson
 */
public class Gson {
    private final com.google.gson.Gson gson;

    Gson(com.google.gson.Gson gson) {
        this.gson = gson;
    }

    public <T> T fromJson(JsonElement json, Class<T> classOfT) {
        return gson.fromJson(json.element, classOfT);
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }
}
