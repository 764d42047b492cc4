/*
 * Draws scrollbar tracks and thumbs and computes the thumb's size and position. Each draw method
 * picks a renderer from the theme's scrollbar mode. COLOR draws flat panels. AUTO first tries
 * JEI's own scrollbar drawables, fetched by reflection. Other modes, and AUTO when JEI supplies
 * nothing, try a configured or built-in texture through PanelRenderer.drawConfiguredTexture and
 * then fall back to flat colors. The reflected getters are static state shared by both draw
 * methods, and both compute methods leave a 1-pixel inset at each end of the track.
 */
package org.hp.hpslib.render;

import java.lang.reflect.Method;

import mezz.jei.api.gui.drawable.IScalableDrawable;
import mezz.jei.common.Internal;
import mezz.jei.common.gui.textures.Textures;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

public final class JeiScrollbarAssets {
	/**
	 * Also used as the 14x14 source size when the track texture is nine-sliced.
	 */
	public static final int SCROLLBAR_WIDTH = 14;
	public static final int SCROLLBAR_EXTRA_WIDTH = 16;
	/**
	 * Lower bound for computeThumbHeight, lowered to the inner track height when the track is
	 * shorter.
	 */
	public static final int MIN_MARKER_HEIGHT = 14;
	private static final Identifier BUILTIN_TRACK_TEXTURE = Identifier.fromNamespaceAndPath("hpslib", "textures/gui/scrollbar_track.png");
	private static final Identifier BUILTIN_THUMB_TEXTURE = Identifier.fromNamespaceAndPath("hpslib", "textures/gui/scrollbar_thumb.png");
	/**
	 * Set only after both getters are found, so a failed lookup is retried on the next call.
	 */
	private static volatile boolean textureMethodsResolved;
	private static volatile Method scrollbarBackgroundGetter;
	private static volatile Method scrollbarMarkerGetter;

	private JeiScrollbarAssets() {}

	public static void drawScrollbarTrack(final GuiGraphicsExtractor guiGraphics, final int x, final int y, final int width, final int height) {
		drawScrollbarTrack(guiGraphics, x, y, width, height, HpslibUiTheme.current());
	}

	/**
	 * Returns early for non-positive sizes, and a null theme means the current theme.
	 */
	public static void drawScrollbarTrack(final GuiGraphicsExtractor guiGraphics, final int x, final int y, final int width, final int height, @Nullable final HpslibUiTheme.PanelTheme theme) {
		if (width <= 0 || height <= 0) {
			return;
		}
		final HpslibUiTheme.PanelTheme resolved = theme != null ? theme : HpslibUiTheme.current();
		if (resolved.scrollbarMode() == HpslibUiTheme.ScrollbarMode.COLOR) {
			drawColoredTrack(guiGraphics, x, y, width, height, resolved.scrollbarTrackColor());
			return;
		}
		// In AUTO mode, when JEI has no drawable, this falls through to the texture path instead
		// of returning.
		if (resolved.scrollbarMode() == HpslibUiTheme.ScrollbarMode.AUTO) {
			final IScalableDrawable background = resolveScrollbarDrawable(false);
			if (background != null) {
				background.draw(guiGraphics, x, y, width, height);
				return;
			}
		}
		// Returns false only when neither the configured texture nor the built-in track exists,
		// which leaves the flat color as the last resort.
		if (PanelRenderer.drawConfiguredTexture(guiGraphics, resolved.scrollbarTrackTexture(), resolved.localTextureDirectory(), x, y, width, height, SCROLLBAR_WIDTH, SCROLLBAR_WIDTH, PanelRenderer.PANEL_NINE_SLICE_BORDER, BUILTIN_TRACK_TEXTURE)) {
			return;
		}
		drawColoredTrack(guiGraphics, x, y, width, height, resolved.scrollbarTrackColor());
	}

	public static void drawScrollbarThumb(final GuiGraphicsExtractor guiGraphics, final int x, final int y, final int width, final int height) {
		drawScrollbarThumb(guiGraphics, x, y, width, height, HpslibUiTheme.current());
	}

