// Stand-in for Minecraft's Player; written from the mod's calls, not from Minecraft's source.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;

public class Player extends Entity {
    public Player() {}
}
