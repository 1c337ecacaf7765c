package com.dalvinor.other;

/**
 * 转交给 com.google.gson.JsonParser
 */
public class JsonParser {
    public JsonElement parse(String json) {
        return JsonElement.wrap(new com.google.gson.JsonParser().parse(json));
    }
}
