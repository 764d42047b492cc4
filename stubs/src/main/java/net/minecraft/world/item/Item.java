// Stand-in for Minecraft's Item (identity-compared); written from the mod's calls, not from Minecraft's source.
package net.minecraft.world.item;

public class Item {
    private final String description;

    public Item() { this(null); }

    public Item(String description) { this.description = description; }

    @Override
    public String toString() { return description != null ? description : super.toString(); }
}
