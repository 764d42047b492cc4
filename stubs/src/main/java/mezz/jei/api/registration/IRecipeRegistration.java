// Stand-in for JEI's IRecipeRegistration; written from the mod's calls, not from JEI's source.
package mezz.jei.api.registration;

import java.util.List;

import mezz.jei.api.recipe.types.IRecipeType;

public interface IRecipeRegistration {
    <T> void addRecipes(IRecipeType<T> type, List<T> recipes);
}
