/*
 * Drives HpsVfxGeometry's colour helpers and shape emitters into a fresh RecordingVertexConsumer
 * per call and asserts on the recorded vertices. P and M are identity transforms, so recorded
 * positions equal the points passed in, and r gives a vertex's radius about the origin centre. The
 * last test lists degenerate inputs that must emit nothing.
 */
package org.hp.hpslib.render.vfx;

import static org.hp.hpslib.render.vfx.HpsVfxGeometry.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.junit.jupiter.api.Test;

import standin.mc.RecordingVertexConsumer;
import standin.mc.RecordingVertexConsumer.Vertex;

class HpsVfxGeometryTest {
    static final PoseStack.Pose P = new PoseStack().last();
    static final Matrix4f M = new Matrix4f();
    static final Vec3 O = Vec3.ZERO, X = new Vec3(1, 0, 0), XY = new Vec3(1, 1, 0), Y = new Vec3(0, 1, 0);

    static List<Vertex> draw(Consumer<RecordingVertexConsumer> f) {
        var v = new RecordingVertexConsumer();
        f.accept(v);
        return v.vertices;
    }

    static double r(Vertex v) {
        return Math.sqrt(v.x() * v.x() + v.y() * v.y() + v.z() * v.z());
    }

    @Test
    void colourHelpers() {
        // Alpha replaces the top byte (0x12 is lost) and is clamped to 0..1; .5 × 255 = 127.5
        // rounds up to 0x80.
        assertEquals(0x80FF8800, argb(0x12FF8800, .5f));
        assertEquals(0xFFFF8800, argb(0xFF8800, 2f));
        assertEquals(0x00FF8800, argb(0xFF8800, -1f));
        // Floats are r, g, b, a: (1, .5, 0, 1) packs to 0xFFFF8000, and the following assertion
        // clamps 2 to FF and -1 to 00.
        assertEquals(0xFFFF8000, argb(1, .5f, 0, 1));
        assertEquals(0x80FF0080, argb(2, -1, .5f, .5f));
        // Every colour channel is scaled by alpha too: 0x88 = 136 × .5 = 68 = 0x44.
        assertEquals(0x80804400, premultiplyArgb(0xFF8800, .5f));
        assertEquals(0xFFFF8800, premultiplyArgb(0xFF8800, 3f));
        assertEquals(0, premultiplyArgb(0xFFFFFF, -1f));
        // Blends per channel with t clamped to 0..1; the results drop both inputs' alpha bytes.
        assertEquals(0x808080, mixRgb(0, 0xFFFFFF, .5f));
        assertEquals(0x445566, mixRgb(0xFF112233, 0x00445566, 2f));
        assertEquals(0x112233, mixRgb(0xFF112233, 0x00445566, -1f));
    }

    @Test
    void texturedQuadVertices() {
        var q = draw(v -> texturedQuad(v, P, O, X, XY, Y, 0, 0, 1, 1, 0x80FFFFFF, false));
        assertEquals(4, q.size());
        assertEquals(new Vertex(1, 1, 0, 0x80FFFFFF, 1, 1, OverlayTexture.NO_OVERLAY, FULL_BRIGHT, 0, 1, 0), q.get(2));
        assertEquals(new Vertex(0, 1, 0, 0x80FFFFFF, 0, 1, OverlayTexture.NO_OVERLAY, FULL_BRIGHT, 0, 1, 0), q.get(3));
        // Double-sided repeats the four vertices in reverse order, the opposite winding, so d[7 -
        // i] mirrors q[i].
        var d = draw(v -> texturedQuad(v, P, O, X, XY, Y, 0, 0, 1, 1, 0x80FFFFFF, true));
        assertEquals(8, d.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(q.get(i), d.get(i));
            assertEquals(q.get(i), d.get(7 - i));
        }
    }

