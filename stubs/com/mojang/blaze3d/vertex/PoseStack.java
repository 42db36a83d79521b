// Stand-in for Blaze3D's PoseStack (Minecraft 1.20.1): one pose, no pushing or popping.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/**
 * Holds the current model-view pose.
 */
public class PoseStack {

    private final Pose pose = new Pose();

    public Pose m_85850_() { return pose; }

    /** One entry of the stack. */
    public static final class Pose {

        private final Matrix4f modelView = new Matrix4f();

        public Matrix4f m_252922_() { return modelView; }
    }
}
