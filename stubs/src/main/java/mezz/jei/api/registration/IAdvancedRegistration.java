// Stand-in for JEI's IAdvancedRegistration; written from the mod's calls, not from JEI's source.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.advanced.ISimpleRecipeManagerPlugin;
import mezz.jei.api.recipe.types.IRecipeType;

public interface IAdvancedRegistration {
    <T> void addSimpleRecipeManagerPlugin(IRecipeType<T> type, ISimpleRecipeManagerPlugin<T> plugin);
}
