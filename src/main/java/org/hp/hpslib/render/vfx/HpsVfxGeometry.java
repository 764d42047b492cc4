/*
 * Emits vertex data for visual effects into a caller-supplied VertexConsumer, with no state kept
 * between calls. Textured methods take a PoseStack.Pose and write each vertex through
 * texturedVertex with position, color, UV, overlay, full-bright light and a fixed up normal. Solid
 * methods take a raw Matrix4f and write only position and color through solidVertex. Rings, walls,
 * tubes and spheres loop over angular segments and pass each one to a quad helper; ribbons,
 * billboards and discs emit their vertices directly. Output is always grouped in fours, so the
 * consumer is expected to assemble quads, and the color helpers build the packed ARGB ints these
 * calls take.
 */
package org.hp.hpslib.render.vfx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Quaternionfc;
import org.joml.Vector3f;

/** Low-level quad / ribbon / disc / ring primitives for VFX rendering. */
public final class HpsVfxGeometry {
    /**
     * Packed light value that sets both the block and sky halves to 0xF0. Every textured vertex
     * uses it, so effects look the same whatever the world lighting.
     */
    public static final int FULL_BRIGHT = 0x00F000F0;

    /**
     * Unit axes shared as constants. AXIS_X and AXIS_Y are the reference directions for
     * perpendicularUnit, and AXIS_X and AXIS_Z span the horizontal plane for the flat solid rings.
     */
    private static final Vec3 AXIS_X = new Vec3(1.0D, 0.0D, 0.0D);
    private static final Vec3 AXIS_Y = new Vec3(0.0D, 1.0D, 0.0D);
    private static final Vec3 AXIS_Z = new Vec3(0.0D, 0.0D, 1.0D);

    /**
     * Holds only static helpers, so no instances are created.
     */
    private HpsVfxGeometry() {
    }

    public static int argb(int rgb, float alpha) {
        // Alpha is scaled to 0..255, rounded and then clamped, so out-of-range input saturates.
        // For example, 0.5 becomes round(127.5) = 128, so argb(0xFF8800, 0.5F) gives 0x80FF8800,
        // and an alpha of 1.2 clamps to 255.
        int a = Mth.clamp(Math.round(alpha * 255.0F), 0, 255);
        // Any high byte already in rgb is masked off before the new alpha is placed there.
        return (a << 24) | (rgb & 0x00FFFFFF);
    }

