// Stand-in for Minecraft's Tag (an NBT value); written from the mod's calls, not from Minecraft's source.
package net.minecraft.nbt;

import java.util.Optional;

public interface Tag {
    /** Present only for string tags. */
    default Optional<String> asString() { return Optional.empty(); }
}
