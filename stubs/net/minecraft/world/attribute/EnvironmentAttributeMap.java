// Stand-in of the game, so the mod builds and runs here.
package net.minecraft.world.attribute;

import java.util.HashMap;
import java.util.Map;

/** A dimension's attribute values; an attribute it does not set keeps the value passed in. */
public class EnvironmentAttributeMap {
    private final Map<String, Object> values = new HashMap<>();

    public EnvironmentAttributeMap set(String attribute, Object value) {
        values.put(attribute, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T applyModifier(String attribute, T value) { return (T) values.getOrDefault(attribute, value); }
}
