// Stand-in for JEI's IJeiInputHandler; written from the mod's calls, not from JEI's source.
package mezz.jei.api.gui.inputs;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.navigation.ScreenRectangle;

public interface IJeiInputHandler {
    ScreenRectangle getArea();

    boolean handleInput(double mouseX, double mouseY, IJeiUserInput input);

    default boolean handleMouseScrolled(double mouseX, double mouseY, double scrollDeltaX, double scrollDeltaY) {
        return false;
    }

    default boolean handleMouseDragged(double mouseX, double mouseY, InputConstants.Key mouseKey, double dragX, double dragY) {
        return false;
    }
}
