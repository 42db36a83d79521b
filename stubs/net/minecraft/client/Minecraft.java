// Stand-in for Minecraft 1.20.1's client: the one instance and the level the host sets on it.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;

/**
 * The running client.
 */
public class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    /** The loaded level; null while none is, as on the title screen. */
    public ClientLevel f_91073_;

    public static Minecraft m_91087_() { return INSTANCE; }
}
