// Stand-in for JEI's RecipeIngredientRole; written from the mod's calls, not from JEI's source.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole { INPUT, OUTPUT, CATALYST }
