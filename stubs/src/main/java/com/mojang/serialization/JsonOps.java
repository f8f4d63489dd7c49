// Stand-in for Mojang's DataFixerUpper: DynamicOps over Gson's JsonElement.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * Only the uncompressed form exists: DFU's JsonOps also has a COMPRESSED instance whose reads
 * accept strings as numbers and numbers as strings, and its createMap takes a stream of key-value
 * pairs rather than a Map.
 */
public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {
    }

    @Override
    public JsonElement createString(String value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createNumeric(Number value) {
        return new JsonPrimitive(value);
    }

    /** Keys must be JSON primitives (used as their string form). */
    @Override
    public JsonElement createMap(Map<JsonElement, JsonElement> map) {
        JsonObject object = new JsonObject();
        for (Map.Entry<JsonElement, JsonElement> entry : map.entrySet()) {
            if (!entry.getKey().isJsonPrimitive()) {
                throw new IllegalArgumentException("Key is not a primitive: " + entry.getKey());
            }
            object.add(entry.getKey().getAsString(), entry.getValue());
        }
        return object;
    }

    @Override
    public DataResult<String> getStringValue(JsonElement input) {
        if (input != null && input.isJsonPrimitive() && input.getAsJsonPrimitive().isString()) {
            return DataResult.success(input.getAsString());
        }
        return DataResult.error(() -> "Not a string: " + input);
    }

    /** Numbers, and booleans as 1 or 0. */
    @Override
    public DataResult<Number> getNumberValue(JsonElement input) {
        if (input != null && input.isJsonPrimitive()) {
            JsonPrimitive primitive = input.getAsJsonPrimitive();
            if (primitive.isNumber()) {
                return DataResult.success(primitive.getAsNumber());
            }
            if (primitive.isBoolean()) {
                return DataResult.success(primitive.getAsBoolean() ? 1 : 0);
            }
        }
        return DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<JsonElement> get(JsonElement input, String key) {
        if (input == null || !input.isJsonObject()) {
            return DataResult.error(() -> "Not a map: " + input);
        }
        JsonElement value = input.getAsJsonObject().get(key);
        if (value == null) {
            return DataResult.error(() -> "No key " + key + " in " + input);
        }
        return DataResult.success(value);
    }

    @Override
    public String toString() {
        return "JSON";
    }
}
