/*
 * Draws a textured sky sphere, a Jupiter quad facing the origin and a field of twinkling star
 * quads, all on the client, and skips everything when ShaderCompat reports a shader pack.
 * onRenderSky is the only entry point: it keeps only the AFTER_SKY stage and calls
 * ensureInitialized on first use to generate star data and vertex buffers. It then derives alpha
 * values from level values, sets blend and depth state, and calls drawDome, drawJupiter and
 * drawStars in that order before restoring the state. The dome mesh is uploaded once, while the
 * Jupiter and star meshes are rebuilt and uploaded every frame. All state is static and shared,
 * and the draw methods rely on ensureInitialized having run first.
 */
package com.bramelio.client;

import com.bramelio.HomOverhauledSkyMod;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Renderiza el cielo con galaxia, Jupíter y estrellas parpadeantes.
 * Se engancha a RenderLevelStageEvent en la etapa AFTER_SKY.
 * Se desactiva automáticamente cuando hay un shader pack activo (Oculus/Iris).
 */
@Mod.EventBusSubscriber(modid = HomOverhauledSkyMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class SkyboxRenderer {

    private static final ResourceLocation GALAXY_TEXTURE = new ResourceLocation(HomOverhauledSkyMod.MOD_ID, "textures/environment/galaxy.png");
    private static final ResourceLocation JUPITER_TEXTURE = new ResourceLocation(HomOverhauledSkyMod.MOD_ID, "textures/environment/jupiter.png");

    /**
     * Every layer sits at this distance from the origin: dome vertices, Jupiter's centre and each
     * star. Jupiter's half-width also scales with it, so its angular size stays fixed, but star
     * quads use starSize directly and would look smaller at a larger radius.
     */
    private static final float SKY_RADIUS = 100f;
    private static final int STAR_COUNT = 700;
    private static final int DOME_RINGS = 16;
    private static final int DOME_SEGMENTS = 32;
    /**
     * drawJupiter turns this into a half-width of 100 * tan(10°) ≈ 17.6, giving a quad about 35.3
     * units wide.
     */
    private static final float JUPITER_ANGULAR_DIAMETER_DEG = 20f;
    /**
     * This floor is applied to starBrightness before the rain factor. The galaxy therefore keeps
     * alpha 0.25 when starBrightness is 0, and drops only to 0.1 when rainLevel is 1.
     */
    private static final float GALAXY_MIN_ALPHA = 0.25f;

    // Star data arrays
    private static final float[] starX = new float[STAR_COUNT];
    private static final float[] starY = new float[STAR_COUNT];
    private static final float[] starZ = new float[STAR_COUNT];
    private static final float[] starSize = new float[STAR_COUNT];
    private static final float[] starPhase = new float[STAR_COUNT];
    private static final float[] starPeriod = new float[STAR_COUNT];

    /**
     * domeBuffer is filled once in buildDome, while the other two are refilled with a new mesh on
     * every draw; all three stay null until the first event that reaches ensureInitialized.
     */
    private static VertexBuffer domeBuffer;
    private static VertexBuffer starBuffer;
    private static VertexBuffer jupiterBuffer;
    /**
     * Because this is set before the generation work, the body of ensureInitialized runs at most
     * once per class load.
     */
    private static boolean initialized = false;

    @SubscribeEvent
    public static void onRenderSky(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY) {
            return;
        }

        // No superponerse al cielo espacial del shader pack si está activo.
        if (ShaderCompat.isShaderPackActive()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) return;

        ensureInitialized();

        float partialTick = event.getPartialTick();
        // This multiplies the first level value by one minus the value later stored as rainLevel;
        // for example, 0.8 and 0.5 give 0.4, and a rainLevel of 1 gives 0, which skips the star
        // pass.
        float starBrightness = level.m_104811_(partialTick) * (1.0f - level.m_46722_(partialTick));
        float rainLevel = level.m_46722_(partialTick);

        PoseStack poseStack = event.getPoseStack();
        Matrix4f projectionMatrix = event.getProjectionMatrix();
        Matrix4f modelViewMatrix = poseStack.m_85850_().m_252922_();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // With depth writes off, no sky layer hides later world geometry, and each layer blends
        // over the ones drawn before it, so the order dome, Jupiter, stars decides what overlaps
        // what. Culling is off so the sphere's inside and the quads show whatever their winding.
        RenderSystem.depthMask(false);
        RenderSystem.enableDepthTest();
        RenderSystem.disableCull();

        // 1) Cúpula de la galaxia
        float galaxyAlpha = Mth.m_14036_(Math.max(starBrightness, GALAXY_MIN_ALPHA) * (1.0f - rainLevel * 0.6f), 0f, 1f);
        RenderSystem.setShaderColor(1f, 1f, 1f, galaxyAlpha);
        drawDome(modelViewMatrix, projectionMatrix);

        // 2) Jupíter sólido
        float jupiterAlpha = Mth.m_14036_(1.0f - rainLevel * 0.85f, 0f, 1f);
        RenderSystem.setShaderColor(1f, 1f, 1f, jupiterAlpha);
        drawJupiter(level, partialTick, modelViewMatrix, projectionMatrix);

        // 3) Estrellas brillantes
        if (starBrightness > 0f) {
            RenderSystem.setShaderColor(1f, 1f, 1f, starBrightness);
            drawStars(modelViewMatrix, projectionMatrix);
        }

        // Resetting the shader colour to white and restoring cull, depth mask and blend keeps the
        // last alpha set here from tinting the rest of the frame.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.enableCull();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
    }

    // ─────────────────────────────────────────────
    //  CÚPULA DE LA GALAXIA
    // ─────────────────────────────────────────────

    private static void drawDome(Matrix4f modelViewMatrix, Matrix4f projectionMatrix) {
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, GALAXY_TEXTURE);
        // This only binds and draws; buildDome uploaded the geometry once.
        domeBuffer.m_85921_();
        domeBuffer.m_253207_(modelViewMatrix, projectionMatrix, RenderSystem.getShader());
        VertexBuffer.m_85931_();
    }

    // ─────────────────────────────────────────────
    //  JUPÍTER SÓLIDO
    // ─────────────────────────────────────────────

    private static void drawJupiter(ClientLevel level, float partialTick,
                                    Matrix4f modelViewMatrix, Matrix4f projectionMatrix) {

        float time = level.m_46942_(partialTick);
        // The 180° offset sets the path: time 0 gives 180°, direction (0,-1), straight below; time
        // 0.5 gives (0,1), overhead; time 0.25 gives (1,0). Z is always 0, so the path stays in
        // the XY plane.
        float angleDeg = time * 360.0f + 180.0f;
        double angleRad = Math.toRadians(angleDeg);

        float jupiterX = (float) -Math.sin(angleRad);
        float jupiterY = (float) Math.cos(angleRad);
        Vector3f jupiterDir = new Vector3f(jupiterX, jupiterY, 0f).normalize();

        double halfAngleRad = Math.toRadians(JUPITER_ANGULAR_DIAMETER_DEG / 2.0);
        float planetHalfWidth = SKY_RADIUS * (float) Math.tan(halfAngleRad);

        Vector3f center = new Vector3f(jupiterDir).mul(SKY_RADIUS);

        // Near the top or bottom of the path, crossing the direction with the Y axis would give a
        // near-zero vector that can't be normalised, so the X axis is used instead.
        Vector3f up = Math.abs(jupiterDir.y()) > 0.99f
                ? new Vector3f(1, 0, 0)
                : new Vector3f(0, 1, 0);

        Vector3f right = new Vector3f(jupiterDir).cross(up).normalize().mul(planetHalfWidth);
        // Recomputing up as right × direction makes it perpendicular to both, so the quad stays
        // square and lies flat facing the origin.
        up = new Vector3f(right).cross(jupiterDir).normalize().mul(planetHalfWidth);

        Vector3f c0 = new Vector3f(center).sub(right).sub(up);
        Vector3f c1 = new Vector3f(center).add(right).sub(up);
        Vector3f c2 = new Vector3f(center).add(right).add(up);
        Vector3f c3 = new Vector3f(center).sub(right).add(up);

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder bufferBuilder = tesselator.m_85915_();
        bufferBuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);

        // The corners go around the centre from c0 to c3, and v = 0 goes to the two corners offset
        // by +up.
        bufferBuilder.m_5483_(c0.x(), c0.y(), c0.z()).m_7421_(0f, 1f).m_5752_();
        bufferBuilder.m_5483_(c1.x(), c1.y(), c1.z()).m_7421_(1f, 1f).m_5752_();
        bufferBuilder.m_5483_(c2.x(), c2.y(), c2.z()).m_7421_(1f, 0f).m_5752_();
        bufferBuilder.m_5483_(c3.x(), c3.y(), c3.z()).m_7421_(0f, 0f).m_5752_();

        // The mesh is rebuilt every frame because its position depends on partialTick, and it is
        // uploaded into jupiterBuffer just before drawing.
        BufferBuilder.RenderedBuffer mesh = bufferBuilder.m_231175_();

        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderTexture(0, JUPITER_TEXTURE);

        jupiterBuffer.m_85921_();
        jupiterBuffer.m_231221_(mesh);
        jupiterBuffer.m_253207_(modelViewMatrix, projectionMatrix, RenderSystem.getShader());
        VertexBuffer.m_85931_();
    }

    // ─────────────────────────────────────────────
    //  ESTRELLAS
    // ─────────────────────────────────────────────

    private static void drawStars(Matrix4f modelViewMatrix, Matrix4f projectionMatrix) {
        // The twinkle uses wall-clock seconds rather than level time, so it does not depend on
        // partialTick.
        long timeMs = System.currentTimeMillis();
        double t = timeMs / 1000.0;

        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder bufferBuilder = tesselator.m_85915_();
        bufferBuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        Vector3f right = new Vector3f();
        Vector3f up = new Vector3f();
        Vector3f dir = new Vector3f();
        Vector3f tmpUp = new Vector3f();

        for (int i = 0; i < STAR_COUNT; i++) {
            // Brightness ranges from 0.1 to 1.0. For example, with a period of 2 s and phase 0, t
            // = 0.5 gives sin(π/2) = 1, so brightness is 1.0, and t = 1.5 gives 0.1.
            float brightness = 0.55f + 0.45f * (float) Math.sin(t * (2 * Math.PI / starPeriod[i]) + starPhase[i]);
            float alpha = Mth.m_14036_(brightness, 0f, 1f);
            if (alpha <= 0.02f) continue;

            float size = starSize[i];
            float px = starX[i] * SKY_RADIUS;
            float py = starY[i] * SKY_RADIUS;
            float pz = starZ[i] * SKY_RADIUS;

            dir.set(starX[i], starY[i], starZ[i]);
            // This is the same near-vertical fallback as for Jupiter, written into reused vectors
            // so the loop allocates nothing.
            tmpUp.set(Math.abs(dir.y()) > 0.99f ? 1f : 0f, Math.abs(dir.y()) > 0.99f ? 0f : 1f, 0f);
            // Scaling by starSize makes each quad 2 * size across, between 0.3 and 1.0 units at
            // radius 100.
            right.set(dir).cross(tmpUp).normalize().mul(size);
            up.set(right).cross(dir).normalize().mul(size);

            float r = 1.0f, g = 1.0f, b = 1.0f;

            // The per-vertex alpha carries each star's twinkle, while the shader colour set in
            // onRenderSky carries the overall starBrightness.
            bufferBuilder.m_5483_(px - right.x() - up.x(), py - right.y() - up.y(), pz - right.z() - up.z())
                    .m_85950_(r, g, b, alpha).m_5752_();
            bufferBuilder.m_5483_(px + right.x() - up.x(), py + right.y() - up.y(), pz + right.z() - up.z())
                    .m_85950_(r, g, b, alpha).m_5752_();
            bufferBuilder.m_5483_(px + right.x() + up.x(), py + right.y() + up.y(), pz + right.z() + up.z())
                    .m_85950_(r, g, b, alpha).m_5752_();
            bufferBuilder.m_5483_(px - right.x() + up.x(), py - right.y() + up.y(), pz - right.z() + up.z())
                    .m_85950_(r, g, b, alpha).m_5752_();
        }

        BufferBuilder.RenderedBuffer mesh = bufferBuilder.m_231175_();

        RenderSystem.setShader(GameRenderer::m_172811_);
        starBuffer.m_85921_();
        starBuffer.m_231221_(mesh);
        starBuffer.m_253207_(modelViewMatrix, projectionMatrix, RenderSystem.getShader());
        VertexBuffer.m_85931_();
    }

    // ─────────────────────────────────────────────
    //  INICIALIZACIÓN
    // ─────────────────────────────────────────────

    private static void ensureInitialized() {
        if (initialized) return;
        initialized = true;

        // The fixed seed produces the same star layout every time.
        RandomSource rng = RandomSource.m_216335_(9871234L);
        for (int i = 0; i < STAR_COUNT; i++) {
            double theta = rng.m_188500_() * Math.PI * 2.0;
            // Taking acos of a uniform value in [-1, 1] makes the Y coordinate uniform, which
            // spreads stars evenly over the sphere instead of bunching them at the poles. For
            // example, a draw of 0.5 gives phi = 90°, a star on the horizon.
            double phi = Math.acos(rng.m_188500_() * 2.0 - 1.0);

            starX[i] = (float) (Math.sin(phi) * Math.cos(theta));
            starY[i] = (float) Math.cos(phi);
            starZ[i] = (float) (Math.sin(phi) * Math.sin(theta));

            // Resulting ranges: half-sizes 0.15 to 0.5, phases 0 to 2π, and periods 1.5 to 4.5
            // seconds.
            starSize[i] = 0.15f + rng.m_188501_() * 0.35f;
            starPhase[i] = rng.m_188501_() * (float) (Math.PI * 2.0);
            starPeriod[i] = 1.5f + rng.m_188501_() * 3.0f;
        }

        // These buffers receive a new mesh on every draw.
        starBuffer = new VertexBuffer(VertexBuffer.Usage.DYNAMIC);
        jupiterBuffer = new VertexBuffer(VertexBuffer.Usage.DYNAMIC);

        buildDome();
    }

    private static void buildDome() {
        Tesselator tesselator = Tesselator.m_85913_();
        BufferBuilder bufferBuilder = tesselator.m_85915_();
        bufferBuilder.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85817_);

        // v maps to elevations from -90° to +90°, so the result is a full sphere: 16 × 32 cells
        // with two triangles each, giving 1024 triangles and 3072 vertices.
        for (int ring = 0; ring < DOME_RINGS; ring++) {
            double v0 = (double) ring / DOME_RINGS;
            double v1 = (double) (ring + 1) / DOME_RINGS;

            for (int seg = 0; seg < DOME_SEGMENTS; seg++) {
                double u0 = (double) seg / DOME_SEGMENTS;
                double u1 = (double) (seg + 1) / DOME_SEGMENTS;

                Vector3f p00 = sphereDir(u0, v0);
                Vector3f p10 = sphereDir(u1, v0);
                Vector3f p01 = sphereDir(u0, v1);
                Vector3f p11 = sphereDir(u1, v1);

                // Each cell is split along the p00–p11 diagonal. In the last segment, u1 = 1 lands
                // on the same positions as u = 0, but keeping UV 1 stops the texture from running
                // backwards across that seam.
                addVert(bufferBuilder, p00, u0, v0);
                addVert(bufferBuilder, p01, u0, v1);
                addVert(bufferBuilder, p11, u1, v1);

                addVert(bufferBuilder, p00, u0, v0);
                addVert(bufferBuilder, p11, u1, v1);
                addVert(bufferBuilder, p10, u1, v0);
            }
        }

        BufferBuilder.RenderedBuffer mesh = bufferBuilder.m_231175_();
        // Static because the dome is never rebuilt after this.
        domeBuffer = new VertexBuffer(VertexBuffer.Usage.STATIC);
        domeBuffer.m_85921_();
        domeBuffer.m_231221_(mesh);
        VertexBuffer.m_85931_();
    }

    private static Vector3f sphereDir(double u, double v) {
        double azimuth = u * Math.PI * 2.0;
        // Example: sphereDir(0.25, 0.5) gives an azimuth of 90° and an elevation of 0, which is
        // (0, 0, 100); v = 0 gives (0, -100, 0).
        double elevation = (v - 0.5) * Math.PI;

        double cosEl = Math.cos(elevation);
        float x = (float) (Math.cos(azimuth) * cosEl);
        float y = (float) Math.sin(elevation);
        float z = (float) (Math.sin(azimuth) * cosEl);

        return new Vector3f(x * SKY_RADIUS, y * SKY_RADIUS, z * SKY_RADIUS);
    }

    private static void addVert(BufferBuilder bufferBuilder, Vector3f pos, double u, double v) {
        // This passes the position first and then the u,v pair as floats, in the same order
        // drawJupiter uses for its vertices.
        bufferBuilder.m_5483_(pos.x(), pos.y(), pos.z()).m_7421_((float) u, (float) v).m_5752_();
    }
}