    /**
     * Each channel is scaled, rounded and clamped on its own. For example, (1, 0.5, 0, 1) gives
     * 0xFFFF8000.
     */
    public static int argb(float red, float green, float blue, float alpha) {
        int a = Mth.clamp(Math.round(alpha * 255.0F), 0, 255);
        int r = Mth.clamp(Math.round(red * 255.0F), 0, 255);
        int g = Mth.clamp(Math.round(green * 255.0F), 0, 255);
        int b = Mth.clamp(Math.round(blue * 255.0F), 0, 255);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    public static int premultiplyArgb(int rgb, float alpha) {
        // The factor is clamped first, so each colour channel is multiplied by at most 1 and the
        // output bytes cannot overflow.
        float k = Mth.clamp(alpha, 0.0F, 1.0F);
        int a = Math.round(k * 255.0F);
        // Every channel is scaled by the same factor as alpha. For example, 0xFF8800 at 0.5 gives
        // a=128, r=round(127.5)=128, g=round(136*0.5)=68 and b=0, which is 0x80804400. Any alpha
        // byte in rgb is ignored.
        int r = Math.round(((rgb >>> 16) & 0xFF) * k);
        int g = Math.round(((rgb >>> 8) & 0xFF) * k);
        int b = Math.round((rgb & 0xFF) * k);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Linear blend per channel with t clamped to 0..1. The result has a zero alpha byte, so pass
     * it through argb before drawing. For example, 0xFF0000 to 0x0000FF at t=0.25 gives
     * r=round(191.25)=191 and b=round(63.75)=64.
     */
    public static int mixRgb(int rgbA, int rgbB, float t) {
        float k = Mth.clamp(t, 0.0F, 1.0F);
        int r = Math.round(Mth.lerp(k, (rgbA >>> 16) & 0xFF, (rgbB >>> 16) & 0xFF));
        int g = Math.round(Mth.lerp(k, (rgbA >>> 8) & 0xFF, (rgbB >>> 8) & 0xFF));
        int b = Math.round(Mth.lerp(k, rgbA & 0xFF, rgbB & 0xFF));
        return (r << 16) | (g << 8) | b;
    }

    public static void texturedVertex(VertexConsumer consumer, PoseStack.Pose pose,
                                      double x, double y, double z, float u, float v, int argb) {
        // The builder calls follow the element order of a position, color, UV, overlay, light and
        // normal format. The normal is always straight up, transformed by the pose, whatever way
        // the face points.
        consumer.addVertex(pose, (float) x, (float) y, (float) z)
                .setColor(argb)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(FULL_BRIGHT)
                .setNormal(pose, 0.0F, 1.0F, 0.0F);
    }

    public static void texturedQuad(VertexConsumer consumer, PoseStack.Pose pose,
                                    Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                                    float u0, float v0, float u1, float v1,
                                    int argb, boolean doubleSided) {
        // Skips only when the whole int is zero. A colour with zero alpha but non-zero RGB is
        // still emitted, unlike the solid helpers, which test the alpha byte alone.
        if (argb == 0) {
            return;
        }
        // Corners must go round the quad's edge in order. The UVs are a=(u0,v0), b=(u1,v0),
        // c=(u1,v1) and d=(u0,v1), so a to b runs along u and b to c runs along v.
        texturedVertex(consumer, pose, a.x, a.y, a.z, u0, v0, argb);
        texturedVertex(consumer, pose, b.x, b.y, b.z, u1, v0, argb);
        texturedVertex(consumer, pose, c.x, c.y, c.z, u1, v1, argb);
        texturedVertex(consumer, pose, d.x, d.y, d.z, u0, v1, argb);
        // Back face: the same four corners are emitted in reverse order, so a second quad with the
        // opposite winding faces the other way.
        if (doubleSided) {
            texturedVertex(consumer, pose, d.x, d.y, d.z, u0, v1, argb);
            texturedVertex(consumer, pose, c.x, c.y, c.z, u1, v1, argb);
            texturedVertex(consumer, pose, b.x, b.y, b.z, u1, v0, argb);
            texturedVertex(consumer, pose, a.x, a.y, a.z, u0, v0, argb);
        }
    }

    public static void texturedGradientQuad(VertexConsumer consumer, PoseStack.Pose pose,
                                            Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                                            float u0, float v0, float u1, float v1,
                                            int topArgb, int bottomArgb, boolean doubleSided) {
        // Drawing goes ahead if either colour is non-zero, so one edge can fade to fully
        // transparent.
        if (topArgb == 0 && bottomArgb == 0) {
            return;
        }
        // The a-b edge takes topArgb and the c-d edge takes bottomArgb. The colour is blended
        // across the quad between the two edges.
        texturedVertex(consumer, pose, a.x, a.y, a.z, u0, v0, topArgb);
        texturedVertex(consumer, pose, b.x, b.y, b.z, u1, v0, topArgb);
        texturedVertex(consumer, pose, c.x, c.y, c.z, u1, v1, bottomArgb);
        texturedVertex(consumer, pose, d.x, d.y, d.z, u0, v1, bottomArgb);
        if (doubleSided) {
            // The reversed back face keeps each corner's own colour, so the gradient looks the
            // same from both sides.
            texturedVertex(consumer, pose, d.x, d.y, d.z, u0, v1, bottomArgb);
            texturedVertex(consumer, pose, c.x, c.y, c.z, u1, v1, bottomArgb);
            texturedVertex(consumer, pose, b.x, b.y, b.z, u1, v0, topArgb);
            texturedVertex(consumer, pose, a.x, a.y, a.z, u0, v0, topArgb);
        }
    }

    public static void texturedGroundQuad(VertexConsumer consumer, PoseStack.Pose pose,
                                          Vec3 center, double radius, int argb) {
        // Maps the whole texture, 0..1 in both u and v, onto the square.
        texturedGroundQuad(consumer, pose, center, radius, 0.0F, 0.0F, 1.0F, 1.0F, argb);
    }

    public static void texturedGroundQuad(VertexConsumer consumer, PoseStack.Pose pose,
                                          Vec3 center, double radius,
                                          float u0, float v0, float u1, float v1, int argb) {
        // A near-zero radius gives no area, so nothing is drawn.
        if (radius <= 1.0E-6D || argb == 0) {
            return;
        }
        // Axis-aligned square of side 2*radius, flat at center.y. It runs (-,-), (+,-), (+,+),
        // (-,+) in X and Z, and it is single-sided, so it shows from one side only.
        Vec3 a = center.add(-radius, 0.0D, -radius);
        Vec3 b = center.add(radius, 0.0D, -radius);
        Vec3 c = center.add(radius, 0.0D, radius);
        Vec3 d = center.add(-radius, 0.0D, radius);
        texturedQuad(consumer, pose, a, b, c, d, u0, v0, u1, v1, argb, false);
    }

    public static void texturedRing(VertexConsumer consumer, PoseStack.Pose pose,
                                    Vec3 center, double innerRadius, double outerRadius,
                                    double innerLift, int segments,
                                    float u0, float v0, float u1, float v1,
                                    int innerArgb, int outerArgb) {
        // A negative inner radius is treated as 0. All inner corners then meet at the centre and
        // each segment closes to a point like a pie slice.
        double inner = Math.max(0.0D, innerRadius);
        // Needs at least three segments and an outer radius strictly beyond the inner one, or
        // there is no area to draw.
        if (segments < 3 || outerRadius <= inner + 1.0E-6D || (innerArgb == 0 && outerArgb == 0)) {
            return;
        }
        // Each segment spans 2π/segments. For example, segments=4 gives quarter-circle steps with
        // corners at 0, π/2, π and 3π/2.
        double step = (Math.PI * 2.0D) / segments;
        for (int i = 0; i < segments; i++) {
            double a0 = i * step;
            double a1 = (i + 1) * step;
            double c0 = Math.cos(a0);
            double s0 = Math.sin(a0);
            double c1 = Math.cos(a1);
            double s1 = Math.sin(a1);
            Vec3 o0 = center.add(c0 * outerRadius, 0.0D, s0 * outerRadius);
            Vec3 o1 = center.add(c1 * outerRadius, 0.0D, s1 * outerRadius);
            // Inner corners are raised by innerLift while the outer edge stays at center.y. A
            // non-zero lift makes a shallow cone or funnel instead of a flat ring.
            Vec3 i1 = center.add(c1 * inner, innerLift, s1 * inner);
            Vec3 i0 = center.add(c0 * inner, innerLift, s0 * inner);
            // Outer corners come first, so outerArgb is the gradient's "top" colour. Every segment
            // repeats the full u0..u1 range instead of wrapping the texture once around.
            texturedGradientQuad(consumer, pose, o0, o1, i1, i0,
                    u0, v0, u1, v1, outerArgb, innerArgb, false);
        }
    }

    public static void texturedCylinderWall(VertexConsumer consumer, PoseStack.Pose pose,
                                            Vec3 center, double bottomRadius, double topRadius,
                                            double height, int segments, float uRepeat,
                                            float vTop, float vBottom,
                                            int bottomArgb, int topArgb) {
        // A negative height is allowed and builds the wall downwards. Only a near-zero height, too
        // few segments, both radii near zero or both colours zero skip drawing.
        if (segments < 3 || Math.abs(height) <= 1.0E-6D
                || (bottomRadius <= 1.0E-6D && topRadius <= 1.0E-6D)
                || (bottomArgb == 0 && topArgb == 0)) {
            return;
        }
        double step = (Math.PI * 2.0D) / segments;
        // u moves on by uRepeat/segments per segment, so the texture wraps uRepeat times around
        // the wall. For example, uRepeat=2 with 8 segments gives 0.25 per step, and segment 3
        // spans u 0.75..1.0.
        float uStep = uRepeat / segments;
        for (int i = 0; i < segments; i++) {
            double a0 = i * step;
            double a1 = (i + 1) * step;
            double c0 = Math.cos(a0);
            double s0 = Math.sin(a0);
            double c1 = Math.cos(a1);
            double s1 = Math.sin(a1);
            // The top ring is at center.y + height using topRadius. If one radius is zero, that
            // end meets at the axis and the wall becomes a cone.
            Vec3 t0 = center.add(c0 * topRadius, height, s0 * topRadius);
            Vec3 t1 = center.add(c1 * topRadius, height, s1 * topRadius);
            Vec3 b1 = center.add(c1 * bottomRadius, 0.0D, s1 * bottomRadius);
            Vec3 b0 = center.add(c0 * bottomRadius, 0.0D, s0 * bottomRadius);
            float u0 = i * uStep;
            float u1 = (i + 1) * uStep;
            // The top corners come first, so vTop and topArgb are at the far end from the base
            // ring.
            texturedGradientQuad(consumer, pose, t0, t1, b1, b0,
                    u0, vTop, u1, vBottom, topArgb, bottomArgb, false);
        }
    }

    public static void texturedBeamTube(VertexConsumer consumer, PoseStack.Pose pose,
                                        Vec3 from, Vec3 to,
                                        double startRadius, double endRadius,
                                        int segments, float uRepeat,
                                        float vStart, float vEnd,
                                        int startArgb, int endArgb) {
        // The tube runs from `from` to `to`. A near-zero length has no direction to build a frame
        // around, so it is rejected below.
        Vec3 along = to.subtract(from);
        if (segments < 3 || along.lengthSqr() < 1.0E-8D
                || (startRadius <= 1.0E-6D && endRadius <= 1.0E-6D)
                || (startArgb == 0 && endArgb == 0)) {
            return;
        }
        Vec3 axis = along.normalize();
        // right and up form a unit frame at right angles to the axis, so cos/sin of an angle
        // traces a circle around the beam. up = right × axis is normalised again to keep it unit
        // length despite rounding.
        Vec3 right = perpendicularUnit(axis);
        Vec3 up = right.cross(axis).normalize();
        double step = (Math.PI * 2.0D) / segments;
        float uStep = uRepeat / segments;
        for (int i = 0; i < segments; i++) {
            double a0 = i * step;
            double a1 = (i + 1) * step;
            Vec3 dir0 = right.scale(Math.cos(a0)).add(up.scale(Math.sin(a0)));
            Vec3 dir1 = right.scale(Math.cos(a1)).add(up.scale(Math.sin(a1)));
            // Start corners lie on a circle of startRadius around from, and end corners on a
            // circle of endRadius around to. Unequal radii make a tapered tube.
            Vec3 s0 = from.add(dir0.scale(startRadius));
            Vec3 s1 = from.add(dir1.scale(startRadius));
            Vec3 e1 = to.add(dir1.scale(endRadius));
            Vec3 e0 = to.add(dir0.scale(endRadius));
            float u0 = i * uStep;
            float u1 = (i + 1) * uStep;
            // v goes from vStart at the from end to vEnd at the to end. u wraps uRepeat times
            // around the tube, as in the cylinder wall.
            texturedGradientQuad(consumer, pose, s0, s1, e1, e0,
                    u0, vStart, u1, vEnd, startArgb, endArgb, false);
        }
    }

    public static void texturedCrossRibbon(VertexConsumer consumer, PoseStack.Pose pose,
                                           Vec3 from, Vec3 to, double halfWidth,
                                           float u0, float v0, float u1, float v1,
                                           int startArgb, int endArgb) {
        Vec3 along = to.subtract(from);
        if (halfWidth <= 1.0E-6D || along.lengthSqr() < 1.0E-8D
                || (startArgb == 0 && endArgb == 0)) {
            return;
        }
        Vec3 axis = along.normalize();
        // Two widths at right angles, both at right angles to the axis. second is axis × first, so
        // the two quads cross along the beam's centre line and the ribbon looks solid from any
        // side.
        Vec3 first = perpendicularUnit(axis).scale(halfWidth);
        Vec3 second = axis.cross(first).normalize().scale(halfWidth);
        // Each quad runs from the -width side to the +width side at from, then back at to. So u
        // spans the width, v runs along the length, startArgb sits at from and endArgb sits at to.
        texturedGradientQuad(consumer, pose,
                from.subtract(first), from.add(first), to.add(first), to.subtract(first),
                u0, v0, u1, v1, startArgb, endArgb, false);
        texturedGradientQuad(consumer, pose,
                from.subtract(second), from.add(second), to.add(second), to.subtract(second),
                u0, v0, u1, v1, startArgb, endArgb, false);
    }

    public static void texturedBillboard(VertexConsumer consumer, PoseStack.Pose pose,
                                         Quaternionfc cameraOrientation, Vec3 center,
                                         float halfSize, float rollRadians, int argb) {
        // Square billboard with the full texture, single-sided.
        texturedBillboard(consumer, pose, cameraOrientation, center,
                halfSize, halfSize, rollRadians, 0.0F, 0.0F, 1.0F, 1.0F, argb, false);
    }

    public static void texturedBillboard(VertexConsumer consumer, PoseStack.Pose pose,
                                         Quaternionfc cameraOrientation, Vec3 center,
                                         float halfWidth, float halfHeight, float rollRadians,
                                         float u0, float v0, float u1, float v1,
                                         int argb, boolean doubleSided) {
        if (halfWidth <= 1.0E-6F || halfHeight <= 1.0E-6F || argb == 0) {
            return;
        }
        // Works on a copy of the camera orientation, so the caller's quaternion is left unchanged.
        Quaternionf rot = new Quaternionf(cameraOrientation);
        if (rollRadians != 0.0F) {
            // Roll is applied about the local Z axis after the camera rotation, which spins the
            // sprite in the view plane.
            rot.rotateZ(rollRadians);
        }
        // Corners are offsets in the rotated local XY plane with z=0, so the quad faces along the
        // camera's local Z. The corners are emitted in the order (+w,+h), (+w,-h), (-w,-h),
        // (-w,+h).
        Vector3f tl = new Vector3f(halfWidth, halfHeight, 0.0F).rotate(rot);
        Vector3f bl = new Vector3f(halfWidth, -halfHeight, 0.0F).rotate(rot);
        Vector3f br = new Vector3f(-halfWidth, -halfHeight, 0.0F).rotate(rot);
        Vector3f tr = new Vector3f(-halfWidth, halfHeight, 0.0F).rotate(rot);
        Vec3 pTl = center.add(tl.x(), tl.y(), tl.z());
        Vec3 pBl = center.add(bl.x(), bl.y(), bl.z());
        Vec3 pBr = center.add(br.x(), br.y(), br.z());
        Vec3 pTr = center.add(tr.x(), tr.y(), tr.z());
        // The (+w,+h) corner gets (u0,v0) and the (-w,-h) corner gets (u1,v1), so local +X is the
        // u0 side and local -Y is the v1 side.
        texturedVertex(consumer, pose, pTl.x, pTl.y, pTl.z, u0, v0, argb);
        texturedVertex(consumer, pose, pBl.x, pBl.y, pBl.z, u0, v1, argb);
        texturedVertex(consumer, pose, pBr.x, pBr.y, pBr.z, u1, v1, argb);
        texturedVertex(consumer, pose, pTr.x, pTr.y, pTr.z, u1, v0, argb);
        if (doubleSided) {
            texturedVertex(consumer, pose, pTr.x, pTr.y, pTr.z, u1, v0, argb);
            texturedVertex(consumer, pose, pBr.x, pBr.y, pBr.z, u1, v1, argb);
            texturedVertex(consumer, pose, pBl.x, pBl.y, pBl.z, u0, v1, argb);
            texturedVertex(consumer, pose, pTl.x, pTl.y, pTl.z, u0, v0, argb);
        }
    }

    public static void solidVertex(VertexConsumer consumer, Matrix4f matrix,
                                   double x, double y, double z, int argb) {
        // Writes position and colour only, with no UV, light or normal. This suits a consumer
        // whose format carries just those two elements. The matrix is applied directly instead of
        // a pose.
        consumer.addVertex(matrix, (float) x, (float) y, (float) z).setColor(argb);
    }

    public static void solidQuad(VertexConsumer consumer, Matrix4f matrix,
                                 Vec3 a, Vec3 b, Vec3 c, Vec3 d, int argb) {
        // Skips only when the alpha byte is zero, whatever the RGB bits are.
        if ((argb >>> 24) == 0) {
            return;
        }
        solidVertex(consumer, matrix, a.x, a.y, a.z, argb);
        solidVertex(consumer, matrix, b.x, b.y, b.z, argb);
        solidVertex(consumer, matrix, c.x, c.y, c.z, argb);
        solidVertex(consumer, matrix, d.x, d.y, d.z, argb);
    }

    public static void solidGradientQuad(VertexConsumer consumer, Matrix4f matrix,
                                         Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                                         int topArgb, int bottomArgb) {
        if ((topArgb >>> 24) == 0 && (bottomArgb >>> 24) == 0) {
            return;
        }
        // a and b take topArgb and c and d take bottomArgb, matching the textured gradient quad's
        // layout.
        solidVertex(consumer, matrix, a.x, a.y, a.z, topArgb);
        solidVertex(consumer, matrix, b.x, b.y, b.z, topArgb);
        solidVertex(consumer, matrix, c.x, c.y, c.z, bottomArgb);
        solidVertex(consumer, matrix, d.x, d.y, d.z, bottomArgb);
    }

    /** Gradient quad strip on the XZ plane (no texture). */
    public static void solidFlatRing(VertexConsumer consumer, Matrix4f matrix,
                                     Vec3 center, double innerRadius, double outerRadius,
                                     int segments, double phaseRadians,
                                     int innerArgb, int outerArgb) {
        // The check `(innerArgb >>> 24) == 0 && (outerArgb >>> 24) == 0` is grouped by && binding
        // tighter than ||, so it skips only when both alphas are zero.
        double inner = Math.max(0.0D, innerRadius);
        if (segments < 3 || outerRadius <= inner + 1.0E-6D || (innerArgb >>> 24) == 0 && (outerArgb >>> 24) == 0) {
            return;
        }
        double step = (Math.PI * 2.0D) / segments;
        for (int i = 0; i < segments; i++) {
            // phaseRadians turns every segment boundary by the same angle. Animating it spins the
            // ring without changing its shape.
            double a0 = i * step + phaseRadians;
            double a1 = (i + 1) * step + phaseRadians;
            Vec3 d0 = AXIS_X.scale(Math.cos(a0)).add(AXIS_Z.scale(Math.sin(a0)));
            Vec3 d1 = AXIS_X.scale(Math.cos(a1)).add(AXIS_Z.scale(Math.sin(a1)));
            // Outer corners first, then inner, so the colour blends from outerArgb at the rim to
            // innerArgb at the inner edge.
            solidGradientQuad(consumer, matrix,
                    center.add(d0.scale(outerRadius)), center.add(d1.scale(outerRadius)),
                    center.add(d1.scale(inner)), center.add(d0.scale(inner)),
                    outerArgb, innerArgb);
        }
    }

    public static void solidDashedRing(VertexConsumer consumer, Matrix4f matrix,
                                       Vec3 center, double innerRadius, double outerRadius,
                                       int dashes, float dashDutyRatio, double phaseRadians, int argb) {
        double inner = Math.max(0.0D, innerRadius);
        // Duty is kept in 0.01..1, so each dash covers at least 1% of its slot. At 1 the dashes
        // touch and form a closed ring.
        float duty = Mth.clamp(dashDutyRatio, 0.01F, 1.0F);
        if (dashes < 1 || outerRadius <= inner + 1.0E-6D || (argb >>> 24) == 0) {
            return;
        }
        // Each dash has a slot of 2π/dashes and covers duty of it from its start angle. For
        // example, dashes=8 and duty=0.5 give a slot of π/4, with a π/8 dash and a π/8 gap.
        double cycle = (Math.PI * 2.0D) / dashes;
        for (int i = 0; i < dashes; i++) {
            double a0 = i * cycle + phaseRadians;
            double a1 = a0 + cycle * duty;
            Vec3 d0 = AXIS_X.scale(Math.cos(a0)).add(AXIS_Z.scale(Math.sin(a0)));
            Vec3 d1 = AXIS_X.scale(Math.cos(a1)).add(AXIS_Z.scale(Math.sin(a1)));
            // One straight quad per dash, so its curved edges are chords. Long dashes from few
            // dashes or high duty look visibly polygonal.
            solidQuad(consumer, matrix,
                    center.add(d0.scale(inner)), center.add(d0.scale(outerRadius)),
                    center.add(d1.scale(outerRadius)), center.add(d1.scale(inner)), argb);
        }
    }

    /** Filled disc on XZ plane; center color may be transparent (ring-only). */
    public static void solidDisc(VertexConsumer consumer, Matrix4f matrix,
                                 Vec3 center, double radius, int segments,
                                 int centerArgb, int edgeArgb) {
        // Drawing goes ahead if either colour has alpha, so a transparent centre with an opaque
        // edge still draws.
        if (segments < 3 || radius <= 1.0E-6D || (centerArgb >>> 24) == 0 && (edgeArgb >>> 24) == 0) {
            return;
        }
        double step = (Math.PI * 2.0D) / segments;
        for (int i = 0; i < segments; i++) {
            double a0 = i * step;
            double a1 = (i + 1) * step;
            Vec3 e0 = center.add(Math.cos(a0) * radius, 0.0D, Math.sin(a0) * radius);
            Vec3 e1 = center.add(Math.cos(a1) * radius, 0.0D, Math.sin(a1) * radius);
            // Each slice is a quad whose fourth vertex repeats the centre, so it collapses to the
            // triangle centre, e0, e1 in a consumer that takes four vertices per face.
            solidVertex(consumer, matrix, center.x, center.y, center.z, centerArgb);
            solidVertex(consumer, matrix, e0.x, e0.y, e0.z, edgeArgb);
            solidVertex(consumer, matrix, e1.x, e1.y, e1.z, edgeArgb);
            solidVertex(consumer, matrix, center.x, center.y, center.z, centerArgb);
        }
    }

    public static void solidCylinderWall(VertexConsumer consumer, Matrix4f matrix,
                                         Vec3 center, double bottomRadius, double topRadius,
                                         double height, int segments,
                                         int bottomArgb, int topArgb) {
        // The same checks as the textured wall, using alpha bytes in place of whole-colour zero
        // tests.
        if (segments < 3 || Math.abs(height) <= 1.0E-6D
                || bottomRadius <= 1.0E-6D && topRadius <= 1.0E-6D
                || (bottomArgb >>> 24) == 0 && (topArgb >>> 24) == 0) {
            return;
        }
        double step = (Math.PI * 2.0D) / segments;
        for (int i = 0; i < segments; i++) {
            double a0 = i * step;
            double a1 = (i + 1) * step;
            double c0 = Math.cos(a0);
            double s0 = Math.sin(a0);
            double c1 = Math.cos(a1);
            double s1 = Math.sin(a1);
            Vec3 t0 = center.add(c0 * topRadius, height, s0 * topRadius);
            Vec3 t1 = center.add(c1 * topRadius, height, s1 * topRadius);
            Vec3 b1 = center.add(c1 * bottomRadius, 0.0D, s1 * bottomRadius);
            Vec3 b0 = center.add(c0 * bottomRadius, 0.0D, s0 * bottomRadius);
            // The top edge comes first, so topArgb is the quad's top colour and bottomArgb its
            // bottom colour.
            solidGradientQuad(consumer, matrix, t0, t1, b1, b0, topArgb, bottomArgb);
        }
    }

    /** Thin quad-ribbon tube along from→to (untextured). */
    public static void solidBeamTube(VertexConsumer consumer, Matrix4f matrix,
                                     Vec3 from, Vec3 to,
                                     double startRadius, double endRadius,
                                     int segments, int startArgb, int endArgb) {
        // A near-zero beam length is rejected, since perpendicularUnit needs a direction to
        // normalise.
        Vec3 along = to.subtract(from);
        if (segments < 3 || along.lengthSqr() < 1.0E-8D
                || (startRadius <= 1.0E-6D && endRadius <= 1.0E-6D)
                || (startArgb >>> 24) == 0 && (endArgb >>> 24) == 0) {
            return;
        }
        Vec3 axis = along.normalize();
        // The frame is built as in the textured tube, so both tubes place their segment seams at
        // the same angles for the same endpoints.
        Vec3 right = perpendicularUnit(axis);
        Vec3 up = right.cross(axis).normalize();
        double step = (Math.PI * 2.0D) / segments;
        for (int i = 0; i < segments; i++) {
            double a0 = i * step;
            double a1 = (i + 1) * step;
            Vec3 dir0 = right.scale(Math.cos(a0)).add(up.scale(Math.sin(a0)));
            Vec3 dir1 = right.scale(Math.cos(a1)).add(up.scale(Math.sin(a1)));
            solidGradientQuad(consumer, matrix,
                    from.add(dir0.scale(startRadius)), from.add(dir1.scale(startRadius)),
                    to.add(dir1.scale(endRadius)), to.add(dir0.scale(endRadius)),
                    startArgb, endArgb);
        }
    }

    /** Two crossed quads along from→to. */
    public static void solidCrossRibbon(VertexConsumer consumer, Matrix4f matrix,
                                        Vec3 from, Vec3 to, double halfWidth,
                                        int startArgb, int endArgb) {
        // Needs a positive half width and a non-zero length, or there is nothing to cross.
        Vec3 along = to.subtract(from);
        if (halfWidth <= 1.0E-6D || along.lengthSqr() < 1.0E-8D
                || (startArgb >>> 24) == 0 && (endArgb >>> 24) == 0) {
            return;
        }
        Vec3 axis = along.normalize();
        // first and second are at right angles to each other and to the beam, so the two gradient
        // quads make a plus-shaped cross section.
        Vec3 first = perpendicularUnit(axis).scale(halfWidth);
        Vec3 second = axis.cross(first).normalize().scale(halfWidth);
        solidGradientQuad(consumer, matrix,
                from.subtract(first), from.add(first), to.add(first), to.subtract(first),
                startArgb, endArgb);
        solidGradientQuad(consumer, matrix,
                from.subtract(second), from.add(second), to.add(second), to.subtract(second),
                startArgb, endArgb);
    }

    /** Gradient quad strip on an arbitrary plane (axis = ring normal). */
    public static void solidAxisRing(VertexConsumer consumer, Matrix4f matrix,
                                     Vec3 center, Vec3 axis,
                                     double innerRadius, double outerRadius,
                                     int segments, double phaseRadians,
                                     int innerArgb, int outerArgb) {
        // axis is the ring's normal and must have length, because it is normalised to build the
        // plane.
        double inner = Math.max(0.0D, innerRadius);
        if (segments < 3 || outerRadius <= inner + 1.0E-6D || axis.lengthSqr() < 1.0E-8D
                || (innerArgb >>> 24) == 0 && (outerArgb >>> 24) == 0) {
            return;
        }
        Vec3 normal = axis.normalize();
        // Angle 0 points along right, which perpendicularUnit derives from the normal. For
        // example, normal (0,1,0) gives right=(0,0,-1) and up=right×normal=(1,0,0), a horizontal
        // ring.
        Vec3 right = perpendicularUnit(normal);
        Vec3 up = right.cross(normal).normalize();
        double step = (Math.PI * 2.0D) / segments;
        for (int i = 0; i < segments; i++) {
            double a0 = i * step + phaseRadians;
            double a1 = (i + 1) * step + phaseRadians;
            Vec3 d0 = right.scale(Math.cos(a0)).add(up.scale(Math.sin(a0)));
            Vec3 d1 = right.scale(Math.cos(a1)).add(up.scale(Math.sin(a1)));
            // Outer corners first, then inner, the same order and colours as solidFlatRing but in
            // the plane at right angles to the given axis.
            solidGradientQuad(consumer, matrix,
                    center.add(d0.scale(outerRadius)), center.add(d1.scale(outerRadius)),
                    center.add(d1.scale(inner)), center.add(d0.scale(inner)),
                    outerArgb, innerArgb);
        }
    }

    /** Lat/long sphere shell (untextured). */
    public static void solidSphereShell(VertexConsumer consumer, Matrix4f matrix,
                                        Vec3 center, double radius,
                                        int rings, int segments, int argb) {
        // At least two latitude bands and three longitude segments are needed to enclose any
        // volume.
        if (rings < 2 || segments < 3 || radius <= 1.0E-6D || (argb >>> 24) == 0) {
            return;
        }
        // Latitude steps from -π/2 to π/2 across the given number of bands. For example, rings=2
        // gives bands bounded at -π/2, 0 and π/2.
        double latStep = Math.PI / rings;
        double lonStep = (Math.PI * 2.0D) / segments;
        for (int lat = 0; lat < rings; lat++) {
            double phi0 = -Math.PI / 2.0D + lat * latStep;
            double phi1 = -Math.PI / 2.0D + (lat + 1) * latStep;
            double y0 = Math.sin(phi0) * radius;
            double y1 = Math.sin(phi1) * radius;
            // The band radius shrinks with cos(phi) and reaches 0 at the poles. There all corners
            // of a row meet at one point and the pole bands become triangles.
            double r0 = Math.cos(phi0) * radius;
            double r1 = Math.cos(phi1) * radius;
            for (int lon = 0; lon < segments; lon++) {
                double t0 = lon * lonStep;
                double t1 = (lon + 1) * lonStep;
                double c0 = Math.cos(t0);
                double s0 = Math.sin(t0);
                double c1 = Math.cos(t1);
                double s1 = Math.sin(t1);
                Vec3 p00 = center.add(c0 * r0, y0, s0 * r0);
                Vec3 p01 = center.add(c1 * r0, y0, s1 * r0);
                Vec3 p11 = center.add(c1 * r1, y1, s1 * r1);
                Vec3 p10 = center.add(c0 * r1, y1, s0 * r1);
                // Corners go in the order p00, p10, p11, p01: up in latitude first, then along
                // longitude. This sets the winding of each face, and every face has the same
                // colour.
                solidQuad(consumer, matrix, p00, p10, p11, p01, argb);
            }
        }
    }

    private static Vec3 perpendicularUnit(Vec3 unitAxis) {
        // The reference is switched to X when the axis is within about 18° of vertical, so the
        // cross product never nears zero length. For example, axis (0,1,0) crossed with X gives
        // (0,0,-1).
        Vec3 reference = Math.abs(unitAxis.y) > 0.95D ? AXIS_X : AXIS_Y;
        return unitAxis.cross(reference).normalize();
    }
}
