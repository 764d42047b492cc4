package org.hp.hpslib.jei.compat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.world.item.ItemStack;

/**
 * Helpers for recipe-slot building and discovery.
 */
public final class JeiSlotCompat {
    private JeiSlotCompat() {
    }

    /**
     * Add a single item to an existing slot builder.
     */
    public static IRecipeSlotBuilder addItem(IRecipeSlotBuilder slotBuilder, ItemStack stack) {
        // Unlike addItems, this does no filtering; an empty stack is passed straight to the
        // builder.
        return slotBuilder.add(stack);
    }

    /**
     * Add a list of items to one slot.
     */
    public static IRecipeSlotBuilder addItems(IRecipeSlotBuilder slotBuilder, List<ItemStack> stacks) {
        // A null list leaves the builder unchanged. Null and empty stacks are skipped, and the
        // rest keep their order.
        if (stacks != null) {
            for (ItemStack stack : stacks) {
                if (stack == null || stack.isEmpty()) {
                    continue;
                }

                slotBuilder.add(stack);
            }
        }

        return slotBuilder;
    }

    /**
     * Register a single invisible ingredient in the requested role.
     */
    public static void addInvisibleItem(IRecipeLayoutBuilder builder, RecipeIngredientRole role, ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return;
        }

        // The check above keeps nulls out, since List.of rejects null elements.
        builder.addInvisibleIngredients(role).addItemStacks(List.of(stack));
    }

    /**
     * Register a collection of invisible ingredients in the requested role.
     */
    public static void addInvisibleItems(IRecipeLayoutBuilder builder, RecipeIngredientRole role, Collection<ItemStack> stacks) {
        if (stacks == null || stacks.isEmpty()) {
            return;
        }

        List<ItemStack> filtered = new ArrayList<>(stacks.size());
        for (ItemStack stack : stacks) {
            if (stack == null || stack.isEmpty()) {
                continue;
            }

            filtered.add(stack);
        }

        // If every stack was filtered out, no invisible ingredient group is created at all.
        if (filtered.isEmpty()) {
            return;
        }

        builder.addInvisibleIngredients(role).addItemStacks(filtered);
    }

    /**
     * Resolve the ordered JEI slot list by indexed names such as {@code input0},
     * {@code input1}, or a custom prefix used by a category builder.
     */
    public static List<IRecipeSlotDrawable> collectSlotsByPrefix(IRecipeExtrasBuilder builder, String prefix, int count) {
        // Math.max keeps a negative count from making ArrayList throw; the loop then runs zero
        // times.
        List<IRecipeSlotDrawable> slots = new ArrayList<>(Math.max(0, count));

        for (int index = 0; index < count; index++) {
            // Missing names are skipped silently, so the result can be shorter than count and
            // positions shift: without input1, input2 lands at index 1.
            builder.getRecipeSlots().findSlotByName(prefix + index).ifPresent(slots::add);
        }

        return slots;
    }

    /**
     * Return the remaining slot list after removing explicitly excluded slot names.
     * Unnamed slots are treated as having an empty name.
     */
    public static List<IRecipeSlotDrawable> collectSlotsExcludingNames(IRecipeExtrasBuilder builder, Set<String> excludedNames) {
        List<IRecipeSlotDrawable> slots = new ArrayList<>();

        for (IRecipeSlotDrawable slot : builder.getRecipeSlots().getSlots()) {
            // Unnamed slots map to "", so putting "" in excludedNames drops every unnamed slot.
            String slotName = slot.getSlotName().orElse("");
            if (excludedNames.contains(slotName)) {
                continue;
            }

            slots.add(slot);
        }

        return slots;
    }
}
