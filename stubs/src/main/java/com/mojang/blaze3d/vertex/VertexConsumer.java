// Stand-in for Minecraft's VertexConsumer (receives vertices attribute by attribute); written from the mod's calls, not from Minecraft's source.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
    VertexConsumer addVertex(Matrix4f matrix, float x, float y, float z);

    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) { return addVertex(pose.pose(), x, y, z); }

    VertexConsumer setColor(int argb);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setOverlay(int overlay);

    VertexConsumer setLight(int light);

    /** The normal is transformed by the pose's normal matrix. */
    VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z);
}
