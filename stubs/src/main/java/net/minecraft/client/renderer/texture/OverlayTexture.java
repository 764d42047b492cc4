// Stand-in for Minecraft's OverlayTexture (packed overlay coordinates); written from the mod's calls, not from Minecraft's source.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** Packed (u 0, v 10): no hurt or flash tint. */
    public static final int NO_OVERLAY = 10 << 16;

    private OverlayTexture() {}
}
