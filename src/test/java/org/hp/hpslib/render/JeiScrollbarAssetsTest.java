/*
 * Checks the scrollbar track and thumb draw methods for each ScrollbarMode, along with the thumb
 * size and position helpers. In AUTO mode, JEI's own scrollbar textures from
 * Internal.getTextures() are used when present, then the theme's texture, then colours. The test
 * swaps the JEI textures and restores them in finally.
 */
package org.hp.hpslib.render;

import static org.hp.hpslib.render.HpslibUiTheme.ScrollbarMode.*;
import static org.hp.hpslib.render.JeiScrollbarAssets.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import mezz.jei.common.Internal;
import mezz.jei.common.gui.textures.Textures;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Drawn;
import org.hp.hpslib.TestHost;
import org.hp.hpslib.render.HpslibUiTheme.*;
import org.junit.jupiter.api.Test;

class JeiScrollbarAssetsTest {
    static List<Drawn> draw(ScrollbarMode m, String tex) {
        // The track colour is 0xFF111111, the thumb colour 0xFF222222 and the thumb border
        // 0xFF333333, and the same texture spec serves both track and thumb.
        var t = new PanelTheme(PanelBackgroundMode.NONE, "", 0, 0, 0, m, tex, tex, 0xFF111111, 0xFF222222, 0xFF333333, null);
        var g = new GuiGraphicsExtractor();
        drawScrollbarTrack(g, 5, 6, 14, 50, t);
        drawScrollbarThumb(g, 6, 7, 12, 15, t);
        return g.drawn();
    }

    @Test
    void autoUsesJeiElseFallsBack() {
        TestHost.packFile("t3bar", "t3", "bar.png", new byte[1]);
        Textures old = Internal.getTextures();
        try {
            Internal.setTextures(new Textures());
            assertEquals(List.of(new Drawn("blit", 5, 6, 19, 56, -1, Textures.SCROLLBAR_BACKGROUND, null),
                    new Drawn("blit", 6, 7, 18, 22, -1, Textures.SCROLLBAR_MARKER, null)), draw(AUTO, "t3:bar.png"));
            // COLOR mode ignores the texture. It draws five fills for the track, starting with the
            // track colour at index 0, then five for the thumb, with the thumb colour at index 5
            // and the border at index 6.
            List<Drawn> c = draw(COLOR, "t3:bar.png");
            assertEquals(10, c.size());
            assertTrue(c.stream().allMatch(d -> d.kind().equals("fill")));
            assertEquals(0xFF111111, c.get(0).color());
            assertEquals(0xFF222222, c.get(5).color());
            assertEquals(0xFF333333, c.get(6).color());
            Internal.setTextures(null);
            // Without JEI textures, AUTO draws the theme texture as 9 pieces each for the track
            // and thumb, 18 blits in all.
            List<Drawn> d = draw(AUTO, "t3:bar.png");
            assertEquals(18, d.size());
            assertTrue(d.stream().allMatch(x -> x.texture().toString().equals("t3:bar.png")));
            // With no theme texture either, AUTO draws exactly what COLOR does.
            assertEquals(c, draw(AUTO, ""));
        } finally {
            Internal.setTextures(old);
        }
    }

    @Test
    void thumbGeometry() {
        // The track's inner height is 2 less than its height, so 100 * 50 / 200 = 25.
        assertEquals(25, computeThumbHeight(102, 50, 200));
        // 100 * 10 / 1000 = 1, which is raised to a 14-pixel minimum.
        assertEquals(14, computeThumbHeight(102, 10, 1000));
        // Content no taller than the view, or empty content, gives a thumb filling the whole inner
        // 100.
        assertEquals(100, computeThumbHeight(102, 50, 40));
        assertEquals(100, computeThumbHeight(102, 50, 0));
        // An inner height of 8 is below the 14 minimum, so the thumb is capped at 8, and a track
        // of 2 leaves 0.
        assertEquals(8, computeThumbHeight(10, 1, 100));
        assertEquals(0, computeThumbHeight(2, 1, 100));
        // The position is y = top + 1 + round((100 - 25) * progress), so 1 + round(37.5) = 39.
        assertEquals(39, computeThumbY(0, 102, 25, 0.5F));
        // Progress is clamped to 0..1, so 2 gives 10 + 1 + 75 = 86 and -1 gives 11. A thumb taller
        // than the inner 8 stays at top + 1.
        assertEquals(86, computeThumbY(10, 102, 25, 2F));
        assertEquals(11, computeThumbY(10, 102, 25, -1F));
        assertEquals(1, computeThumbY(0, 10, 20, 0.5F));
    }
}
