/*
 * Tests the sky renderer by loading the mod through ExampleHost, putting a ClientLevel with fixed
 * time, rain and star brightness on the client, firing one frame and inspecting the draws that
 * VertexBuffer records. ModList, IrisApi and Minecraft are shared singletons, so loadMod resets
 * the oculus id, the shader-pack flag and the level before every test. Draws are read by position:
 * galaxy dome first, then Jupiter, then stars.
 */
package com.bramelio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexBuffer.Draw;
import com.mojang.blaze3d.vertex.VertexFormat.Mode;

import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.fml.ExampleHost;
import net.minecraftforge.fml.ModList;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Loads the mod through the example host and reads what one frame draws.
 */
class SkyTest {

    private static final float EPS = 1e-3f;
    /**
     * Half the side of Jupiter's square: 100 · tan 10° ≈ 17.63, so the side is about 35.27 and
     * covers 20° as seen from the origin at distance 100.
     */
    private static final float JUPITER_HALF_WIDTH = 100f * (float) Math.tan(Math.toRadians(10));

    private Object mod;

    @BeforeEach
    void loadMod() throws Exception {
        mod = ExampleHost.load();
        // The tests below change these shared values, so without this reset one test's oculus flag
        // or level would carry into the next.
        ModList.get().loaded.remove("oculus");
        IrisApi.getInstance().shaderPackInUse = false;
        Minecraft.m_91087_().f_91073_ = null;
    }

    private static List<Draw> sky(float time, float rain, float brightness) throws Exception {
        // The level must be set before the frame, because with no level nothing is drawn.
        Minecraft.m_91087_().f_91073_ = new ClientLevel(time, rain, brightness);
        return ExampleHost.frame();
    }

    private static float distance(float[] a, float[] b) {
        // Only indices 0 to 2 are used here, since a recorded vertex is {x, y, z, u, v, r, g, b,
        // a}.
        return Vector3f.distance(a[0], a[1], a[2], b[0], b[1], b[2]);
    }

    /** Checks that Jupiter is a square of the set size around the centre given. */
    private static void assertJupiter(Draw jupiter, float... expectedCentre) {
        assertEquals("bramelio:textures/environment/jupiter.png", jupiter.texture().toString());
        assertEquals(Mode.QUADS, jupiter.mode());
        assertEquals(4, jupiter.vertices().size());
        assertArrayEquals(expectedCentre, ExampleHost.centre(jupiter), EPS);
        // Checks the four edges in order (0→1, 1→2, 2→3, 3→0); the modulo wraps the last edge back
        // to vertex 0.
        for (int i = 0; i < 4; i++) {
            assertEquals(2 * JUPITER_HALF_WIDTH, distance(jupiter.vertices().get(i), jupiter.vertices().get((i + 1) % 4)), EPS);
        }
        // Equal sides alone would also fit a rhombus, so a diagonal of side·√2 (about 49.88) is
        // checked too, which forces a right angle.
        assertEquals(2 * JUPITER_HALF_WIDTH * (float) Math.sqrt(2), distance(jupiter.vertices().get(0), jupiter.vertices().get(2)), EPS);
    }

    @Test
    void loadingConstructsTheModAndSubscribesTheRenderer() throws Exception {
        assertInstanceOf(HomOverhauledSkyMod.class, mod);
        // Noon with no rain draws something only if loading registered the render handler.
        assertFalse(sky(0.5f, 0f, 1f).isEmpty());
    }

