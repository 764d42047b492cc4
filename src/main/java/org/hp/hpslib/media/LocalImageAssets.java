/*
 * Reads a disk image with ImageIO, converts it and wraps it through DynamicTextureUtil, and
 * registers the texture with the client's texture manager; every failure path logs and returns
 * false instead of throwing.
 */
package org.hp.hpslib.media;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

import org.hp.hpslib.Hpslib;

/**
 * Registers image files from disk as client textures.
 */
public final class LocalImageAssets {
	private LocalImageAssets() {}

	/**
	 * Reads the image file and registers it under the id, replacing an older texture under the same id.
	 *
	 * @return false, with a log line, when the file can't be read as an image or no client is there
	 */
	public static boolean registerFromFile(Identifier id, Path file) {
		Minecraft mc = Minecraft.getInstance();
		// The client is checked before the file is read, so nothing touches the disk when there is
		// nowhere to register the texture.
		if (mc == null || mc.getTextureManager() == null) {
			Hpslib.LOGGER.warn("Cannot register local texture {}: no client texture manager", file);
			return false;
		}
		try {
			BufferedImage image = ImageIO.read(file.toFile());
			// ImageIO.read returns null, not an exception, when no reader understands the file's
			// format.
			if (image == null) {
				Hpslib.LOGGER.warn("Local texture {} is not a readable image", file);
				return false;
			}
			// The label is the id's path with a fixed prefix, so id path ui/panel.png becomes
			// hpslib_local_ui/panel.png; false picks nearest filtering.
			mc.getTextureManager().register(id, DynamicTextureUtil.createDynamicTexture(
					"hpslib_local_" + id.getPath(), DynamicTextureUtil.toNativeImage(image), false));
			return true;
		} catch (Exception e) {
			Hpslib.LOGGER.warn("Failed to load local texture {}: {}", file, e.getMessage());
			return false;
		}
	}
}
