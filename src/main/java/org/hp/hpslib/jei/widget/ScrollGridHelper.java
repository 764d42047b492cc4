/*
 * Places JEI's built-in scroll-grid widget for a list of output slots at a given position, with an
 * optional frame. The framed variant sizes a panel from the JeiLayout grid dimensions plus padding
 * on every side, adds it first, then places the grid inset by that padding. The plain variant does
 * only the placement.
 */
package org.hp.hpslib.jei.widget;

import java.util.List;

import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.placement.IPlaceable;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;

import org.hp.hpslib.layout.JeiLayout;

/**
 * Helper for JEI's scroll-grid widget.
 */
public final class ScrollGridHelper {

    private ScrollGridHelper() {
    }

    public static void addFramedScrollGrid(
            IRecipeExtrasBuilder extras,
            List<IRecipeSlotDrawable> outputSlots,
            int x,
            int y,
            int cols,
            int rows,
            int padding
    ) {
        // Negative padding counts as zero, so the frame is never smaller than the grid; with
        // padding 3, a grid 80 wide gets a frame 86 wide.
        int safePadding = Math.max(0, padding);
        int gridWidth = JeiLayout.scrollGridWidth(cols);
        int gridHeight = JeiLayout.scrollGridHeight(rows);
        int frameWidth = gridWidth + safePadding * 2;
        int frameHeight = gridHeight + safePadding * 2;

        extras.addWidget(new StaticPanelWidget(x, y, frameWidth, frameHeight));
        addScrollGrid(extras, outputSlots, x + safePadding, y + safePadding, cols, rows);
    }

    public static void addScrollGrid(
            IRecipeExtrasBuilder extras,
            List<IRecipeSlotDrawable> outputSlots,
            int x,
            int y,
            int cols,
            int rows
    ) {
        // Nothing is added for a null or empty slot list or for non-positive dimensions, but the
        // framed variant has already added its panel by then.
        if (outputSlots == null || outputSlots.isEmpty() || cols <= 0 || rows <= 0) {
            return;
        }
        IPlaceable<?> scrollGrid = extras.addScrollGridWidget(outputSlots, cols, rows);
        scrollGrid.setPosition(x, y);
    }
}