    @Test
    void drawsTheGalaxyJupiterAndStarsThenRestoresState() throws Exception {
        List<Draw> draws = sky(0.5f, 0f, 0.8f);
        assertEquals(3, draws.size());
        float[] origin = new float[3];

        Draw dome = draws.get(0);
        assertEquals("position_tex", dome.shader().name());
        assertEquals("bramelio:textures/environment/galaxy.png", dome.texture().toString());
        assertEquals(Mode.TRIANGLES, dome.mode());
        assertEquals(3072, dome.vertices().size());
        // Every one of the 3072 vertices (1024 triangles) lies on a sphere of radius 100 around
        // the camera.
        dome.vertices().forEach(v -> assertEquals(100f, distance(v, origin), EPS));
        // With no rain, the dome's alpha follows the star brightness (0.8), while Jupiter below
        // stays at 1.
        assertEquals(0.8f, dome.colour()[3], EPS);

        Draw jupiter = draws.get(1);
        assertEquals("position_tex", jupiter.shader().name());
        assertJupiter(jupiter, 0f, 100f, 0f);
        assertEquals(1f, jupiter.colour()[3], EPS);

        Draw stars = draws.get(2);
        assertEquals("position_color", stars.shader().name());
        assertEquals(Mode.QUADS, stars.mode());
        assertEquals(2800, stars.vertices().size());
        assertEquals(0.8f, stars.colour()[3], EPS);
        for (float[] v : stars.vertices()) {
            // The tolerance here is looser than EPS.
            assertEquals(100f, distance(v, origin), 0.01f);
            // v[8] is the vertex alpha written by the colour call, which must fall within [0.1,
            // 1].
            assertTrue(v[8] >= 0.1f - EPS && v[8] <= 1f + EPS, "star alpha " + v[8]);
        }

        // After drawing, the shader colour, depth mask, culling and blending must be back at their
        // defaults for later rendering.
        assertArrayEquals(new float[] {1f, 1f, 1f, 1f}, RenderSystem.shaderColor);
        assertTrue(RenderSystem.depthMask);
        assertTrue(RenderSystem.cull);
        assertFalse(RenderSystem.blend);
    }

    @Test
    void stepsAsideOnlyForAnOculusShaderPack() throws Exception {
        // The sky is skipped only when Oculus is loaded and a shader pack is active; either
        // condition alone still gives three draws.
        ModList.get().loaded.add("oculus");
        IrisApi.getInstance().shaderPackInUse = true;
        assertTrue(sky(0.5f, 0f, 1f).isEmpty());

        IrisApi.getInstance().shaderPackInUse = false;
        assertEquals(3, sky(0.5f, 0f, 1f).size());

        ModList.get().loaded.remove("oculus");
        IrisApi.getInstance().shaderPackInUse = true;
        assertEquals(3, sky(0.5f, 0f, 1f).size());
    }

    @Test
    void otherStagesAndNoLevelDrawNothing() throws Exception {
        // loadMod left the level null, so a full frame draws nothing.
        assertTrue(ExampleHost.frame().isEmpty());

        Minecraft.m_91087_().f_91073_ = new ClientLevel(0.5f, 0f, 1f);
        // post does not clear DRAWS the way frame does, so it is cleared here by hand.
        VertexBuffer.DRAWS.clear();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            if (stage != RenderLevelStageEvent.Stage.AFTER_SKY) {
                ExampleHost.post(new RenderLevelStageEvent(stage, new PoseStack(), new Matrix4f(), 0f));
            }
        }
        assertTrue(VertexBuffer.DRAWS.isEmpty());
    }

    @Test
    void rainFadesEachLayer() throws Exception {
        List<Draw> halfRain = sky(0.5f, 0.5f, 0.8f);
        // At rain 0.5 and brightness 0.8, each layer fades by its own amount: the dome goes from
        // 0.8 to 0.28, Jupiter from 1 to 0.575 and the stars halve from 0.8 to 0.4.
        assertEquals(0.28f, halfRain.get(0).colour()[3], EPS);
        assertEquals(1f - 0.425f, halfRain.get(1).colour()[3], EPS);
        assertEquals(0.4f, halfRain.get(2).colour()[3], EPS);

        List<Draw> fullRain = sky(0.5f, 1f, 0.8f);
        // At full rain the stars are not drawn at all, leaving only the dome at 0.1 and Jupiter at
        // 0.15.
        assertEquals(2, fullRain.size());
        assertEquals(0.1f, fullRain.get(0).colour()[3], EPS);
        assertEquals(0.15f, fullRain.get(1).colour()[3], EPS);
    }

    @Test
    void timeOfDayMovesJupiter() throws Exception {
        // Time 0 puts Jupiter at (0, -100, 0), 0.25 at (100, 0, 0) and 0.5 at (0, 100, 0), so each
        // quarter of the time turns it 90° around the z axis.
        assertJupiter(sky(0f, 0f, 1f).get(1), 0f, -100f, 0f);
        assertJupiter(sky(0.25f, 0f, 1f).get(1), 100f, 0f, 0f);
    }
}
