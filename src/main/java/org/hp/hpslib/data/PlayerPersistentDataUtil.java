package org.hp.hpslib.data;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Persistent-data utility that reads from both:
 * <ul>
 *   <li>native persistent data via {@code Entity.getPersistentData()}</li>
 *   <li>KubeJS entity persistent data, exposed as {@code CompoundTag}</li>
 * </ul>
 */
public final class PlayerPersistentDataUtil {
    private PlayerPersistentDataUtil() {
    }

    /**
     * Returns the native Minecraft persistent data tag.
     */
    @Nullable
    public static CompoundTag getNativePersistentData(@Nullable Entity entity) {
        // Returns null only for a null entity. Otherwise the native compound is returned and
        // writes to it affect the entity.
        return entity == null ? null : entity.getPersistentData();
    }

    /**
     * Returns the KubeJS persistent data compound, when available.
     */
    @Nullable
    public static CompoundTag getKubeJSPersistentData(@Nullable Player player) {
        return KubeJSPersistentDataBridge.get(player);
    }

    /**
     * Reads a tag with priority:
     * <ol>
     *   <li>Native persistent data</li>
     *   <li>KubeJS persistent data fallback</li>
     * </ol>
     */
    @Nullable
    public static Tag getTag(@Nullable Player player, @Nullable String key) {
        // A null player, or a null or empty key, yields null, so hasTag is false and getString
        // returns the fallback.
        if (player == null || key == null || key.isEmpty()) {
            return null;
        }

        CompoundTag nativeData = player.getPersistentData();
        Tag nativeValue = nativeData.get(key);
        // Native data wins: KubeJS data is consulted only when the native compound lacks the key,
        // even if both hold it.
        if (nativeValue != null) {
            return nativeValue;
        }

        CompoundTag kubejsData = KubeJSPersistentDataBridge.get(player);
        return kubejsData == null ? null : kubejsData.get(key);
    }

    /**
     * Returns true when the key exists on either native or KubeJS persistent data.
     */
    public static boolean hasTag(@Nullable Player player, @Nullable String key) {
        return getTag(player, key) != null;
    }

    /**
     * Reads a string value from supported persistent-data backends.
     */
    public static String getString(@Nullable Player player, @Nullable String key, String fallback) {
        Tag tag = getTag(player, key);
        // Returns the fallback for a missing key and whenever asString yields no value.
        return tag == null ? fallback : tag.asString().orElse(fallback);
    }

    /**
     * Reads a boolean flag from native persistent data, not KubeJS.
     */
    public static boolean isFlagSet(@Nullable Entity entity, @Nullable String flagKey) {
        if (entity == null || flagKey == null || flagKey.isEmpty()) {
            return false;
        }
        // Only native data is read, so a flag stored only in KubeJS data reads false here although
        // hasTag would see it.
        return entity.getPersistentData().getBooleanOr(flagKey, false);
    }

    /**
     * Marks a native persistent-data flag once and reports whether this call applied it.
     *
     * @return {@code true} only when the flag was not already set before this call
     */
    public static boolean markAppliedOnce(@Nullable Entity entity, @Nullable String flagKey) {
        if (entity == null || flagKey == null || flagKey.isEmpty()) {
            return false;
        }

        CompoundTag nativeData = entity.getPersistentData();
        // A missing key counts as unset. Once the flag is true, every later call returns false, so
        // only the first caller runs its guarded action.
        if (nativeData.getBooleanOr(flagKey, false)) {
            return false;
        }

        nativeData.putBoolean(flagKey, true);
        return true;
    }

}
