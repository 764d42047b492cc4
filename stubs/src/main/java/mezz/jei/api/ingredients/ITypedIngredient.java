// Stand-in for JEI's ITypedIngredient; written from the mod's calls, not from JEI's source.
package mezz.jei.api.ingredients;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public interface ITypedIngredient<T> {
    T getIngredient();

    /** The stack when this ingredient is an item, else empty. */
    Optional<ItemStack> getItemStack();
}
