// Stand-in for Minecraft's ClientLevel (the client's world, identity-compared); written from the mod's calls, not from Minecraft's source.
package net.minecraft.client.multiplayer;

/**
 * Holds no world state, unlike Minecraft's ClientLevel, which holds the client's loaded chunks and
 * entities.
 */
public class ClientLevel {
    public ClientLevel() {}
}
