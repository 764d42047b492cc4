// Stand-in for JEI's view of a recipe's built slots; written from the mod's calls, not from JEI's source.
package mezz.jei.api.gui.ingredient;

import java.util.List;
import java.util.Optional;

public interface IRecipeSlotDrawablesView {
    List<IRecipeSlotDrawable> getSlots();

    Optional<IRecipeSlotDrawable> findSlotByName(String name);
}
