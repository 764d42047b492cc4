package org.hp.hpslib.jei.widget;

/**
 * Relative slot placement for {@link ScrollableSlotPanelWidget}.
 *
 * <p>Fixed placements use widget-local X/Y, while scrolling placements are
 * relative to the viewport origin, before scrolling is applied.</p>
 */
public record SlotPlacement(int x, int y) {
}