    @Test
    void solidShapes() {
        // 6 segments × 4 = 24: each segment's quad starts and ends at the centre, in the centre
        // colour 0, with its rim vertices at radius 2 in the edge colour.
        var d = draw(v -> solidDisc(v, M, O, 2, 6, 0, 0xFF00FF00));
        assertEquals(24, d.size());
        assertEquals(new Vertex(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0), d.get(0));
        assertEquals(d.get(0), d.get(3));
        assertEquals(2, r(d.get(1)), 1e-5);
        assertEquals(0xFF00FF00, d.get(2).color());
        // In each quad, vertices 0 and 1 sit on the outer radius with the outer colour and
        // vertices 2 and 3 on the inner.
        var f = draw(v -> solidFlatRing(v, M, O, 1, 2, 8, 0, 0x40FFFFFF, 0xFF000000));
        assertEquals(32, f.size());
        for (int i = 0; i < 32; i++) {
            boolean outer = i % 4 < 2;
            assertEquals(outer ? 2 : 1, r(f.get(i)), 1e-5);
            assertEquals(outer ? 0xFF000000 : 0x40FFFFFF, f.get(i).color());
        }
        // A negative inner radius clamps to 0, putting vertex 2 on the centre; an outer alpha of 1
        // still draws.
        assertEquals(0, r(draw(v -> solidFlatRing(v, M, O, -1, 2, 3, 0, 0, 0x01000000)).get(2)), 1e-6);
        // Five dashes at a pitch of 2π/5 with fill .5: dash 0 spans angle 0 (inner) to π/5
        // (outer), and vertex 4 starts dash 1 at 2π/5; measuring with atan2(z, x) shows the ring
        // lies flat in x–z.
        var s = draw(v -> solidDashedRing(v, M, O, 1, 2, 5, .5f, 0, 0xFF000000));
        assertEquals(20, s.size());
        assertEquals(1, r(s.get(0)), 1e-5);
        assertEquals(2, r(s.get(2)), 1e-5);
        assertEquals(Math.PI / 5, Math.atan2(s.get(2).z(), s.get(2).x()), 1e-5);
        assertEquals(2 * Math.PI / 5, Math.atan2(s.get(4).z(), s.get(4).x()), 1e-5);
        // 4 × 6 quads × 4 = 96 vertices, all at radius 2, with y reaching both poles.
        var b = draw(v -> solidSphereShell(v, M, O, 2, 4, 6, 0xFF000000));
        assertEquals(96, b.size());
        b.forEach(x -> assertEquals(2, r(x), 1e-5));
        var y = b.stream().mapToDouble(Vertex::y).summaryStatistics();
        assertEquals(-2, y.getMin(), 1e-5);
        assertEquals(2, y.getMax(), 1e-5);
    }

    @Test
    void billboardFacesCamera() {
        var q = new Quaternionf().rotateY((float) Math.PI / 2);
        var c = new Vec3(5, 0, 0);
        var b = draw(v -> texturedBillboard(v, P, q, c, 1, .3f, 0xFFFFFFFF));
        assertEquals(4, b.size());
        for (Vertex x : b) {
            assertEquals(5, x.x(), 1e-5);
            // Size 1 is a half-width: corners at (±1, ±1) across the X axis are √2 from the
            // centre, measured on a Vertex holding only y and z.
            assertEquals(Math.sqrt(2), r(new Vertex(0, x.y(), x.z(), 0, 0, 0, 0, 0, 0, 0, 0)), 1e-5);
        }
        assertEquals(0, b.get(0).u() + b.get(0).v());
        // The quaternion passed in must be left unchanged.
        assertEquals(new Quaternionf().rotateY((float) Math.PI / 2), q);
    }

    @Test
    void skipRules() {
        // Alpha 0 alone does not skip a one-sided textured quad, and a solid quad at alpha 1 still
        // draws.
        assertEquals(4, draw(v -> texturedQuad(v, P, O, X, XY, Y, 0, 0, 1, 1, 0x00FFFFFF, false)).size());
        assertEquals(4, draw(v -> solidQuad(v, M, O, X, XY, Y, 0x01000000)).size());
        // Each must emit nothing even though -1 is opaque white: too few segments, zero radius or
        // width, both colours at alpha 0, equal radii, no dashes, one sphere band, a 1e-5-long
        // beam, a zero-size billboard.
        List<Consumer<RecordingVertexConsumer>> none = List.of(
                v -> texturedQuad(v, P, O, X, XY, Y, 0, 0, 1, 1, 0, true),
                v -> solidQuad(v, M, O, X, XY, Y, 0x00FFFFFF),
                v -> solidDisc(v, M, O, 1, 2, -1, -1),
                v -> solidDisc(v, M, O, 0, 8, -1, -1),
                v -> solidDisc(v, M, O, 1, 8, 0x00FFFFFF, 0x00FFFFFF),
                v -> solidFlatRing(v, M, O, 1, 1, 8, 0, -1, -1),
                v -> solidFlatRing(v, M, O, 0, 1, 2, 0, -1, -1),
                v -> solidDashedRing(v, M, O, 0, 1, 0, .5f, 0, -1),
                v -> solidSphereShell(v, M, O, 1, 1, 8, -1),
                v -> solidBeamTube(v, M, O, new Vec3(0, 1e-5, 0), 1, 1, 8, -1, -1),
                v -> texturedBeamTube(v, P, O, Y, 0, 0, 8, 1, 0, 1, -1, -1),
                v -> solidCrossRibbon(v, M, O, Y, 0, -1, -1),
                v -> texturedBillboard(v, P, new Quaternionf(), O, 0, 0, -1));
        for (var f : none) assertEquals(0, draw(f).size());
    }
}
