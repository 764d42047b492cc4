// Stand-in for Minecraft's StringTag (an NBT string); written from the mod's calls, not from Minecraft's source.
package net.minecraft.nbt;

import java.util.Objects;
import java.util.Optional;

public record StringTag(String value) implements Tag {
    public StringTag {
        Objects.requireNonNull(value, "value");
    }

    @Override
    public Optional<String> asString() { return Optional.of(value); }
}
