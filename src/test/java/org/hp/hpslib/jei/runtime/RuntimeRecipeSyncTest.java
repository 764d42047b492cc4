/*
 * Checks that RuntimeRecipeSync swaps, adds and drops the recipes of one JeiRecipeKey through a
 * JeiRuntime over a shared RecipeManager. Each sync is first told which recipes were registered
 * and is then handed the runtime. What is shown is read back from the manager by the key's raw
 * type.
 */
package org.hp.hpslib.jei.runtime;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.hp.hpslib.jei.compat.JeiRecipeKey;
import org.junit.jupiter.api.Test;
import standin.jei.JeiRuntime;
import standin.jei.RecipeManager;
import standin.jei.Registrations;

class RuntimeRecipeSyncTest {
    /**
     * JUnit makes a fresh test instance per test method, so each test starts with an empty
     * manager.
     */
    final RecipeManager m = new RecipeManager();
    final JeiRecipeKey<String> k = JeiRecipeKey.create("t", "s", String.class);

    /**
     * Builds a sync in the order the tests rely on: mark the old recipes as registered, then hand
     * over the runtime.
     */
    RuntimeRecipeSync<String> sync(JeiRecipeKey<String> key, List<String> old) {
        var s = new RuntimeRecipeSync<>(key);
        s.markRegistered(old);
        s.onRuntimeAvailable(new JeiRuntime(m));
        return s;
    }

    @Test
    void replace() {
        k.registerRecipes(new Registrations(m), List.of("a", "b"));
        var s = sync(k, List.of("a", "b"));
        // Replacing a,b with c,b leaves b shown and appends c, so the manager lists b then c, and
        // the registered count follows the new list.
        assertTrue(s.replaceRecipes(List.of("c", "b")));
        assertEquals(List.of("b", "c"), m.visibleRecipes(k.raw()));
        assertEquals(2, s.getRegisteredCount());
        assertTrue(s.replaceRecipes(List.of()));
        assertEquals(List.of(), m.visibleRecipes(k.raw()));
        assertEquals(0, s.getRegisteredCount());
    }

    @Test
    void refusals() {
        var s = new RuntimeRecipeSync<>(k);
        s.markRegistered(List.of("a"));
        // No runtime has been handed over yet, so the replacement is refused.
        assertFalse(s.replaceRecipes(List.of("b")));
        var k2 = JeiRecipeKey.create("t", "none", String.class);
        var s2 = sync(k2, List.of("x"));
        // The type for key "none" was never registered with the manager, so the call fails and the
        // count keeps the one marked recipe.
        assertFalse(s2.replaceRecipes(List.of("y")));
        assertEquals(1, s2.getRegisteredCount());
        assertEquals(List.of(), m.visibleRecipes(k2.raw()));
    }

    @Test
    void addIfEmptyAndUnavailable() {
        m.registerRecipeType(k.raw());
        var s = sync(k, List.of());
        // An empty list is refused, the first non-empty list succeeds, and any later list is
        // refused because recipes are now present.
        assertFalse(s.addRecipesIfEmpty(List.of()));
        assertTrue(s.addRecipesIfEmpty(List.of("e")));
        assertFalse(s.addRecipesIfEmpty(List.of("f")));
        assertEquals(List.of("e"), m.visibleRecipes(k.raw()));
        // Losing the runtime resets the count and drops the runtime, but the manager keeps showing
        // what was added, and adding is refused without a runtime.
        s.onRuntimeUnavailable();
        assertEquals(0, s.getRegisteredCount());
        assertTrue(s.getRuntime().isEmpty());
        assertEquals(List.of("e"), m.visibleRecipes(k.raw()));
        assertFalse(s.addRecipesIfEmpty(List.of("f")));
    }
}
