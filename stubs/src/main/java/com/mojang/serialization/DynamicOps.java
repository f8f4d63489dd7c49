// Stand-in for Mojang's DataFixerUpper: creates and reads values of one serialized format T.
package com.mojang.serialization;

import java.util.Map;

public interface DynamicOps<T> {
    T createString(String value);

    T createNumeric(Number value);

    T createMap(Map<T, T> map);

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    /** The value under key in a map; error when input is not a map or has no such key. */
    DataResult<T> get(T input, String key);
}
