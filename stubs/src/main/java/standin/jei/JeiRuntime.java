// Stand-in host's JEI runtime, giving access to its recipe manager.
package standin.jei;

import mezz.jei.api.runtime.IJeiRuntime;

/**
 * Exposes only the recipe manager, while JEI's runtime also gives the ingredient manager, overlays
 * and more.
 */
public final class JeiRuntime implements IJeiRuntime {
    private final RecipeManager recipeManager;

    public JeiRuntime(RecipeManager recipeManager) {
        this.recipeManager = recipeManager;
    }

    @Override
    public RecipeManager getRecipeManager() {
        return recipeManager;
    }
}