	public static void drawScrollbarThumb(final GuiGraphicsExtractor guiGraphics, final int x, final int y, final int width, final int height, @Nullable final HpslibUiTheme.PanelTheme theme) {
		if (width <= 0 || height <= 0) {
			return;
		}
		final HpslibUiTheme.PanelTheme resolved = theme != null ? theme : HpslibUiTheme.current();
		if (resolved.scrollbarMode() == HpslibUiTheme.ScrollbarMode.COLOR) {
			drawColoredThumb(guiGraphics, x, y, width, height, resolved.scrollbarThumbColor(), resolved.scrollbarThumbBorderColor());
			return;
		}
		if (resolved.scrollbarMode() == HpslibUiTheme.ScrollbarMode.AUTO) {
			final IScalableDrawable marker = resolveScrollbarDrawable(true);
			if (marker != null) {
				marker.draw(guiGraphics, x, y, width, height);
				return;
			}
		}
		// The thumb texture source is treated as 12 wide by 14 high, with a 2-pixel nine-slice
		// border.
		if (PanelRenderer.drawConfiguredTexture(guiGraphics, resolved.scrollbarThumbTexture(), resolved.localTextureDirectory(), x, y, width, height, 12, 14, PanelRenderer.PANEL_NINE_SLICE_BORDER, BUILTIN_THUMB_TEXTURE)) {
			return;
		}
		drawColoredThumb(guiGraphics, x, y, width, height, resolved.scrollbarThumbColor(), resolved.scrollbarThumbBorderColor());
	}

	/**
	 * Example: trackHeight 102 gives an inner height of 100; visible 50 of content 200 gives
	 * round(100 * 0.25) = 25. Visible 10 of content 1000 gives 1, which is raised to 14. A track
	 * of 2 or less gives 0. Content that fits, or content of zero or less, fills the whole inner
	 * track.
	 */
	public static int computeThumbHeight(final int trackHeight, final int visibleHeight, final int contentHeight) {
		final int innerTrackHeight = Math.max(0, trackHeight - 2);
		if (innerTrackHeight == 0) {
			return 0;
		}
		if (contentHeight <= visibleHeight || contentHeight <= 0) {
			return innerTrackHeight;
		}
		final int calculated = Math.round(innerTrackHeight * ((float) visibleHeight / contentHeight));
		return Mth.clamp(calculated, Math.min(MIN_MARKER_HEIGHT, innerTrackHeight), innerTrackHeight);
	}

	/**
	 * The ratio is clamped to 0..1, so the thumb stays inside the 1-pixel insets. Example: trackY
	 * 20, height 102, thumb 25 and ratio 0.5 give totalSpace 75 and round(37.5) = 38, so y = 20 +
	 * 1 + 38 = 59.
	 */
	public static int computeThumbY(final int trackY, final int trackHeight, final int thumbHeight, final float scrollRatio) {
		final int totalSpace = Math.max(0, trackHeight - 2 - thumbHeight);
		return trackY + 1 + Math.round(totalSpace * Mth.clamp(scrollRatio, 0.0F, 1.0F));
	}

	private static void drawColoredTrack(final GuiGraphicsExtractor guiGraphics, final int x, final int y, final int width, final int height, final int trackColor) {
		// An alpha byte of zero skips the whole track, including its fixed translucent edges.
		if (trackColor >>> 24 == 0) {
			return;
		}
		PanelRenderer.drawColoredPanel(guiGraphics, x, y, width, height, trackColor, 0x55000000, 0x38FFFFFF);
	}

	private static void drawColoredThumb(final GuiGraphicsExtractor guiGraphics, final int x, final int y, final int width, final int height, final int thumbColor, final int borderColor) {
		// The thumb is skipped only when both the fill and the border are fully transparent.
		if (thumbColor >>> 24 == 0 && borderColor >>> 24 == 0) {
			return;
		}
		PanelRenderer.drawColoredPanel(guiGraphics, x, y, width, height, thumbColor, borderColor, 0x60000000);
	}

	/**
	 * Returns null when JEI has no textures, when a getter is missing, or when its result is not
	 * an IScalableDrawable. Any reflection, linkage or runtime failure is caught and also gives
	 * null, so the callers fall back to textures or colors.
	 */
	private static IScalableDrawable resolveScrollbarDrawable(final boolean marker) {
		try {
			final Textures textures = Internal.getTextures();
			if (textures == null) {
				return null;
			}
			// The JEI getters are looked up reflectively once and cached.
			if (!textureMethodsResolved) {
				// The lookup uses the runtime class of the textures object, so only public methods
				// are found.
				scrollbarBackgroundGetter = textures.getClass().getMethod("getScrollbarBackground");
				scrollbarMarkerGetter = textures.getClass().getMethod("getScrollbarMarker");
				textureMethodsResolved = true;
			}
			final Method getter = marker ? scrollbarMarkerGetter : scrollbarBackgroundGetter;
			if (getter == null) {
				return null;
			}
			final Object result = getter.invoke(textures);
			if (!(result instanceof IScalableDrawable scalable)) {
				return null;
			}
			return scalable;
		} catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
			return null;
		}
	}
}
