// Stand-in for Minecraft's PoseStack (the current model and normal matrices); written from the mod's calls, not from Minecraft's source.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class PoseStack {
    /**
     * Holds one pose only; Minecraft's PoseStack keeps a stack of poses with pushPose and popPose.
     */
    private final Pose last = new Pose(new Matrix4f(), new Matrix3f());

    public Pose last() { return last; }

    public void translate(float x, float y, float z) { last().pose.translate(x, y, z); }

    public static final class Pose {
        private final Matrix4f pose;
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        public Matrix4f pose() { return pose; }

        public Matrix3f normal() { return normal; }

        public Pose copy() { return new Pose(new Matrix4f(pose), new Matrix3f(normal)); }
    }
}
