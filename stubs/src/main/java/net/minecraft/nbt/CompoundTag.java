// Stand-in for Minecraft's CompoundTag (a string-keyed NBT map); written from the mod's calls, not from Minecraft's source.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public final class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public @Nullable Tag get(String key) { return tags.get(key); }

    public boolean contains(String key) { return tags.containsKey(key); }

    /**
     * Returns nothing here, unlike Minecraft's CompoundTag.put, which returns the tag that was
     * under the key before.
     */
    public void put(String key, Tag tag) { tags.put(key, Objects.requireNonNull(tag, "tag")); }

    public void putBoolean(String key, boolean value) { put(key, new ByteTag((byte) (value ? 1 : 0))); }

    public void putString(String key, String value) { put(key, new StringTag(value)); }

    /** True for a non-zero byte tag; the fallback when the key is missing or holds another kind of tag. */
    public boolean getBooleanOr(String key, boolean fallback) {
        return tags.get(key) instanceof ByteTag b ? b.value() != 0 : fallback;
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() { return tags.toString(); }
}
