// Stand-in for Minecraft's ResourceManager (looks up resource-pack files); written from the mod's calls, not from Minecraft's source.
package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.Identifier;

public interface ResourceManager {
    Optional<Resource> getResource(Identifier id);
}
