// Stand-in for the game's CompoundTag: named int values, as an entity's saved data.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Integer> values = new LinkedHashMap<>();

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    /** Gives 0 for a missing key. */
    public int getInt(String key) {
        return values.getOrDefault(key, 0);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
