// Stand-in for Minecraft's AbstractTexture (a GPU texture); written from the mod's calls, not from Minecraft's source.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    private boolean closed;

    public boolean isClosed() { return closed; }

    /**
     * Only marks the texture closed here, whereas Minecraft's AbstractTexture frees its GPU
     * texture on close.
     */
    @Override
    public void close() { closed = true; }
}
