// Stand-in host's JEI recipe layout builder: records slots and invisible ingredients, then builds RecipeSlots.
package standin.jei;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.gui.builder.IIngredientAcceptor;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.recipe.RecipeIngredientRole;
import net.minecraft.world.item.ItemStack;

public final class LayoutBuilder implements IRecipeLayoutBuilder {
    private final List<SlotBuilder> slots = new ArrayList<>();
    private final Map<RecipeIngredientRole, List<List<ItemStack>>> invisible = new EnumMap<>(RecipeIngredientRole.class);

    @Override
    public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
        SlotBuilder slot = new SlotBuilder(role, x, y);
        slots.add(slot);
        return slot;
    }

    /** Each call opens one group of invisible ingredients for the role. */
    @Override
    public IIngredientAcceptor addInvisibleIngredients(RecipeIngredientRole role) {
        List<ItemStack> group = new ArrayList<>();
        invisible.computeIfAbsent(role, r -> new ArrayList<>()).add(group);
        return new IIngredientAcceptor() {
            @Override
            public IIngredientAcceptor addItemStacks(List<ItemStack> stacks) {
                group.addAll(stacks);
                return this;
            }
        };
    }

    /** New slots from the added slot builders, in order. */
    public List<RecipeSlot> buildSlots() {
        return slots.stream().map(s -> new RecipeSlot(s.role, s.x, s.y, s.name, s.stacks)).toList();
    }

    /** The invisible ingredient groups of a role, in order of the calls. */
    public List<List<ItemStack>> invisibleIngredients(RecipeIngredientRole role) {
        return Collections.unmodifiableList(invisible.getOrDefault(role, List.of()));
    }

    private static final class SlotBuilder implements IRecipeSlotBuilder {
        private final RecipeIngredientRole role;
        private final int x;
        private final int y;
        private final List<ItemStack> stacks = new ArrayList<>();
        private String name;

        SlotBuilder(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        @Override
        public IRecipeSlotBuilder add(ItemStack stack) {
            stacks.add(stack);
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStacks(List<ItemStack> list) {
            stacks.addAll(list);
            return this;
        }

        @Override
        public IRecipeSlotBuilder setSlotName(String name) {
            this.name = name;
            return this;
        }
    }
}
