/*
 * Finds kjs$getPersistentData by reflection once per runtime class, caching the Method or an empty
 * result in a ClassValue. get() then invokes it, and any non-CompoundTag result or thrown
 * exception reads as absent, so callers only ever see a tag or null.
 */
package org.hp.hpslib.data;

import java.lang.reflect.Method;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Reads KubeJS's per-entity persistent data without a compile-time dependency on KubeJS, which adds
 * {@code kjs$getPersistentData()} to the entity classes when it is loaded.
 */
final class KubeJSPersistentDataBridge {
    /**
     * The getter looked up once per entity class; empty where KubeJS is absent.
     */
    private static final ClassValue<Optional<Method>> GETTERS = new ClassValue<>() {
        @Override
        protected Optional<Method> computeValue(Class<?> type) {
            try {
                // getMethod sees public methods only, inherited ones included, so subclasses of a
                // class that has the getter find it too.
                return Optional.of(type.getMethod("kjs$getPersistentData"));
            } catch (NoSuchMethodException | SecurityException e) {
                return Optional.empty();
            }
        }
    };

    private KubeJSPersistentDataBridge() {
    }

    /**
     * Returns the KubeJS persistent compound, or null for a null player, without KubeJS, or when the call fails.
     */
    @Nullable
    static CompoundTag get(@Nullable Player player) {
        if (player == null) {
            return null;
        }
        // Keyed by the runtime class, so each player subclass gets its own cache entry.
        Method getter = GETTERS.get(player.getClass()).orElse(null);
        if (getter == null) {
            return null;
        }
        try {
            // A null result or any other type also yields null through the instanceof pattern.
            return getter.invoke(player) instanceof CompoundTag tag ? tag : null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
