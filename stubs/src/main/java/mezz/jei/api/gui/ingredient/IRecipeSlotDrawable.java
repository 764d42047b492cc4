// Stand-in for JEI's IRecipeSlotDrawable (a placed, drawable recipe slot); written from the mod's calls, not from JEI's source.
package mezz.jei.api.gui.ingredient;

import java.util.Optional;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface IRecipeSlotDrawable {
    Optional<String> getSlotName();

    void setPosition(int x, int y);

    boolean isMouseOver(double mouseX, double mouseY);

    void draw(GuiGraphicsExtractor guiGraphics);

    void drawHoverOverlays(GuiGraphicsExtractor guiGraphics);

    default void draw(GuiGraphicsExtractor guiGraphics, boolean hovered) {
        draw(guiGraphics);
        if (hovered) {
            drawHoverOverlays(guiGraphics);
        }
    }
}
