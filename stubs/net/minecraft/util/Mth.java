// Stand-in for Minecraft 1.20.1's Mth.
package net.minecraft.util;

/**
 * Math helpers.
 */
public final class Mth {

    private Mth() {}

    /** Clamps value to [min, max]. */
    public static float m_14036_(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
