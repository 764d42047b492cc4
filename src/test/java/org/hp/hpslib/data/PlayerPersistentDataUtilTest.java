/*
 * Checks PlayerPersistentDataUtil against players with and without a kjs$getPersistentData method:
 * Kjs returns a tag the test fills, Broken throws from it. markAppliedOnce returns true only the
 * first time for a key and refuses null players and empty keys. Lookups read the native persistent
 * data first and fall back to the KubeJS tag; a missing or throwing getter counts as no KubeJS
 * data.
 */
package org.hp.hpslib.data;

import static org.hp.hpslib.data.PlayerPersistentDataUtil.*;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;

class PlayerPersistentDataUtilTest {
    public static class Kjs extends Player {
        final CompoundTag k = new CompoundTag();

        /**
         * Public, so the getMethod lookup in KubeJSPersistentDataBridge can find it.
         */
        public CompoundTag kjs$getPersistentData() {
            return k;
        }
    }

    public static class Broken extends Player {
        public CompoundTag kjs$getPersistentData() {
            throw new IllegalStateException();
        }
    }

    @Test
    void markAppliedOnceOnlyOnce() {
        Player p = new Player();
        assertFalse(isFlagSet(p, "f"));
        assertTrue(markAppliedOnce(p, "f"));
        assertTrue(isFlagSet(p, "f"));
        assertFalse(markAppliedOnce(p, "f"));
        // A null player or an empty key returns false and, as the next line checks, writes
        // nothing.
        assertFalse(markAppliedOnce(null, "f") || markAppliedOnce(p, "") || isFlagSet(null, "f") || isFlagSet(p, ""));
        assertFalse(p.getPersistentData().contains(""));
    }

    @Test
    void kubeJsDataIsTheFallback() {
        Kjs p = new Kjs();
        p.k.putString("a", "kjs");
        p.k.putString("b", "kb");
        p.k.putBoolean("c", true);
        p.k.putString("", "e");
        p.getPersistentData().putString("b", "nat");
        assertSame(p.k, getKubeJSPersistentData(p));
        assertEquals(new StringTag("kjs"), getTag(p, "a"));
        assertEquals("kjs", getString(p, "a", "x"));
        // "b" exists in both tags, and the native value "nat" wins.
        assertEquals("nat", getString(p, "b", "x"));
        assertTrue(hasTag(p, "c"));
        // "c" holds a boolean, so getString returns the fallback "x" even though hasTag is true.
        assertEquals("x", getString(p, "c", "x"));
        // An empty key reports absent even though the KubeJS tag holds an entry under "".
        assertFalse(hasTag(p, "d") || hasTag(p, ""));
        Player q = new Player();
        assertNull(getKubeJSPersistentData(q));
        assertFalse(hasTag(q, "a"));
        Broken r = new Broken();
        // The exception thrown by Broken surfaces as null rather than propagating.
        assertNull(getKubeJSPersistentData(r));
        assertFalse(hasTag(r, "a"));
    }
}
