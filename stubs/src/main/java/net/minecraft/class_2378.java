// Stand-in for Minecraft's Registry: values by id, and the id of a value.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2378<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();

    public T register(class_2960 id, T value) {
        byId.put(id, value);
        return value;
    }

    public T get(class_2960 id) { return byId.get(id); }

    public class_2960 method_10221(T value) {
        for (Map.Entry<class_2960, T> entry : byId.entrySet()) {
            if (entry.getValue() == value) return entry.getKey();
        }
        return null;
    }
}
