// Stand-in for Minecraft's Entity (position plus persistent data); written from the mod's calls, not from Minecraft's source.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;

public class Entity {
    private final CompoundTag persistentData = new CompoundTag();
    private double x, y, z;

    public Entity() {}

    /** The entity's own compound; writes to it stay on the entity. */
    public CompoundTag getPersistentData() { return persistentData; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
}
