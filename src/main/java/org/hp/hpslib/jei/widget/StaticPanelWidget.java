/*
 * Paints a single themed panel of fixed size as a JEI recipe widget at a fixed position. The theme
 * is read from the supplier on every draw, with HpslibUiTheme.current as the default, so a theme
 * change shows up without rebuilding the widget. Drawing starts at the local origin, while
 * getPosition supplies the placement.
 */
package org.hp.hpslib.jei.widget;

import java.util.function.Supplier;

import mezz.jei.api.gui.widgets.IRecipeWidget;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenPosition;

import org.hp.hpslib.render.HpslibUiTheme;
import org.hp.hpslib.render.PanelRenderer;
import org.jetbrains.annotations.Nullable;

/**
 * JEI {@link IRecipeWidget} that paints one panel frame.
 */
public final class StaticPanelWidget implements IRecipeWidget {

    private final ScreenPosition position;
    private final int width;
    private final int height;
    private final Supplier<HpslibUiTheme.PanelTheme> themeSupplier;

    public StaticPanelWidget(int x, int y, int width, int height) {
        this(x, y, width, height, HpslibUiTheme::current);
    }

    /**
     * A null supplier falls back to HpslibUiTheme.current, so themeSupplier is never null when
     * drawWidget runs.
     */
    public StaticPanelWidget(int x, int y, int width, int height,
                             @Nullable Supplier<HpslibUiTheme.PanelTheme> themeSupplier) {
        this.position = new ScreenPosition(x, y);
        this.width = width;
        this.height = height;
        this.themeSupplier = themeSupplier != null
                ? themeSupplier
                : HpslibUiTheme::current;
    }

    @Override
    public ScreenPosition getPosition() {
        return position;
    }

    @Override
    public void drawWidget(GuiGraphicsExtractor guiGraphics, double mouseX, double mouseY) {
        // The panel fills exactly width by height from the local origin; the mouse coordinates are
        // ignored.
        PanelRenderer.drawPanel(guiGraphics, 0, 0, width, height, themeSupplier.get());
    }
}
