/*
 * Draws themed panel backgrounds, slot frames and nine-sliced textures, and resolves the texture
 * specs that themes name. drawConfiguredTexture is the shared entry point, also used for
 * scrollbars. A spec without ':' is a path to a local image file, registered as a dynamic texture
 * through LocalImageAssets. A spec with ':' is parsed as a resource identifier and drawn only if a
 * loaded pack has it. Otherwise a built-in texture is tried, and a false result tells the caller
 * to draw flat colors. Two static caches back this. One records resource existence and is cleared
 * whenever the resource manager instance changes. The other records local registrations, keyed by
 * absolute file path and checked against the file's modification time.
 */
package org.hp.hpslib.render;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

import org.hp.hpslib.media.LocalImageAssets;
import org.jetbrains.annotations.Nullable;

public final class PanelRenderer {
	public static final int STANDARD_SLOT_SIZE = 18;
	public static final int PANEL_TEXTURE_SIZE = 16;
	/**
	 * This is the requested corner size; drawNineSlice shrinks it for small targets or small
	 * textures.
	 */
	public static final int PANEL_NINE_SLICE_BORDER = 2;
	private static final Identifier BUILTIN_PANEL_TEXTURE = Identifier.fromNamespaceAndPath("hpslib", "textures/gui/panel_background.png");
	private static final Identifier BUILTIN_SLOT_TEXTURE = Identifier.fromNamespaceAndPath("hpslib", "textures/gui/slot_frame.png");
	/**
	 * The resource manager that RESOURCE_EXISTS_CACHE was filled against.
	 */
	private static volatile ResourceManager lastResourceManager;
	private static final Map<Identifier, Boolean> RESOURCE_EXISTS_CACHE = new ConcurrentHashMap<>();
	/**
	 * Keyed by the normalized absolute path of the image file.
	 */
	private static final Map<String, LocalTextureEntry> LOCAL_TEXTURE_CACHE = new ConcurrentHashMap<>();

	private PanelRenderer() {}

	public static void drawPanel(final GuiGraphicsExtractor guiGraphics, final int x, final int y, final int width, final int height) {
		drawPanel(guiGraphics, x, y, width, height, HpslibUiTheme.current());
	}

	/**
	 * Only the TEXTURE and COLOR modes draw; any other mode leaves the area untouched.
	 */
	public static void drawPanel(final GuiGraphicsExtractor guiGraphics, final int x, final int y, final int width, final int height, @Nullable final HpslibUiTheme.PanelTheme theme) {
		if (width <= 0 || height <= 0) {
			return;
		}
		final HpslibUiTheme.PanelTheme resolved = theme != null ? theme : HpslibUiTheme.current();
		switch (resolved.panelBackgroundMode()) {
			case TEXTURE -> drawTexturedPanel(guiGraphics, x, y, width, height, resolved);
			case COLOR -> drawColoredPanel(guiGraphics, x, y, width, height, resolved.panelBackgroundColor(), resolved.panelBorderTopLeftColor(), resolved.panelBorderBottomRightColor());
			default -> {
			}
		}
	}

	public static void drawSlotFrame(final GuiGraphicsExtractor guiGraphics, final int x, final int y) {
		drawSlotFrame(guiGraphics, x, y, HpslibUiTheme.current());
	}

	/**
	 * Draws the built-in slot texture at a fixed 18x18 when a loaded pack has it. Otherwise it
	 * draws a translucent flat frame of the same size.
	 */
	public static void drawSlotFrame(final GuiGraphicsExtractor guiGraphics, final int x, final int y, @Nullable final HpslibUiTheme.PanelTheme theme) {
		if (hasPackResource(BUILTIN_SLOT_TEXTURE)) {
			guiGraphics.blit(RenderPipelines.GUI_TEXTURED, BUILTIN_SLOT_TEXTURE, x, y, 0.0F, 0.0F, STANDARD_SLOT_SIZE, STANDARD_SLOT_SIZE, STANDARD_SLOT_SIZE, STANDARD_SLOT_SIZE, STANDARD_SLOT_SIZE, STANDARD_SLOT_SIZE);
			return;
		}
		drawColoredPanel(guiGraphics, x, y, STANDARD_SLOT_SIZE, STANDARD_SLOT_SIZE, 0x2C000000, 0x70000000, 0x60FFFFFF);
	}

