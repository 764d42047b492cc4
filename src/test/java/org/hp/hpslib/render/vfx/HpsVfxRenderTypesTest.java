/*
 * Checks that HpsVfxRenderTypes caches one render type per equal texture Identifier (and per flag
 * for translucentEmissive), that each type's setup binds the texture as Sampler0 on its own
 * pipeline, and that submit records the caller's geometry with the pose stack's transform applied.
 * Null arguments are expected to throw NullPointerException before anything is submitted.
 */
package org.hp.hpslib.render.vfx;

import static org.hp.hpslib.render.vfx.HpsVfxRenderTypes.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

import standin.mc.RecordingSubmitCollector;

class HpsVfxRenderTypesTest {
    static final Identifier A = Identifier.fromNamespaceAndPath("t", "a.png"), B = Identifier.fromNamespaceAndPath("t", "b.png");

    @Test
    void oneRenderTypePerTexture() {
        // An equal but separate Identifier, so the cache must key on equality, not identity.
        var a2 = Identifier.fromNamespaceAndPath("t", "a.png");
        assertSame(additiveGlow(A), additiveGlow(a2));
        assertNotSame(additiveGlow(A), additiveGlow(B));
        assertSame(legacyEyes(A), legacyEyes(a2));
        assertNotSame(legacyEyes(A), legacyEyes(B));
        assertEquals(Map.of("Sampler0", B), additiveGlow(B).setup().textures());
        assertSame(additiveGlowPipeline(), additiveGlow(A).setup().pipeline());
        assertEquals(Map.of("Sampler0", B), legacyEyes(B).setup().textures());
        assertSame(legacyEyesPipeline(), legacyEyes(A).setup().pipeline());
        // The one-argument form is the false variant and shares its cached instance.
        assertSame(translucentEmissive(A), translucentEmissive(a2, false));
        assertNotSame(translucentEmissive(A), translucentEmissive(A, true));
        assertNotSame(translucentEmissive(A, true), translucentEmissive(B, true));
        assertSame(translucentEmissive(B, true), translucentEmissive(B, true));
        // The true variant turns on overlay, upload sorting and outline; the false one gives
        // OutlineProperty.NONE.
        RenderSetup s = translucentEmissive(B, true).setup();
        assertEquals(Map.of("Sampler0", B), s.textures());
        assertTrue(s.useOverlay() && s.sortOnUpload());
        assertEquals(RenderSetup.OutlineProperty.AFFECTS_OUTLINE, s.outline());
        assertEquals(RenderSetup.OutlineProperty.NONE, translucentEmissive(B).setup().outline());
        assertTrue(solidAdditiveGlow().setup().textures().isEmpty());
        assertTrue(solidTranslucent().setup().textures().isEmpty());
        assertSame(solidAdditiveGlowPipeline(), solidAdditiveGlow().setup().pipeline());
        assertSame(solidTranslucentPipeline(), solidTranslucent().setup().pipeline());
    }

    @Test
    void submitHandsGeometryToCollector() {
        var c = new RecordingSubmitCollector();
        var ps = new PoseStack();
        ps.translate(1, 2, 3);
        var t = solidTranslucent();
        // The callback gets the last pose and the consumer; (0, 0, 1) under translate(1, 2, 3)
        // must be recorded as (1, 2, 4).
        submit(c, ps, t, (p, v) -> HpsVfxGeometry.solidVertex(v, p.pose(), 0, 0, 1, 0xFF00FF00));
        assertEquals(1, c.submissions.size());
        var s = c.submissions.get(0);
        assertSame(t, s.renderType());
        var x = s.consumer().vertices.get(0);
        assertEquals(1, s.consumer().vertices.size());
        assertEquals(0xFF00FF00, x.color());
        assertArrayEquals(new float[] {1, 2, 4}, new float[] {x.x(), x.y(), x.z()});
        // A null render type or pose stack throws, and the count staying at 1 shows nothing was
        // submitted.
        assertThrows(NullPointerException.class, () -> submit(c, ps, null, (p, v) -> {}));
        assertThrows(NullPointerException.class, () -> submit(c, null, t, (p, v) -> {}));
        assertEquals(1, c.submissions.size());
        assertThrows(NullPointerException.class, () -> additiveGlow(null));
        assertThrows(NullPointerException.class, () -> translucentEmissive(null, true));
    }
}
