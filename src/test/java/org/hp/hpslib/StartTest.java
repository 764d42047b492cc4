/*
 * Boots the shared host and checks the mod's wiring: HpsCameraShake and HpsVfxRenderTypes are both
 * subscribed, exactly one Hpslib instance is loaded, and pipeline registration yields exactly the
 * four HpsVfxRenderTypes pipelines.
 */
package org.hp.hpslib;

import static org.hp.hpslib.render.vfx.HpsVfxRenderTypes.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;

import org.hp.hpslib.camera.HpsCameraShake;
import org.hp.hpslib.render.vfx.HpsVfxRenderTypes;
import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void bootRegistersModAndPipelines() {
        var h = TestHost.HOST;
        assertTrue(h.subscribers.containsAll(List.of(HpsCameraShake.class, HpsVfxRenderTypes.class)));
        assertEquals(1, h.mods.stream().filter(Hpslib.class::isInstance).count());
        var p = h.registerRenderPipelines().getPipelines();
        assertEquals(4, p.size());
        // With the size already checked at four, equal sets also rule out a pipeline registered
        // twice.
        assertEquals(Set.of(additiveGlowPipeline(), legacyEyesPipeline(), solidAdditiveGlowPipeline(),
                solidTranslucentPipeline()), Set.copyOf(p));
    }
}
