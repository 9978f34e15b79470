/* Stand-in for NeoForge 21.1's ModConfigSpec: boolean values with their defaults, loaded from a file's values. */
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ModConfigSpec {
    private final List<BooleanValue> values;

    private ModConfigSpec(List<BooleanValue> values) {
        this.values = List.copyOf(values);
    }

    /** Sets each value found in the loaded file by its path; the others keep their defaults. */
    public void load(Map<String, Boolean> file) {
        values.forEach(value -> value.set(file.getOrDefault(value.path, value.defaultValue)));
    }

    public static final class Builder {
        private final List<BooleanValue> values = new ArrayList<>();

        public BooleanValue define(String path, boolean defaultValue) {
            BooleanValue value = new BooleanValue(path, defaultValue);
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(values);
        }
    }

    public static final class BooleanValue {
        private final String path;
        private final boolean defaultValue;
        private volatile boolean value;

        public BooleanValue(String path, boolean defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        public Boolean get() {
            return value;
        }

        public void set(Boolean value) {
            this.value = value;
        }
    }
}
