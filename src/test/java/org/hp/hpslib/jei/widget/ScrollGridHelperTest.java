/*
 * Checks ScrollGridHelper.addFramedScrollGrid, which adds a framed panel widget and, when there
 * are slots and a usable grid size, a scroll grid inset by the padding. The panel size is the
 * grid's JeiLayout width and height plus the padding on each side. The theme file is switched to
 * colour backgrounds so that the panel's extent shows up as fills, and it is restored in finally.
 */
package org.hp.hpslib.jei.widget;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;
import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Drawn;
import net.minecraft.client.gui.navigation.ScreenPosition;
import org.hp.hpslib.TestHost;
import org.hp.hpslib.render.HpslibUiTheme;
import org.junit.jupiter.api.Test;
import standin.jei.ExtrasBuilder;
import standin.jei.RecipeSlot;
import standin.jei.ScrollGrid;

class ScrollGridHelperTest {
    static final List<RecipeSlot> S = List.of(new RecipeSlot(RecipeIngredientRole.OUTPUT, 0, 0, null, List.of()));

    /**
     * Fills are drawn relative to the panel, so their bounding box must run from (0,0) to the
     * panel's width and height.
     */
    static void check(ExtrasBuilder eb, int i, int x, int y, int w, int h) {
        var p = (StaticPanelWidget) eb.widgets().get(i);
        assertEquals(new ScreenPosition(x, y), p.getPosition());
        var g = new GuiGraphicsExtractor();
        p.drawWidget(g, 0, 0);
        var f = g.drawn().stream().filter(d -> d.kind().equals("fill")).toList();
        assertFalse(f.isEmpty());
        assertEquals(List.of(0, 0, w, h), List.of(f.stream().mapToInt(Drawn::x1).min().getAsInt(),
                f.stream().mapToInt(Drawn::y1).min().getAsInt(), f.stream().mapToInt(Drawn::x2).max().getAsInt(),
                f.stream().mapToInt(Drawn::y2).max().getAsInt()));
    }

    /**
     * The grid must carry the given position and size and the shared slot list S.
     */
    static void grid(ExtrasBuilder eb, int i, int x, int y, int c, int r) {
        ScrollGrid g = eb.scrollGrids().get(i);
        assertEquals(List.of(x, y, c, r), List.of(g.getPosition().x(), g.getPosition().y(), g.getColumns(), g.getRows()));
        assertEquals(S, g.getSlots());
    }

    @Test
    void framedGrid() throws Exception {
        // Reading the theme first makes sure the settings file exists before its text is saved for
        // restoring.
        HpslibUiTheme.current();
        var file = TestHost.gameDir().resolve("config/hpslib/ui_theme.toml");
        String old = Files.readString(file);
        TestHost.config("ui_theme.toml", "panel_background_mode=COLOR\n");
        try {
            var eb = new ExtrasBuilder(S);
            // The panel is 88 + 2*3 = 94 wide for 4 columns and 36 + 2*3 = 42 high for 2 rows, and
            // the grid starts at (5+3, 7+3).
            ScrollGridHelper.addFramedScrollGrid(eb, eb.getSlots(), 5, 7, 4, 2, 3);
            // Negative padding counts as 0, so a 1x1 grid gives a 34x18 panel with the grid at its
            // corner.
            ScrollGridHelper.addFramedScrollGrid(eb, eb.getSlots(), 0, 0, 1, 1, -4);
            // With no slots, the panel (52+2 by 36+2 at padding 1) is still added, but no grid is.
            ScrollGridHelper.addFramedScrollGrid(eb, List.of(), 1, 1, 2, 2, 1);
            ScrollGridHelper.addFramedScrollGrid(eb, eb.getSlots(), 1, 1, 0, 2, 1);
            ScrollGridHelper.addFramedScrollGrid(eb, eb.getSlots(), 1, 1, 2, -1, 1);
            check(eb, 0, 5, 7, 94, 42);
            grid(eb, 0, 8, 10, 4, 2);
            check(eb, 1, 0, 0, 34, 18);
            grid(eb, 1, 0, 0, 1, 1);
            // Only the first two calls produced grids. The five widgets are one panel per call,
            // including the calls with 0 columns or -1 rows.
            assertEquals(2, eb.scrollGrids().size());
            assertEquals(5, eb.widgets().size());
            check(eb, 2, 1, 1, 54, 38);
        } finally {
            TestHost.config("ui_theme.toml", old);
        }
    }
}
