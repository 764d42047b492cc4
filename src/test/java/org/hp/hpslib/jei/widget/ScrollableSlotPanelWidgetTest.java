/*
 * Builds a ScrollableSlotPanelWidget of eight 18-high slots in a 54-high viewport and checks
 * drawing, hit testing, wheel scrolling and scrollbar dragging. The scroll position is shared
 * state: the wheel and the bar change it, while getSlotUnderMouse and drawing read it, so a slot's
 * offset is minus the scroll. Registering hands the slots, and the widget as an input handler, to
 * the ExtrasBuilder.
 */
package org.hp.hpslib.jei.widget;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants.Key;
import com.mojang.blaze3d.platform.InputConstants.Type;
import java.util.ArrayList;
import java.util.List;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Drawn;
import net.minecraft.client.gui.navigation.ScreenPosition;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.hp.hpslib.render.HpslibUiTheme.PanelBackgroundMode;
import org.hp.hpslib.render.HpslibUiTheme.PanelTheme;
import org.hp.hpslib.render.HpslibUiTheme.ScrollbarMode;
import org.junit.jupiter.api.Test;
import standin.jei.ExtrasBuilder;
import standin.jei.RecipeSlot;
import standin.jei.UserInput;

class ScrollableSlotPanelWidgetTest {
    static final int THUMB = 0xFF00FF00;
    /**
     * A colour-mode theme with a distinct thumb colour, so a thumb draw can be spotted by its
     * colour alone.
     */
    static final PanelTheme T = new PanelTheme(PanelBackgroundMode.COLOR, "", 0xFF111111, 0xFF222222, 0xFF333333,
            ScrollbarMode.COLOR, "", "", 0xFF444444, THUMB, 0xFF555555, null);
    static final Key L = new Key(Type.MOUSE, 0), R = new Key(Type.MOUSE, 1);
    final List<IRecipeSlotDrawable> s = new ArrayList<>();

    // viewport (10,10) 100x54, scrollbar x 96..110, thumb 20 high travelling y 11..43; 8 slots 18 apart
    ScrollableSlotPanelWidget w(int content, boolean always) {
        var p = new ArrayList<SlotPlacement>();
        for (int i = 0; i < 8; i++) {
            s.add(new RecipeSlot(RecipeIngredientRole.OUTPUT, 0, 0, null, List.of(new ItemStack(new Item()))));
            p.add(new SlotPlacement(0, 18 * i));
        }
        return ScrollableSlotPanelWidget.builder(0, 0, 120, 80).viewportBounds(10, 10, 100, 54).contentHeight(content)
                .scrollStep(27).alwaysShowScrollbarThumb(always).slots(s, p).theme(() -> T).build();
    }

    static List<Drawn> draw(ScrollableSlotPanelWidget w) {
        var g = new GuiGraphicsExtractor();
        w.drawWidget(g, -1, -1);
        return g.drawn();
    }

    static boolean thumb(ScrollableSlotPanelWidget w) {
        return draw(w).stream().anyMatch(d -> d.color() == THUMB);
    }

    @Test
    void drawScrollAndRegister() {
        // Content of 54 equals the viewport height, so there is nothing to scroll and the thumb is
        // drawn only when always-show is set. Content of 144 = 8 * 18 does scroll.
        assertFalse(thumb(w(54, false)));
        assertTrue(thumb(w(54, true)));
        var w = w(144, false);
        assertTrue(thumb(w));
        // y 30 is 20 below the viewport top, inside slot 1 (18..36), and at scroll 0 its offset is
        // zero.
        assertEquals(new ScreenPosition(0, 0), w.getSlotUnderMouse(20, 30).get().offset());
        assertSame(s.get(1), w.getSlotUnderMouse(20, 30).get().slot());
        // x 5 is left of the viewport, so the wheel is ignored there. Inside the viewport, one
        // notch down scrolls by the step of 27.
        assertFalse(w.handleMouseScrolled(5, 30, 0, -1));
        assertTrue(w.handleMouseScrolled(20, 30, 0, -1));
        assertEquals(27, w.getScrollPixels());
        var d = draw(w);
        // Only the draws after the scissor are checked. The scissor clips to the viewport inset by
        // 1 and stops before the scrollbar.
        d = d.subList(d.indexOf(new Drawn("scissor", 11, 11, 94, 63, 0, null, null)), d.size());
        // Slot i now sits at 10 + 18i - 27. Slots 1 to 4, at 1, 19, 37 and 55, reach into the clip
        // area, while slot 0 at -17 and the slots from 73 down are skipped.
        assertEquals(List.of(1, 19, 37, 55), d.stream().filter(x -> x.color() == RecipeSlot.BACKGROUND_COLOR && x.x1() == 10).map(Drawn::y1).toList());
        assertEquals("scissor_off", d.get(d.size() - 1).kind());
        var u = w.getSlotUnderMouse(20, 30).get();
        assertSame(s.get(2), u.slot());
        // At scroll 27, y 30 maps to content y 47, which is in slot 2, and the offset is minus the
        // scroll.
        assertEquals(new ScreenPosition(0, -27), u.offset());
        // x 100 is on the scrollbar, not on a slot.
        assertTrue(w.getSlotUnderMouse(100, 30).isEmpty());
        var eb = new ExtrasBuilder(s);
        w.register(eb);
        assertEquals(s, eb.slottedWidgets().get(w));
        assertEquals(List.of(w), eb.inputHandlers());
    }

    @Test
    void leftButtonDrivesScrollbar() {
        var w = w(144, false);
        // The right button never starts a drag, even on the bar.
        assertFalse(w.handleInput(100, 37, new UserInput(R, true)));
        assertFalse(w.handleInput(100, 37, new UserInput(R, false)));
        assertEquals(0, w.getScrollPixels());
        // A left press away from the bar, at x 50, is not consumed.
        assertFalse(w.handleInput(50, 37, new UserInput(L, true)));
        // The maximum scroll is 144 - 54 = 90. Pressing at y 37 matches centring the 20-high thumb
        // at top 27, half way along the 32 pixels of travel from 11, so the scroll becomes 45.
        assertTrue(w.handleInput(100, 37, new UserInput(L, true)));
        assertEquals(45, w.getScrollPixels());
        assertFalse(w.handleMouseDragged(100, 47, R, 0, 10));
        assertEquals(45, w.getScrollPixels());
        // Dragging only follows the left button. 10 pixels of thumb travel is 10/32 of 90, about
        // 28, so the scroll goes from 45 to 73.
        assertTrue(w.handleMouseDragged(100, 47, L, 0, 10));
        assertEquals(73, w.getScrollPixels());
        // The release is consumed and keeps the scroll where the drag left it.
        assertTrue(w.handleInput(100, 47, new UserInput(L, false)));
        assertEquals(73, w.getScrollPixels());
        // After the release, left-button drags no longer move the scroll.
        assertFalse(w.handleMouseDragged(100, 20, L, 0, -27));
        assertEquals(73, w.getScrollPixels());
    }
}
