// Stand-in for JEI's IRecipeManager (runtime recipe lookup, add and hide); written from the mod's calls, not from JEI's source.
package mezz.jei.api.recipe;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.recipe.types.IRecipeType;
import net.minecraft.resources.Identifier;

public interface IRecipeManager {
    Optional<IRecipeType<?>> getRecipeType(Identifier uid);

    <T> void addRecipes(IRecipeType<T> type, List<T> recipes);

    <T> void hideRecipes(IRecipeType<T> type, Collection<T> recipes);
}
