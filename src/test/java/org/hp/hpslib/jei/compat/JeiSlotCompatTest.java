/*
 * Checks JeiSlotCompat's filtering on recorded builders: null, EMPTY and zero-count stacks are
 * skipped and the order of the rest is kept; invisible ingredients are grouped per role, and calls
 * carrying only empty stacks record nothing; slots are collected by name prefix or by excluded
 * names.
 */
package org.hp.hpslib.jei.compat;

import static mezz.jei.api.recipe.RecipeIngredientRole.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.jei.ExtrasBuilder;
import standin.jei.LayoutBuilder;
import standin.jei.RecipeSlot;

class JeiSlotCompatTest {
    final ItemStack a = new ItemStack(new Item()), b = new ItemStack(new Item()), e = ItemStack.EMPTY;

    @Test
    void addItems() {
        var lb = new LayoutBuilder();
        JeiSlotCompat.addItems(lb.addSlot(INPUT, 0, 0), Arrays.asList(b, null, e, new ItemStack(new Item(), 0), a));
        // The zero-count stack is dropped along with null and EMPTY, leaving b then a in list
        // order.
        assertEquals(List.of(b, a), lb.buildSlots().get(0).getItemStacks());
    }

    @Test
    void invisible() {
        var lb = new LayoutBuilder();
        JeiSlotCompat.addInvisibleItem(lb, INPUT, e);
        JeiSlotCompat.addInvisibleItem(lb, INPUT, null);
        JeiSlotCompat.addInvisibleItems(lb, INPUT, Arrays.asList(null, e));
        JeiSlotCompat.addInvisibleItems(lb, INPUT, List.of());
        // Calls carrying only empty stacks leave no entry at all, not even an empty group.
        assertEquals(List.of(), lb.invisibleIngredients(INPUT));
        JeiSlotCompat.addInvisibleItem(lb, OUTPUT, a);
        JeiSlotCompat.addInvisibleItems(lb, INPUT, Arrays.asList(b, e, null, a));
        assertEquals(List.of(List.of(a)), lb.invisibleIngredients(OUTPUT));
        // One addInvisibleItems call yields one group holding its non-empty stacks in order.
        assertEquals(List.of(List.of(b, a)), lb.invisibleIngredients(INPUT));
    }

    @Test
    void collect() {
        var s = Arrays.stream(new String[] {"in2", null, "x", "in0"}).map(n -> new RecipeSlot(INPUT, 0, 0, n, List.of())).toList();
        var eb = new ExtrasBuilder(s);
        // in0 comes before in2 although in2 was added first; the unnamed slot, "x" and the missing
        // in1 are left out, and a negative count gives an empty list.
        assertEquals(List.of(s.get(3), s.get(0)), JeiSlotCompat.collectSlotsByPrefix(eb, "in", 3));
        assertEquals(List.of(), JeiSlotCompat.collectSlotsByPrefix(eb, "in", -1));
        // With "" in the excluded set the unnamed slot is dropped too; the next line shows it kept
        // when "" is not excluded.
        assertEquals(List.of(s.get(0), s.get(2)), JeiSlotCompat.collectSlotsExcludingNames(eb, Set.of("in0", "")));
        assertEquals(List.of(s.get(0), s.get(1), s.get(3)), JeiSlotCompat.collectSlotsExcludingNames(eb, Set.of("x")));
    }
}
