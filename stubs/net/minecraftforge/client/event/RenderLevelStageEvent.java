// Stand-in for Forge's RenderLevelStageEvent (Minecraft 1.20.1): carries what the host fires it with.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Matrix4f;

/**
 * Fired at each stage of drawing the level.
 */
public class RenderLevelStageEvent {

    private final Stage stage;
    private final PoseStack poseStack;
    private final Matrix4f projectionMatrix;
    private final float partialTick;

    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, Matrix4f projectionMatrix, float partialTick) {
        this.stage = stage;
        this.poseStack = poseStack;
        this.projectionMatrix = projectionMatrix;
        this.partialTick = partialTick;
    }

    public Stage getStage() { return stage; }

    public PoseStack getPoseStack() { return poseStack; }

    public Matrix4f getProjectionMatrix() { return projectionMatrix; }

    public float getPartialTick() { return partialTick; }

    /** The stages the host fires in a frame, in order. */
    public enum Stage { AFTER_SKY, AFTER_SOLID_BLOCKS }
}
