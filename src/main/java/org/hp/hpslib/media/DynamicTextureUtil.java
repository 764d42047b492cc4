/*
 * Converts a BufferedImage to a NativeImage one pixel at a time and wraps a NativeImage in a
 * labelled DynamicTexture with a chosen filter; LocalImageAssets chains both steps.
 */
package org.hp.hpslib.media;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.image.BufferedImage;

import net.minecraft.client.renderer.texture.DynamicTexture;

/**
 * Turns AWT images into textures the client can register.
 */
public final class DynamicTextureUtil {
	private DynamicTextureUtil() {}

	/** Copies every pixel, as ARGB, into a new image of the same size. */
	public static NativeImage toNativeImage(BufferedImage image) {
		NativeImage nativeImage = new NativeImage(image.getWidth(), image.getHeight(), false);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				// getRGB reports each pixel as an ARGB int, which is passed on unchanged.
				nativeImage.setPixel(x, y, image.getRGB(x, y));
			}
		}
		return nativeImage;
	}

	/** Wraps the image in a labelled texture, filtered smoothly when asked and nearest otherwise. */
	public static DynamicTexture createDynamicTexture(String label, NativeImage image, boolean smoothFilter) {
		// The label is handed over as a supplier and read only when the texture asks for it.
		DynamicTexture texture = new DynamicTexture(() -> label, image);
		// The second flag, mipmapping, is always off.
		texture.setFilter(smoothFilter, false);
		return texture;
	}
}
