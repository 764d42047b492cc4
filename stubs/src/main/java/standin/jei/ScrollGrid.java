// Stand-in host's JEI scroll-grid widget: keeps its slots, columns, rows and position.
package standin.jei;

import java.util.List;

import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.placement.IPlaceable;
import net.minecraft.client.gui.navigation.ScreenPosition;

public final class ScrollGrid implements IPlaceable<ScrollGrid> {
    private final List<IRecipeSlotDrawable> slots;
    private final int columns;
    private final int rows;
    private ScreenPosition position = new ScreenPosition(0, 0);

    public ScrollGrid(List<IRecipeSlotDrawable> slots, int columns, int rows) {
        this.slots = List.copyOf(slots);
        this.columns = columns;
        this.rows = rows;
    }

    @Override
    public ScrollGrid setPosition(int x, int y) {
        position = new ScreenPosition(x, y);
        return this;
    }

    public List<IRecipeSlotDrawable> getSlots() {
        return slots;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    public ScreenPosition getPosition() {
        return position;
    }
}
