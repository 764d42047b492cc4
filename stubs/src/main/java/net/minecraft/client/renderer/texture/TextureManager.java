// Stand-in for Minecraft's TextureManager (textures by id); written from the mod's calls, not from Minecraft's source.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = new HashMap<>();

    /** Replaces and closes an older texture under the same id. */
    public synchronized void register(Identifier id, AbstractTexture texture) {
        AbstractTexture old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    /** Removes and closes the texture, if any. */
    public synchronized void release(Identifier id) {
        AbstractTexture old = textures.remove(id);
        if (old != null) old.close();
    }

    /**
     * An unknown id gives null in this stub, unlike Minecraft, which loads and registers a texture
     * for the id from resources.
     */
    public synchronized @Nullable AbstractTexture getTexture(Identifier id) { return textures.get(id); }
}
