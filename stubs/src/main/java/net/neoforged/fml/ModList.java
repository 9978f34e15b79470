/* Stand-in for NeoForge 21.1's ModList: the mod ids its driver loaded. */
package net.neoforged.fml;

import java.util.Set;

public final class ModList {
    private static volatile ModList instance = new ModList(Set.of());

    private final Set<String> loaded;

    private ModList(Set<String> loaded) {
        this.loaded = Set.copyOf(loaded);
    }

    /** Sets what the loader found, as it does once before any mod is built. */
    public static void load(Set<String> modIds) {
        instance = new ModList(modIds);
    }

    public static ModList get() {
        return instance;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }
}
