/*
 * Checks JeiRecipeKey's helpers against recorded registrations: recipes, the lookup plugin and
 * catalysts are all filed under the key's raw type, the id is built from namespace and path, and
 * EMPTY or null catalysts are dropped. It also checks that AbstractJeiCategory returns the key's
 * raw type, title and icon unchanged, and that getIdentifier goes through the overridable
 * getRecipeId, which yields null unless overridden.
 */
package org.hp.hpslib.jei.compat;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import mezz.jei.api.gui.drawable.IDrawable;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.hp.hpslib.jei.runtime.IndexedLookupPlugin;
import org.junit.jupiter.api.Test;
import standin.jei.RecipeManager;
import standin.jei.Registrations;

class JeiRecipeKeyTest {
    static class Cat extends AbstractJeiCategory<String> {
        Cat(JeiRecipeKey<String> k, Component t, IDrawable i) {
            super(k, t, i);
        }
    }

    @Test
    void registersUnderKeyType() {
        var k = JeiRecipeKey.create("t", "r", String.class);
        var reg = new Registrations(new RecipeManager());
        k.registerRecipes(reg, List.of("a", "b"));
        // The plugin's snapshot and stack function are empty; only its identity in the
        // registration is compared.
        var p = new IndexedLookupPlugin<String>(List::of, r -> List.of());
        k.registerLookupPlugin(reg, p);
        var s = new ItemStack(new Item());
        k.registerCatalyst(reg, ItemStack.EMPTY);
        k.registerCatalyst(reg, null);
        k.registerCatalyst(reg, s);
        assertEquals(Identifier.fromNamespaceAndPath("t", "r"), k.id());
        assertEquals(List.of("a", "b"), reg.recipes(k.raw()));
        assertEquals(List.of(p), reg.plugins(k.raw()));
        // Of the three catalysts only the real stack is recorded.
        assertEquals(List.of(s), reg.catalysts(k.raw()));
    }

    @Test
    void category() {
        var k = JeiRecipeKey.create("t", "c", String.class);
        Component t = Component.literal("T");
        IDrawable i = new IDrawable() {};
        var c = new Cat(k, t, i);
        // assertSame: the category hands back the key's own raw type object, not an equal copy.
        assertSame(k.raw(), c.getRecipeType());
        assertSame(t, c.getTitle());
        assertSame(i, c.getIcon());
        assertNull(c.getIdentifier("x"));
        var id = Identifier.fromNamespaceAndPath("t", "x");
        // The anonymous subclass maps only "x" to an id; a null icon is accepted and returned as
        // null.
        var c2 = new Cat(k, t, null) {
            @Override
            protected Identifier getRecipeId(String r) {
                return r.equals("x") ? id : null;
            }
        };
        assertSame(id, c2.getIdentifier("x"));
        assertNull(c2.getIcon());
    }
}