	/**
	 * Corners are drawn unscaled at b by b. The edge strips and the center stretch the source
	 * region between the corners. Example: a 40x30 target with a 16x16 texture and border 2 gives
	 * a top edge of 36x2 from a 12x2 source, and a center of 36x26 from 12x12.
	 */
	public static void drawNineSlice(final GuiGraphicsExtractor guiGraphics, final Identifier texture, final int x, final int y, final int width, final int height, final int texWidth, final int texHeight, final int border) {
		if (texture == null || width <= 0 || height <= 0 || texWidth <= 0 || texHeight <= 0) {
			return;
		}
		// b is limited to half the smaller target side and half the smaller texture side. Example:
		// border 2 on a 3x40 target gives b = 1. A target 1 pixel wide gives b = 0.
		final int b = Math.max(0, Math.min(border, Math.min(Math.min(width, height) / 2, Math.min(texWidth, texHeight) / 2)));
		if (b == 0) {
			// With no border, the whole texture is stretched over the target.
			guiGraphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0.0F, 0.0F, width, height, texWidth, texHeight, texWidth, texHeight);
			return;
		}
		final int centerW = width - b * 2;
		final int centerH = height - b * 2;
		final int srcCenterW = texWidth - b * 2;
		final int srcCenterH = texHeight - b * 2;
		guiGraphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0.0F, 0.0F, b, b, b, b, texWidth, texHeight);
		guiGraphics.blit(RenderPipelines.GUI_TEXTURED, texture, x + width - b, y, texWidth - b, 0.0F, b, b, b, b, texWidth, texHeight);
		guiGraphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y + height - b, 0.0F, texHeight - b, b, b, b, b, texWidth, texHeight);
		guiGraphics.blit(RenderPipelines.GUI_TEXTURED, texture, x + width - b, y + height - b, texWidth - b, texHeight - b, b, b, b, b, texWidth, texHeight);
		// Pieces with zero size are skipped, so targets exactly twice the border wide or high draw
		// only corners and the other edges.
		if (centerW > 0 && srcCenterW > 0) {
			guiGraphics.blit(RenderPipelines.GUI_TEXTURED, texture, x + b, y, b, 0.0F, centerW, b, srcCenterW, b, texWidth, texHeight);
			guiGraphics.blit(RenderPipelines.GUI_TEXTURED, texture, x + b, y + height - b, b, texHeight - b, centerW, b, srcCenterW, b, texWidth, texHeight);
		}
		if (centerH > 0 && srcCenterH > 0) {
			guiGraphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y + b, 0.0F, b, b, centerH, b, srcCenterH, texWidth, texHeight);
			guiGraphics.blit(RenderPipelines.GUI_TEXTURED, texture, x + width - b, y + b, texWidth - b, b, b, centerH, b, srcCenterH, texWidth, texHeight);
		}
		if (centerW > 0 && centerH > 0 && srcCenterW > 0 && srcCenterH > 0) {
			guiGraphics.blit(RenderPipelines.GUI_TEXTURED, texture, x + b, y + b, b, b, centerW, centerH, srcCenterW, srcCenterH, texWidth, texHeight);
		}
	}

	/**
	 * A null or blank spec goes straight to the built-in fallback. A local path that resolves to
	 * no file also ends at the fallback and is never parsed as an identifier. A null fallback
	 * makes every failure return false.
	 */
	static boolean drawConfiguredTexture(final GuiGraphicsExtractor guiGraphics, @Nullable final String rawTexture, @Nullable final Path localTextureDir, final int x, final int y, final int width, final int height, final int texWidth, final int texHeight, final int border, final Identifier fallbackBuiltin) {
		final String spec = rawTexture == null ? "" : rawTexture.trim();
		if (!spec.isEmpty() && spec.indexOf(':') < 0) {
			final Identifier localId = resolveLocalTexture(spec, localTextureDir);
			if (localId != null) {
				// The local image is mapped with UVs 0..1, so the whole image is stretched over
				// the target without nine-slicing.
				guiGraphics.blit(RenderPipelines.GUI_TEXTURED, localId, x, y, 0.0F, 0.0F, width, height, 1, 1, 1, 1);
				return true;
			}
		} else if (!spec.isEmpty()) {
			final Identifier parsed = Identifier.tryParse(spec);
			if (parsed != null && hasPackResource(parsed)) {
				drawNineSlice(guiGraphics, parsed, x, y, width, height, texWidth, texHeight, border);
				return true;
			}
		}
		if (fallbackBuiltin != null && hasPackResource(fallbackBuiltin)) {
			drawNineSlice(guiGraphics, fallbackBuiltin, x, y, width, height, texWidth, texHeight, border);
			return true;
		}
		return false;
	}

	/**
	 * Each color is skipped when its alpha byte is zero. Borders are 1 pixel wide. The
	 * bottom-right border is drawn last, so it covers the top-right and bottom-left corner pixels
	 * of the top-left border.
	 */
	static void drawColoredPanel(final GuiGraphicsExtractor guiGraphics, final int x, final int y, final int width, final int height, final int fillColor, final int topLeftBorder, final int bottomRightBorder) {
		if (fillColor >>> 24 != 0) {
			guiGraphics.fill(x, y, x + width, y + height, fillColor);
		}
		if (topLeftBorder >>> 24 != 0) {
			guiGraphics.fill(x, y, x + width, y + 1, topLeftBorder);
			guiGraphics.fill(x, y, x + 1, y + height, topLeftBorder);
		}
		if (bottomRightBorder >>> 24 != 0) {
			guiGraphics.fill(x + width - 1, y, x + width, y + height, bottomRightBorder);
			guiGraphics.fill(x, y + height - 1, x + width, y + height, bottomRightBorder);
		}
	}

	private static void drawTexturedPanel(final GuiGraphicsExtractor guiGraphics, final int x, final int y, final int width, final int height, final HpslibUiTheme.PanelTheme theme) {
		// When no texture resolves, the panel falls back to the theme's flat colors.
		if (drawConfiguredTexture(guiGraphics, theme.panelBackgroundTexture(), theme.localTextureDirectory(), x, y, width, height, PANEL_TEXTURE_SIZE, PANEL_TEXTURE_SIZE, PANEL_NINE_SLICE_BORDER, BUILTIN_PANEL_TEXTURE)) {
			return;
		}
		drawColoredPanel(guiGraphics, x, y, width, height, theme.panelBackgroundColor(), theme.panelBorderTopLeftColor(), theme.panelBorderBottomRightColor());
	}

	/**
	 * Returns false when there is no client or no resource manager yet. Results are cached per
	 * identifier for the current manager only.
	 */
	private static boolean hasPackResource(final Identifier location) {
		final Minecraft minecraft = Minecraft.getInstance();
		if (minecraft == null) {
			return false;
		}
		final ResourceManager manager = minecraft.getResourceManager();
		if (manager == null) {
			return false;
		}
		// A new resource manager means packs were reloaded, so cached lookups are stale.
		if (manager != lastResourceManager) {
			RESOURCE_EXISTS_CACHE.clear();
			lastResourceManager = manager;
		}
		// Negative results are cached too, so a missing resource is not looked up again until the
		// manager changes.
		return RESOURCE_EXISTS_CACHE.computeIfAbsent(location, key -> manager.getResource(key).isPresent());
	}

	@Nullable
	private static Identifier resolveLocalTexture(final String relativePath, @Nullable final Path preferredDir) {
		final Path file = findLocalTextureFile(relativePath, preferredDir);
		if (file == null) {
			return null;
		}
		final String cacheKey = file.toAbsolutePath().normalize().toString();
		long modified = 0L;
		try {
			modified = Files.getLastModifiedTime(file).toMillis();
		} catch (Exception ignored) {
		}
		final LocalTextureEntry cached = LOCAL_TEXTURE_CACHE.get(cacheKey);
		if (cached != null && cached.lastModified == modified) {
			return cached.valid ? cached.textureId : null;
		}
		// Example: "Panels\My Bg.PNG" becomes "panels/my_bg.png"; backslashes become slashes,
		// letters are lowercased, and other disallowed characters become '_'.
		String sanitized = relativePath.replace('\\', '/').toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9/._-]", "_");
		while (sanitized.startsWith("/")) {
			sanitized = sanitized.substring(1);
		}
		if (sanitized.isEmpty()) {
			return null;
		}
		// The hash prefix from the absolute path keeps the same relative name in different
		// directories from sharing one identifier.
		final Identifier textureId = Identifier.fromNamespaceAndPath("hpslib", "local_ui/" + Integer.toHexString(cacheKey.hashCode()) + "_" + sanitized);
		final boolean ok = LocalImageAssets.registerFromFile(textureId, file);
		LOCAL_TEXTURE_CACHE.put(cacheKey, new LocalTextureEntry(textureId, modified, ok));
		return ok ? textureId : null;
	}

	@Nullable
	private static Path findLocalTextureFile(final String relativePath, @Nullable final Path preferredDir) {
		if (preferredDir != null) {
			final Path preferred = resolveSafely(preferredDir, relativePath);
			if (preferred != null) {
				return preferred;
			}
		}
		return resolveSafely(HpslibUiTheme.getLocalTexturesDir(), relativePath);
	}

	@Nullable
	private static Path resolveSafely(final Path root, final String relativePath) {
		try {
			final Path normalizedRoot = root.toAbsolutePath().normalize();
			final Path candidate = normalizedRoot.resolve(relativePath).normalize();
			// Reject paths that escape the root directory.
			if (!candidate.startsWith(normalizedRoot) || !Files.isRegularFile(candidate)) {
				return null;
			}
			return candidate;
		} catch (Exception ignored) {
			return null;
		}
	}

	/**
	 * valid records whether LocalImageAssets registration succeeded for that file version.
	 */
	private record LocalTextureEntry(Identifier textureId, long lastModified, boolean valid) {
	}
}
