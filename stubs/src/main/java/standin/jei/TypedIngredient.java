// Stand-in host's JEI typed ingredient: an ItemStack, or any other value (then getItemStack() is empty).
package standin.jei;

import java.util.Optional;

import mezz.jei.api.ingredients.ITypedIngredient;
import net.minecraft.world.item.ItemStack;

public record TypedIngredient<T>(T ingredient) implements ITypedIngredient<T> {
    @Override
    public T getIngredient() {
        return ingredient;
    }

    @Override
    public Optional<ItemStack> getItemStack() {
        return ingredient instanceof ItemStack stack ? Optional.of(stack) : Optional.empty();
    }
}
