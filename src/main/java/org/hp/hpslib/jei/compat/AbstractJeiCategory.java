package org.hp.hpslib.jei.compat;

import java.util.Objects;

import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * Common JEI category shell for custom recipe types.
 *
 * <p>Subclasses can focus on layout and drawing while this base class keeps
 * recipe key, title, and icon handling in one place.</p>
 */
public abstract class AbstractJeiCategory<T> implements IRecipeCategory<T> {
    private final JeiRecipeKey<T> recipeKey;
    private final Component title;

    /**
     * Optional category icon.
     */
    @Nullable
    private final IDrawable icon;

    protected AbstractJeiCategory(JeiRecipeKey<T> recipeKey, Component title, @Nullable IDrawable icon) {
        // Key and title are required; icon may be null, and getIcon then returns null.
        this.recipeKey = Objects.requireNonNull(recipeKey, "recipeKey");
        this.title = Objects.requireNonNull(title, "title");
        this.icon = icon;
    }

    /**
     * Returns the shared typed key for this category.
     */
    public final JeiRecipeKey<T> getRecipeKey() {
        return this.recipeKey;
    }

    /**
     * Returns the raw JEI recipe type for APIs that explicitly require it.
     */
    public final IRecipeType<T> getRecipeType() {
        // This is the same instance as recipeKey.raw(), so it matches recipes and plugins
        // registered through the key.
        return this.recipeKey.raw();
    }

    @Override
    public Component getTitle() {
        return this.title;
    }

    @Override
    @Nullable
    public IDrawable getIcon() {
        return this.icon;
    }

    /**
     * 委托给 {@link #getRecipeId}，默认返回 null。
     */
    @Override
    @Nullable
    public final Identifier getIdentifier(T recipe) {
        // Final so subclasses override getRecipeId instead; the default null reports no id for any
        // recipe.
        return getRecipeId(recipe);
    }

    /**
     * Returns the recipe id when the recipe type provides one.
     */
    @Nullable
    protected Identifier getRecipeId(T recipe) {
        return null;
    }
}
