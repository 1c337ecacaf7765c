package com.dalvinor.other;

/**
 * 转交给 com.google.gson.JsonElement
 */
public class JsonElement {
    final com.google.gson.JsonElement element;

    JsonElement(com.google.gson.JsonElement element) {
        this.element = element;
    }

    static JsonElement wrap(com.google.gson.JsonElement element) {
        if (element == null) return null;
        if (element.isJsonObject()) return new JsonObject(element.getAsJsonObject());
        if (element.isJsonArray()) return new JsonArray(element.getAsJsonArray());
        return new JsonElement(element);
    }

    public boolean isJsonNull() {
        return element.isJsonNull();
    }

    public boolean isJsonArray() {
        return element.isJsonArray();
    }

    public boolean isJsonObject() {
        return element.isJsonObject();
    }

    public boolean isJsonPrimitive() {
        return element.isJsonPrimitive();
    }

    public JsonArray getAsJsonArray() {
        return new JsonArray(element.getAsJsonArray());
    }

    public JsonObject getAsJsonObject() {
        return new JsonObject(element.getAsJsonObject());
    }

    public String getAsString() {
        return element.getAsString();
    }

    public Number getAsNumber() {
        return element.getAsNumber();
    }

    @Override
    public String toString() {
        return element.toString();
    }
}
