// Stand-in for JEI's IRecipeCategory; written from the mod's calls, not from JEI's source.
package mezz.jei.api.recipe.category;

import mezz.jei.api.gui.drawable.IDrawable;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import org.jetbrains.annotations.Nullable;

public interface IRecipeCategory<T> {
    Component getTitle();

    @Nullable
    IDrawable getIcon();

    @Nullable
    Identifier getIdentifier(T recipe);
}
