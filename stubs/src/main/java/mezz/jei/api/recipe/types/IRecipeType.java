// Stand-in for JEI's IRecipeType (a typed recipe category id); written from the mod's calls, not from JEI's source.
package mezz.jei.api.recipe.types;

import net.minecraft.resources.Identifier;

public interface IRecipeType<T> {
    Identifier getUid();

    /** Each call makes a new type; types are compared by uid wherever JEI keys them. */
    static <T> IRecipeType<T> create(String namespace, String path, Class<? extends T> recipeClass) {
        Identifier uid = Identifier.fromNamespaceAndPath(namespace, path);
        return () -> uid;
    }
}
