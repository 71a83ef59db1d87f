// Stand-in for the loader's ModConfigSpec: each value is an entry of a NightConfig spec, read from a TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.ConfigSpec;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModConfigSpec {
    private final ConfigSpec spec = new ConfigSpec();
    private final Map<List<String>, String> comments = new HashMap<>();
    private CommentedConfig values;

    /**
     * Opens the file (made if missing), puts back the default of each missing or out-of-range value,
     * and saves it with the comments; the values are then the file's.
     */
    public void load(Path file) {
        CommentedFileConfig config = CommentedFileConfig.builder(file).sync().build();
        config.load();
        spec.correct(config);
        comments.forEach(config::setComment);
        config.save();
        values = config;
    }

    public static class Builder {
        private final ModConfigSpec target = new ModConfigSpec();
        private final List<String> section = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            pathOf(name);
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            List<String> path = pathOf(name);
            target.spec.defineInRange(path, defaultValue, min, max);
            return new IntValue(target, path);
        }

        public BooleanValue define(String name, boolean defaultValue) {
            List<String> path = pathOf(name);
            target.spec.define(path, defaultValue);
            return new BooleanValue(target, path);
        }

        public ModConfigSpec build() {
            return target;
        }

        /** The path of the name in the current section; the comment given last goes to it. */
        private List<String> pathOf(String name) {
            List<String> path = new ArrayList<>(section);
            path.add(name);
            if (comment != null) target.comments.put(path, comment);
            comment = null;
            return path;
        }
    }

    public static class ConfigValue<T> {
        private final ModConfigSpec owner;
        private final List<String> path;

        ConfigValue(ModConfigSpec owner, List<String> path) {
            this.owner = owner;
            this.path = path;
        }

        public T get() {
            if (owner.values == null) throw new IllegalStateException("Config not loaded yet: " + path);
            return owner.values.get(path);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(ModConfigSpec owner, List<String> path) {
            super(owner, path);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(ModConfigSpec owner, List<String> path) {
            super(owner, path);
        }
    }
}
