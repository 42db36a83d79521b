// Stand-in for Minecraft 1.20.1's ShaderInstance: a shader known by its name only.
package net.minecraft.client.renderer;

/**
 * A shader program.
 */
public record ShaderInstance(String name) {}
