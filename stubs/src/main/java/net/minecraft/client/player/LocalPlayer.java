// Stand-in for Minecraft's LocalPlayer (the client's own player); written from the mod's calls, not from Minecraft's source.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer() {}
}
