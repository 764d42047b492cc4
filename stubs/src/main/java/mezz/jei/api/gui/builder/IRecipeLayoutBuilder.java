// Stand-in for JEI's IRecipeLayoutBuilder; written from the mod's calls, not from JEI's source.
package mezz.jei.api.gui.builder;

import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);

    IIngredientAcceptor addInvisibleIngredients(RecipeIngredientRole role);
}
