// Stand-in for Forge's Dist (Minecraft 1.20.1).
package net.minecraftforge.api.distmarker;

/**
 * The side a subscriber is loaded on.
 */
public enum Dist { CLIENT }
