// Stand-in for JEI's IRecipeCatalystRegistration; written from the mod's calls, not from JEI's source.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.types.IRecipeType;
import net.minecraft.world.item.ItemStack;

public interface IRecipeCatalystRegistration {
    void addCraftingStation(IRecipeType<?> type, ItemStack stack);
}
