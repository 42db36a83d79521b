// Stand-in for Forge's ModList (Minecraft 1.20.1): answers from the mod ids the host has loaded.
package net.minecraftforge.fml;

import java.util.HashSet;
import java.util.Set;

/**
 * The mods that are loaded.
 */
public final class ModList {

    private static final ModList INSTANCE = new ModList();

    /** Filled by the host. */
    public final Set<String> loaded = new HashSet<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return loaded.contains(modId); }
}
