package org.hp.hpslib.jei.runtime;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.advanced.ISimpleRecipeManagerPlugin;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Shared JEI lookup scaffold for custom typed recipe channels.
 *
 * <p>Callers provide the current recipe snapshot and extract the item stacks
 * that should participate in item lookup. The base class rebuilds an
 * item-to-recipes index only when the backing recipe snapshot changes.</p>
 */
public class IndexedLookupPlugin<T> implements ISimpleRecipeManagerPlugin<T> {
    private final Supplier<List<T>> recipeSupplier;
    private final Function<T, Collection<ItemStack>> itemExtractor;
    /**
     * Volatile so an index published under the lock is seen by the lock-free read in
     * getOrBuildIndex.
     */
    private volatile CachedIndex<T> cachedIndex;

    public IndexedLookupPlugin(Supplier<List<T>> recipeSupplier, Function<T, Collection<ItemStack>> itemExtractor) {
        this.recipeSupplier = Objects.requireNonNull(recipeSupplier, "recipeSupplier");
        this.itemExtractor = Objects.requireNonNull(itemExtractor, "itemExtractor");
    }

    @Override
    public boolean isHandledInput(ITypedIngredient<?> ingredient) {
        // Input and output share one index, so an item indexed for a recipe matches both
        // directions. It is handled only when indexed or when the hook returns non-null.
        return resolveMatches(ingredient) != null;
    }

    @Override
    public boolean isHandledOutput(ITypedIngredient<?> ingredient) {
        return resolveMatches(ingredient) != null;
    }

    @Override
    public List<T> getRecipesForInput(ITypedIngredient<?> ingredient) {
        List<T> matches = resolveMatches(ingredient);
        return matches == null ? List.of() : matches;
    }

    @Override
    public List<T> getRecipesForOutput(ITypedIngredient<?> ingredient) {
        List<T> matches = resolveMatches(ingredient);
        return matches == null ? List.of() : matches;
    }

    @Override
    public List<T> getAllRecipes() {
        List<T> recipes = this.recipeSupplier.get();
        // A null snapshot is treated as empty.
        return recipes == null ? List.of() : recipes;
    }

    /**
     * Clear the cached item index so the next lookup rebuilds it.
     */
    public void invalidateCache() {
        // Needed when the supplier mutates and returns the same list instance, which the identity
        // check cannot detect.
        this.cachedIndex = null;
    }

    /**
     * Provide a fallback snapshot lookup for ingredients that are not directly
     * indexed by one or more item stacks.
     */
    @Nullable
    protected List<T> lookupExtraIngredient(ITypedIngredient<?> ingredient, List<T> allRecipes) {
        return null;
    }

    /**
     * Resolve matches from the item index first, then the optional fallback
     * hook. No match is represented as `null` internally so callers can
     * distinguish "not handled" from "handled but empty".
     */
    @Nullable
    private List<T> resolveMatches(ITypedIngredient<?> ingredient) {
        CachedIndex<T> index = getOrBuildIndex();
        // Empty stacks and non-item ingredients skip the index and fall through to the hook.
        List<T> matches = ingredient.getItemStack()
                .filter(stack -> !stack.isEmpty())
                .map(ItemStack::getItem)
                .map(index.byItem::get)
                .orElse(null);
        if (matches != null) {
            return matches;
        }

        // The hook receives the same snapshot the index was built from.
        return lookupExtraIngredient(ingredient, index.recipes);
    }

    /**
     * Rebuild the recipe index when the current snapshot instance changes.
     */
    private CachedIndex<T> getOrBuildIndex() {
        List<T> recipes = getAllRecipes();
        CachedIndex<T> current = this.cachedIndex;
        // This is an identity check, not equals: the supplier must return a new list when contents
        // change, or the stale index stays until invalidateCache.
        if (current != null && current.recipes == recipes) {
            return current;
        }

        // Rechecked under the lock so concurrent callers seeing the same new snapshot build the
        // index only once.
        synchronized (this) {
            current = this.cachedIndex;
            if (current != null && current.recipes == recipes) {
                return current;
            }

            CachedIndex<T> rebuilt = buildIndex(recipes);
            this.cachedIndex = rebuilt;
            return rebuilt;
        }
    }

    /**
     * Build an item index using the supplied extractor. Extractors may return
     * several stacks for the same recipe; `LinkedHashSet` keeps only one copy
     * per item while preserving encounter order.
     */
    private CachedIndex<T> buildIndex(List<T> recipes) {
        // Keyed by Item reference, matching the getItem lookup in resolveMatches.
        Map<Item, Set<T>> mutableIndex = new IdentityHashMap<>();

        for (T recipe : recipes) {
            Collection<ItemStack> stacks = this.itemExtractor.apply(recipe);
            if (stacks == null) {
                continue;
            }

            for (ItemStack stack : stacks) {
                if (stack == null || stack.isEmpty()) {
                    continue;
                }

                // A recipe listing one item in several stacks is indexed once for it: two stacks
                // of the same item in recipe R give [R], not [R, R].
                mutableIndex.computeIfAbsent(stack.getItem(), ignored -> new LinkedHashSet<>()).add(recipe);
            }
        }

        Map<Item, List<T>> index = new IdentityHashMap<>(mutableIndex.size());
        for (Map.Entry<Item, Set<T>> entry : mutableIndex.entrySet()) {
            // Per-item lists become immutable, so callers cannot alter the shared index.
            index.put(entry.getKey(), List.copyOf(entry.getValue()));
        }

        return new CachedIndex<>(recipes, Collections.unmodifiableMap(index));
    }

    /**
     * Immutable pairing of one backing snapshot with its derived item index.
     */
    private record CachedIndex<T>(List<T> recipes, Map<Item, List<T>> byItem) {
    }
}
