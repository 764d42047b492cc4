// Stand-in for JEI's IScalableDrawable (drawn stretched to a rectangle); written from the mod's calls, not from JEI's source.
package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface IScalableDrawable {
    void draw(GuiGraphicsExtractor guiGraphics, int x, int y, int width, int height);
}
