/*
 * Callback that paints custom scrolled content, given the scroll offset and the visible band's
 * lower edge.
 */
package org.hp.hpslib.jei.widget;

import net.minecraft.client.gui.GuiGraphicsExtractor;

@FunctionalInterface
public interface ScrollContentDrawer {
    void draw(GuiGraphicsExtractor guiGraphics, int scrollPixels, int revealEndY);
}
