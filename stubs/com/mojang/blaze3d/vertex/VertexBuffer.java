// Stand-in for Blaze3D's VertexBuffer (Minecraft 1.20.1): a draw is recorded in DRAWS, not sent to a GPU.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Keeps the mesh last uploaded and records what each draw used.
 */
public class VertexBuffer {

    /** Every draw since the host last cleared it, in order. */
    public static final List<Draw> DRAWS = new ArrayList<>();

    private BufferBuilder.RenderedBuffer mesh;

    public VertexBuffer(Usage usage) {}

    public void m_85921_() {}

    public static void m_85931_() {}

    public void m_231221_(BufferBuilder.RenderedBuffer mesh) { this.mesh = mesh; }

    public void m_253207_(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {
        DRAWS.add(new Draw(shader, RenderSystem.shaderTextures[0], RenderSystem.shaderColor.clone(),
                mesh.mode(), mesh.vertices()));
    }

    /** How often the mesh is expected to change. */
    public enum Usage { STATIC, DYNAMIC }

    /** One draw: the shader, the texture on unit 0, the shader colour then, and the mesh. */
    public record Draw(ShaderInstance shader, ResourceLocation texture, float[] colour,
                       VertexFormat.Mode mode, List<float[]> vertices) {}
}
