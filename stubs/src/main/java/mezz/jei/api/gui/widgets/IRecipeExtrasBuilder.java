// Stand-in for JEI's IRecipeExtrasBuilder; written from the mod's calls, not from JEI's source.
package mezz.jei.api.gui.widgets;

import java.util.List;

import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawablesView;
import mezz.jei.api.gui.inputs.IJeiInputHandler;
import mezz.jei.api.gui.placement.IPlaceable;

public interface IRecipeExtrasBuilder {
    IRecipeSlotDrawablesView getRecipeSlots();

    void addWidget(IRecipeWidget widget);

    void addSlottedWidget(ISlottedRecipeWidget widget, List<IRecipeSlotDrawable> slots);

    void addInputHandler(IJeiInputHandler handler);

    IPlaceable<?> addScrollGridWidget(List<IRecipeSlotDrawable> slots, int columns, int rows);
}
