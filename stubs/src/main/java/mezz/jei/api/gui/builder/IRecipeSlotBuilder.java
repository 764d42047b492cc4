// Stand-in for JEI's IRecipeSlotBuilder; written from the mod's calls, not from JEI's source.
package mezz.jei.api.gui.builder;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public interface IRecipeSlotBuilder extends IIngredientAcceptor {
    IRecipeSlotBuilder add(ItemStack stack);

    @Override
    IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks);

    IRecipeSlotBuilder setSlotName(String name);
}
