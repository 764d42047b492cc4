// Stand-in for JEI's RecipeSlotUnderMouse (a hit slot and its drawing offset); written from the mod's calls, not from JEI's source.
package mezz.jei.api.gui.inputs;

import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import net.minecraft.client.gui.navigation.ScreenPosition;

public record RecipeSlotUnderMouse(IRecipeSlotDrawable slot, ScreenPosition offset) {
}
