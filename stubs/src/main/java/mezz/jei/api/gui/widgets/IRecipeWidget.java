// Stand-in for JEI's IRecipeWidget (drawn with the pose moved to getPosition); written from the mod's calls, not from JEI's source.
package mezz.jei.api.gui.widgets;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenPosition;

public interface IRecipeWidget {
    ScreenPosition getPosition();

    void drawWidget(GuiGraphicsExtractor guiGraphics, double mouseX, double mouseY);
}
