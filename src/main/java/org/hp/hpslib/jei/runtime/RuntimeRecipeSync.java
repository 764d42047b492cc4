/*
 * Keeps one JEI category's runtime recipe list in step with a data source by remembering the exact
 * snapshot it last showed. Callers record the initial snapshot with markRegistered and hand over
 * the runtime through onRuntimeAvailable. replaceRecipes then hides that snapshot and adds the new
 * one, while onRuntimeUnavailable drops both.
 */
package org.hp.hpslib.jei.runtime;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.runtime.IJeiRuntime;

import org.hp.hpslib.Hpslib;
import org.hp.hpslib.jei.compat.JeiRecipeKey;

/**
 * Shared helper for JEI runtime recipe refresh.
 *
 * <p>It tracks the currently registered snapshot for one
 * {@link JeiRecipeKey}, so callers do not need to keep that bookkeeping in each
 * individual JEI plugin.</p>
 */
public final class RuntimeRecipeSync<T> {
    private final JeiRecipeKey<T> recipeKey;
    private volatile IJeiRuntime jeiRuntime;
    /**
     * Starts empty and is only ever set to immutable copies, so hideRecipes later receives exactly
     * the list that was shown.
     */
    private volatile List<T> registeredRecipes = List.of();

    public RuntimeRecipeSync(JeiRecipeKey<T> recipeKey) {
        this.recipeKey = Objects.requireNonNull(recipeKey, "recipeKey");
    }

    /**
     * 记录当前已注册（处于显示中）的初始 snapshot。
     */
    public synchronized void markRegistered(Collection<T> initialRecipes) {
        this.registeredRecipes = (initialRecipes == null || initialRecipes.isEmpty()) ? List.of() : List.copyOf(initialRecipes);
    }

    public void onRuntimeAvailable(IJeiRuntime runtime) {
        this.jeiRuntime = runtime;
    }

    public synchronized void onRuntimeUnavailable() {
        this.jeiRuntime = null;
        // Clearing the tracked snapshot means a later runtime starts with nothing to hide.
        this.registeredRecipes = List.of();
    }

    public Optional<IJeiRuntime> getRuntime() {
        return Optional.ofNullable(this.jeiRuntime);
    }

    public int getRegisteredCount() {
        return this.registeredRecipes.size();
    }

    /**
     * 每次完整刷新前都先隐藏旧 snapshot，再注入新 snapshot，避免 JEI runtime list 与真实数据源漂移。
     */
    public synchronized boolean replaceRecipes(Collection<T> newRecipes) {
        // The volatile field is read once so the null check and the later use see the same
        // runtime.
        IJeiRuntime runtime = this.jeiRuntime;
        if (runtime == null) {
            return false;
        }

        IRecipeManager recipeManager = runtime.getRecipeManager();
        // When the manager has no type for this category id, the tracked snapshot stays unchanged
        // and false is returned.
        if (recipeManager.getRecipeType(this.recipeKey.id()).isEmpty()) {
            Hpslib.LOGGER.error("JEI recipe category {} is not registered, skipping runtime recipe refresh", this.recipeKey.id());
            return false;
        }

        // Hiding comes before adding. With 3 tracked recipes and an empty new collection, all 3
        // are hidden and nothing is added. Tracking ends empty and the call still returns true.
        if (!this.registeredRecipes.isEmpty()) {
            recipeManager.hideRecipes(this.recipeKey.raw(), this.registeredRecipes);
            this.registeredRecipes = List.of();
        }

        List<T> sanitized = (newRecipes == null || newRecipes.isEmpty()) ? List.of() : List.copyOf(newRecipes);
        if (!sanitized.isEmpty()) {
            recipeManager.addRecipes(this.recipeKey.raw(), sanitized);
            this.registeredRecipes = sanitized;
        }

        return true;
    }

    public synchronized boolean addRecipesIfEmpty(Collection<T> recipes) {
        // Only seeds the category when nothing is tracked. The nested synchronized call is
        // reentrant on the same monitor.
        if (!this.registeredRecipes.isEmpty() || recipes == null || recipes.isEmpty()) {
            return false;
        }

        return replaceRecipes(recipes);
    }
}
