/*
 * Exercises IndexedLookupPlugin with a snapshot field the test swaps and Arrays::asList as each
 * recipe's stack list, which answers both input and output lookups. The subclass sends the string
 * "fluid" through lookupExtraIngredient, returning every recipe, and gives null for any other
 * non-item ingredient. The test covers item lookups, empty and unknown ingredients, a new snapshot
 * object picked up without invalidation, an in-place change after invalidateCache, and a null
 * snapshot giving empty results.
 */
package org.hp.hpslib.jei.runtime;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import mezz.jei.api.ingredients.ITypedIngredient;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.jei.TypedIngredient;

class IndexedLookupPluginTest {
    static final Item A = new Item(), B = new Item(), C = new Item();
    List<ItemStack[]> snap;
    final IndexedLookupPlugin<ItemStack[]> p = new IndexedLookupPlugin<>(() -> snap, Arrays::asList) {
        @Override
        protected List<ItemStack[]> lookupExtraIngredient(ITypedIngredient<?> i, List<ItemStack[]> all) {
            return "fluid".equals(i.getIngredient()) ? all : null;
        }
    };

    static List<ItemStack[]> l(ItemStack[]... r) {
        return List.of(r);
    }

    static ITypedIngredient<?> t(Object o) {
        return new TypedIngredient<>(o instanceof Item i ? new ItemStack(i) : o);
    }

    @Test
    void lookup() {
        // r1 holds two A stacks, one with count 2, yet must be listed once for A.
        ItemStack[] r1 = {new ItemStack(A), new ItemStack(A, 2), new ItemStack(B)}, r2 = {new ItemStack(B)}, r3 = {new ItemStack(C)};
        snap = l(r1, r2);
        assertEquals(l(r1), p.getRecipesForInput(t(A)));
        assertEquals(l(r1, r2), p.getRecipesForOutput(t(B)));
        assertTrue(p.isHandledOutput(t(A)));
        assertFalse(p.isHandledInput(t(C)));
        assertEquals(List.of(), p.getRecipesForInput(t(C)));
        assertFalse(p.isHandledInput(t(ItemStack.EMPTY)));
        // "gas" gets null from lookupExtraIngredient, which counts as unhandled and gives an empty
        // list.
        assertFalse(p.isHandledInput(t("gas")));
        assertEquals(List.of(), p.getRecipesForOutput(t("gas")));
        // assertSame: the list returned by lookupExtraIngredient is passed through as is.
        assertSame(snap, p.getRecipesForInput(t("fluid")));
        assertTrue(p.isHandledOutput(t("fluid")));

        // Replacing the snapshot object is enough for C to be found without calling
        // invalidateCache.
        snap = l(r3);
        assertEquals(l(r3), p.getRecipesForInput(t(C)));
        assertFalse(p.isHandledInput(t(A)));

        var m = new ArrayList<>(l(r1));
        snap = m;
        assertFalse(p.isHandledInput(t(C)));
        // The change is made in place, so invalidateCache is called before C is looked up again.
        m.add(r3);
        p.invalidateCache();
        assertEquals(l(r3), p.getRecipesForOutput(t(C)));

        // A null snapshot counts as no recipes, even on the fluid path.
        snap = null;
        assertFalse(p.isHandledInput(t(A)));
        assertEquals(List.of(), p.getRecipesForInput(t("fluid")));
    }
}
