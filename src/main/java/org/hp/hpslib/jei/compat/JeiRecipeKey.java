package org.hp.hpslib.jei.compat;

import java.util.List;
import java.util.Objects;

import mezz.jei.api.recipe.advanced.ISimpleRecipeManagerPlugin;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IAdvancedRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Generic JEI-facing registration handle for one recipe category.
 *
 * <p>It wraps a typed JEI recipe type so the same object can be used across
 * plugin registration, category definitions, recipe injection, and lookup
 * wiring.</p>
 */
public final class JeiRecipeKey<T> {
    /**
     * The backing JEI recipe type for this category.
     */
    private final IRecipeType<T> rawType;

    /**
     * Private constructor that wraps an already-created JEI type.
     */
    private JeiRecipeKey(IRecipeType<T> rawType) {
        this.rawType = Objects.requireNonNull(rawType, "rawType");
    }

    /**
     * Create a typed key for this category.
     */
    public static <T> JeiRecipeKey<T> create(String namespace, String path, Class<? extends T> recipeClass) {
        // Each call creates a new type, so create one key per category and share it across
        // registration, category and lookup.
        return new JeiRecipeKey<>(IRecipeType.create(namespace, path, recipeClass));
    }

    /**
     * Return the JEI category id.
     */
    public Identifier id() {
        // RuntimeRecipeSync uses this uid to check that the category is registered before
        // refreshing.
        return this.rawType.getUid();
    }

    /**
     * Expose the raw JEI recipe type for callers that explicitly need it.
     */
    public IRecipeType<T> raw() {
        return this.rawType;
    }

    /**
     * Register static or runtime recipes into this category.
     */
    public void registerRecipes(IRecipeRegistration registration, List<T> recipes) {
        registration.addRecipes(this.rawType, recipes);
    }

    /**
     * Register a JEI lookup plugin for this category, keyed by the same recipe
     * type used in recipe registration.
     */
    public void registerLookupPlugin(IAdvancedRegistration registration, ISimpleRecipeManagerPlugin<T> plugin) {
        // Uses the same rawType as registerRecipes, so the plugin answers lookups for this
        // category's recipes.
        registration.addSimpleRecipeManagerPlugin(this.rawType, plugin);
    }

    /**
     * Optionally register a catalyst item for this category.
     *
     * <p>Passing {@code null} or an empty stack is allowed and does nothing.</p>
     */
    public void registerCatalyst(IRecipeCatalystRegistration registration, ItemStack stack) {
        // Null or empty stacks register no catalyst.
        if (stack == null || stack.isEmpty()) {
            return;
        }

        registration.addCraftingStation(this.rawType, stack);
    }
}
