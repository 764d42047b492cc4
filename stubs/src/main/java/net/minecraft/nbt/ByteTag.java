// Stand-in for Minecraft's ByteTag (an NBT byte, also used for booleans); written from the mod's calls, not from Minecraft's source.
package net.minecraft.nbt;

public record ByteTag(byte value) implements Tag {
}
