// Stand-in for Blaze3D's BufferBuilder (Minecraft 1.20.1): collects vertices instead of packing bytes.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects each vertex as {x, y, z, u, v, r, g, b, a} between begin and end.
 */
public class BufferBuilder {

    private VertexFormat.Mode mode;
    private List<float[]> vertices;
    private float[] vertex;

    /** Begins a mesh; the format is not modelled, as every vertex holds all attributes. */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        vertices = new ArrayList<>();
    }

    public BufferBuilder m_5483_(double x, double y, double z) {
        vertex = new float[] {(float) x, (float) y, (float) z, 0f, 0f, 0f, 0f, 0f, 0f};
        return this;
    }

    public BufferBuilder m_7421_(float u, float v) {
        vertex[3] = u;
        vertex[4] = v;
        return this;
    }

    public BufferBuilder m_85950_(float r, float g, float b, float a) {
        vertex[5] = r;
        vertex[6] = g;
        vertex[7] = b;
        vertex[8] = a;
        return this;
    }

    public void m_5752_() { vertices.add(vertex); }

    public RenderedBuffer m_231175_() { return new RenderedBuffer(mode, List.copyOf(vertices)); }

    /** A finished mesh. */
    public record RenderedBuffer(VertexFormat.Mode mode, List<float[]> vertices) {}
}
