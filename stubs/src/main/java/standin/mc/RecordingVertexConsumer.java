// Stand-in host helper: a VertexConsumer that records every vertex.
package standin.mc;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Unset attributes stay 0; setters change the last added vertex. */
public final class RecordingVertexConsumer implements VertexConsumer {
    public final List<Vertex> vertices = new ArrayList<>();

    /** Position after the matrix; normal after the normal matrix, normalized. */
    public record Vertex(float x, float y, float z, int color, float u, float v, int overlay, int light, float nx, float ny, float nz) {}

    @Override
    public VertexConsumer addVertex(Matrix4f matrix, float x, float y, float z) {
        Vector3f p = matrix.transformPosition(x, y, z, new Vector3f());
        vertices.add(new Vertex(p.x, p.y, p.z, 0, 0, 0, 0, 0, 0, 0, 0));
        return this;
    }

    @Override
    public VertexConsumer setColor(int argb) {
        Vertex v = last();
        return replace(new Vertex(v.x, v.y, v.z, argb, v.u, v.v, v.overlay, v.light, v.nx, v.ny, v.nz));
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        Vertex o = last();
        return replace(new Vertex(o.x, o.y, o.z, o.color, u, v, o.overlay, o.light, o.nx, o.ny, o.nz));
    }

    @Override
    public VertexConsumer setOverlay(int overlay) {
        Vertex v = last();
        return replace(new Vertex(v.x, v.y, v.z, v.color, v.u, v.v, overlay, v.light, v.nx, v.ny, v.nz));
    }

    @Override
    public VertexConsumer setLight(int light) {
        Vertex v = last();
        return replace(new Vertex(v.x, v.y, v.z, v.color, v.u, v.v, v.overlay, light, v.nx, v.ny, v.nz));
    }

    @Override
    public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f n = pose.normal().transform(x, y, z, new Vector3f());
        if (n.lengthSquared() > 0) n.normalize();
        Vertex v = last();
        return replace(new Vertex(v.x, v.y, v.z, v.color, v.u, v.v, v.overlay, v.light, n.x, n.y, n.z));
    }

    private Vertex last() {
        if (vertices.isEmpty()) throw new IllegalStateException("No vertex added yet");
        return vertices.get(vertices.size() - 1);
    }

    private VertexConsumer replace(Vertex v) {
        vertices.set(vertices.size() - 1, v);
        return this;
    }
}
