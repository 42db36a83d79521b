// Stand-in for Minecraft 1.20.1's RandomSource, handing on to java.util.Random.
package net.minecraft.util;

import java.util.Random;

/**
 * A seeded random generator.
 */
public final class RandomSource {

    private final Random random;

    private RandomSource(long seed) { random = new Random(seed); }

    public static RandomSource m_216335_(long seed) { return new RandomSource(seed); }

    /** A double in [0, 1). */
    public double m_188500_() { return random.nextDouble(); }

    /** A float in [0, 1). */
    public float m_188501_() { return random.nextFloat(); }
}
