// Stand-in for JEI's ISlottedRecipeWidget; written from the mod's calls, not from JEI's source.
package mezz.jei.api.gui.widgets;

import java.util.Optional;

import mezz.jei.api.gui.inputs.RecipeSlotUnderMouse;

public interface ISlottedRecipeWidget extends IRecipeWidget {
    Optional<RecipeSlotUnderMouse> getSlotUnderMouse(double mouseX, double mouseY);
}
