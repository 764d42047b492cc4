// Stand-in host's JEI recipe-extras builder: a view of the built slots plus the recorded widgets, input handlers and scroll grids.
package standin.jei;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawablesView;
import mezz.jei.api.gui.inputs.IJeiInputHandler;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.gui.widgets.IRecipeWidget;
import mezz.jei.api.gui.widgets.ISlottedRecipeWidget;

public final class ExtrasBuilder implements IRecipeExtrasBuilder, IRecipeSlotDrawablesView {
    private final List<IRecipeSlotDrawable> slots;
    private final List<IRecipeWidget> widgets = new ArrayList<>();
    private final Map<ISlottedRecipeWidget, List<IRecipeSlotDrawable>> slottedWidgets = new LinkedHashMap<>();
    private final List<IJeiInputHandler> inputHandlers = new ArrayList<>();
    private final List<ScrollGrid> scrollGrids = new ArrayList<>();

    public ExtrasBuilder(List<? extends IRecipeSlotDrawable> slots) {
        this.slots = List.copyOf(slots);
    }

    @Override
    public IRecipeSlotDrawablesView getRecipeSlots() {
        return this;
    }

    @Override
    public List<IRecipeSlotDrawable> getSlots() {
        return slots;
    }

    /** The first slot with this name. */
    @Override
    public Optional<IRecipeSlotDrawable> findSlotByName(String name) {
        return slots.stream().filter(s -> s.getSlotName().filter(name::equals).isPresent()).findFirst();
    }

    @Override
    public void addWidget(IRecipeWidget widget) {
        widgets.add(widget);
    }

    @Override
    public void addSlottedWidget(ISlottedRecipeWidget widget, List<IRecipeSlotDrawable> widgetSlots) {
        slottedWidgets.put(widget, List.copyOf(widgetSlots));
    }

    @Override
    public void addInputHandler(IJeiInputHandler handler) {
        inputHandlers.add(handler);
    }

    @Override
    public ScrollGrid addScrollGridWidget(List<IRecipeSlotDrawable> gridSlots, int columns, int rows) {
        ScrollGrid grid = new ScrollGrid(gridSlots, columns, rows);
        scrollGrids.add(grid);
        return grid;
    }

    public List<IRecipeWidget> widgets() {
        return Collections.unmodifiableList(widgets);
    }

    public Map<ISlottedRecipeWidget, List<IRecipeSlotDrawable>> slottedWidgets() {
        return Collections.unmodifiableMap(slottedWidgets);
    }

    public List<IJeiInputHandler> inputHandlers() {
        return Collections.unmodifiableList(inputHandlers);
    }

    public List<ScrollGrid> scrollGrids() {
        return Collections.unmodifiableList(scrollGrids);
    }
}
