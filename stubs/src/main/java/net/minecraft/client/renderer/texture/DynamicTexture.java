// Stand-in for Minecraft's DynamicTexture (a texture backed by a NativeImage); written from the mod's calls, not from Minecraft's source.
package net.minecraft.client.renderer.texture;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private final Supplier<String> label;
    private final NativeImage pixels;
    private boolean blur;

    /**
     * Nothing is uploaded to a GPU texture here, unlike Minecraft's DynamicTexture, which uploads
     * the image when it is created.
     */
    public DynamicTexture(Supplier<String> label, NativeImage image) {
        this.label = label;
        this.pixels = image;
    }

    public NativeImage getPixels() { return pixels; }

    public String getLabel() { return label.get(); }

    public void setFilter(boolean blur, boolean mipmap) { this.blur = blur; }

    public boolean isBlur() { return blur; }

    /** Also closes the image. */
    @Override
    public void close() {
        super.close();
        pixels.close();
    }
}
