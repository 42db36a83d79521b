// Stand-in for Blaze3D's VertexFormat (Minecraft 1.20.1).
package com.mojang.blaze3d.vertex;

/**
 * A vertex format and the primitive modes a mesh is drawn in.
 */
public class VertexFormat {

    /** How vertices join into primitives. */
    public enum Mode { TRIANGLES, QUADS }
}
