// Stand-in for the JEI type that accepts ingredients (invisible ingredients, slots); written from the mod's calls, not from JEI's source.
package mezz.jei.api.gui.builder;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public interface IIngredientAcceptor {
    IIngredientAcceptor addItemStacks(List<ItemStack> stacks);
}
