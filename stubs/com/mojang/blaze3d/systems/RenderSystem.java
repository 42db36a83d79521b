// Stand-in for Blaze3D's RenderSystem (Minecraft 1.20.1): keeps the state the mod sets so it can be read back.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

/**
 * Render state with no GPU behind it.
 */
public final class RenderSystem {

    public static boolean blend, depthTest;
    public static boolean depthMask = true, cull = true;
    public static final float[] shaderColor = {1f, 1f, 1f, 1f};
    public static final ResourceLocation[] shaderTextures = new ResourceLocation[12];
    private static ShaderInstance shader;

    private RenderSystem() {}

    public static void enableBlend() { blend = true; }

    public static void disableBlend() { blend = false; }

    // No blend function is modelled: nothing is blended here.
    public static void defaultBlendFunc() {}

    public static void depthMask(boolean on) { depthMask = on; }

    public static void enableDepthTest() { depthTest = true; }

    public static void enableCull() { cull = true; }

    public static void disableCull() { cull = false; }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }

    public static ShaderInstance getShader() { return shader; }

    public static void setShaderTexture(int unit, ResourceLocation texture) { shaderTextures[unit] = texture; }
}
