// Stand-in for Blaze3D's DefaultVertexFormat (Minecraft 1.20.1).
package com.mojang.blaze3d.vertex;

/**
 * The two vertex formats the mod builds with.
 */
public final class DefaultVertexFormat {

    /** Position and colour. */
    public static final VertexFormat f_85815_ = new VertexFormat();
    /** Position and texture. */
    public static final VertexFormat f_85817_ = new VertexFormat();

    private DefaultVertexFormat() {}
}
