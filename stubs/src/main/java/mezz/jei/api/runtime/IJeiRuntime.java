// Stand-in for JEI's IJeiRuntime; written from the mod's calls, not from JEI's source.
package mezz.jei.api.runtime;

import mezz.jei.api.recipe.IRecipeManager;

public interface IJeiRuntime {
    IRecipeManager getRecipeManager();
}
