// Stand-in for Minecraft 1.20.1's ResourceLocation.
package net.minecraft.resources;

/**
 * Names a resource: assets/namespace/path in a resource pack.
 */
public record ResourceLocation(String namespace, String path) {

    @Override
    public String toString() { return namespace + ":" + path; }
}
