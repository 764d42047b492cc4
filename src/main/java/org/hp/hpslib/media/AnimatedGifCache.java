package org.hp.hpslib.media;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;

import org.hp.hpslib.Hpslib;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Cache for decoded GIF frames. Each GIF becomes a list of registered
 * {@link DynamicTexture} identifiers with the per-frame delay (in ms).
 * <p>
 * Partial frame decoding: if a GIF has more than {@link #MAX_FRAMES}
 * frames, only the first {@link #MAX_FRAMES} frames are decoded.
 * <p>
 * Cross-element dedup: callers using a path-based key (e.g. an Identifier) should
 * pass the same cache key (typically the resource Identifier) for the same file so
 * all matching elements share one set of textures.
 */
public final class AnimatedGifCache {

	/** Upper bound on how many GIFs we keep decoded simultaneously. */
	private static final int MAX_CACHED_GIFS = 32;

	/**
	 * Per-GIF frame cap. GIFs with more than this many frames are partially decoded
	 * (only the first {@code MAX_FRAMES} are uploaded as textures).
	 */
	private static final int MAX_FRAMES = 120;

	/** Maximum dimension (w or h) before downscaling a frame on upload. */
	private static final int MAX_DIMENSION = 1024;

	/** Fallback per-frame delay when the GCE metadata is missing or at most 1 cs (≈ 10 FPS). */
	private static final int DEFAULT_DELAY_MS = 100;

	private static final String RESOURCE_KEY_PREFIX = "hpslib_res_gif|";

	/**
	 * Access-ordered, so get moves an entry to the end. Iteration starts at the least recently
	 * used entry, which is what eviction removes first. Every path that touches it is
	 * synchronized.
	 */
	private static final Map<String, DecodedGif> CACHE = new LinkedHashMap<>(16, 0.75f, true);
	private static final AtomicInteger COUNTER = new AtomicInteger(0);

	private AnimatedGifCache() {}

	/**
	 * One frame of a decoded GIF: a registered texture id plus the on-screen duration.
	 */
	public record GifFrame(Identifier textureId, int delayMs) {}

	/**
	 * Resolved GIF: up to {@link #MAX_FRAMES} frames, the final display dimensions,
	 * total animation length in milliseconds, and an optional error message if
	 * decoding failed.
	 */
	public record DecodedGif(List<GifFrame> frames, int width, int height,
	                         int totalDurationMs, @Nullable String errorMessage) {

		/** {@code true} if the GIF decoded successfully and has at least one frame. */
		public boolean isReady() {
			// error() results have no frames and a zero size, so they are never ready.
			return !frames.isEmpty() && width > 0 && height > 0 && errorMessage == null;
		}

		public double aspectRatio() {
			if (width <= 0 || height <= 0) return 1.0;
			return (double) width / height;
		}

		/**
		 * Returns the texture for the current wall-clock playback position,
		 * falling back to the first frame.
		 */
		public Identifier currentFrameTexture() {
			// Needs at least one frame; error results have none, so check isReady first. Example:
			// delays 100, 50 and 100 make a total of 250. A time of 120 within the loop passes 100
			// and lands in the second frame, which ends at 150.
			if (frames.size() == 1 || totalDurationMs <= 0) return frames.get(0).textureId();
			long t = System.currentTimeMillis() % totalDurationMs;
			int acc = 0;
			for (GifFrame frame : frames) {
				acc += frame.delayMs();
				if (t < acc) return frame.textureId();
			}
			return frames.get(0).textureId();
		}

		public static DecodedGif error(String message) {
			return new DecodedGif(List.of(), 0, 0, 0, message == null ? "GIF decode error" : message);
		}
	}

	/** Returns {@code true} if the byte sequence has the GIF87a/GIF89a header. */
	public static boolean isGifBytes(@Nullable byte[] bytes) {
		if (bytes == null || bytes.length < 6) return false;
		return bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F' && bytes[3] == '8'
				&& (bytes[4] == '7' || bytes[4] == '9') && bytes[5] == 'a';
	}

	/**
	 * Returns a cached {@link DecodedGif} for {@code cacheKey}, decoding from
	 * {@code gifBytes} on first call.
	 */
	public static synchronized DecodedGif getOrDecode(String cacheKey, byte[] gifBytes) {
		DecodedGif existing = CACHE.get(cacheKey);
		if (existing != null) return existing;

		DecodedGif decoded = decodeInternal(gifBytes);
		// Failed decodes are cached too, so bad bytes aren't decoded again for the same key.
		putWithEviction(cacheKey, decoded);
		return decoded;
	}

	/**
	 * Returns a cached {@link DecodedGif} for a resource identifier, decoding lazily on
	 * first use. This is the cross-element dedup path: every caller referencing the
	 * same GIF resource will share one decoded-frame texture set.
	 */
	public static synchronized DecodedGif getOrDecodeResource(Identifier resourceId) {
		String cacheKey = RESOURCE_KEY_PREFIX + resourceId;
		DecodedGif existing = CACHE.get(cacheKey);
		if (existing != null) return existing;

		Minecraft mc = Minecraft.getInstance();
		// This error is not cached, so a later call can still load the resource.
		if (mc == null || mc.getResourceManager() == null) {
			return DecodedGif.error("ResourceManager unavailable");
		}

		Optional<Resource> opt = mc.getResourceManager().getResource(resourceId);
		if (opt.isEmpty()) {
			// Missing resources are cached as errors so the lookup isn't repeated on every use.
			DecodedGif miss = DecodedGif.error("GIF resource not found: " + resourceId);
			putWithEviction(cacheKey, miss);
			return miss;
		}

		try (InputStream stream = opt.get().open()) {
			byte[] bytes = stream.readAllBytes();
			DecodedGif decoded = decodeInternal(bytes);
			putWithEviction(cacheKey, decoded);
			return decoded;
		} catch (Throwable t) {
			Hpslib.LOGGER.warn("Failed to read GIF resource {}: {}", resourceId, t.getMessage());
			DecodedGif err = DecodedGif.error(t.getMessage());
			putWithEviction(cacheKey, err);
			return err;
		}
	}

	/** Drops all cached GIFs whose cache key starts with {@code keyPrefix}. */
	public static synchronized void clearPrefix(String keyPrefix) {
		// A null or empty prefix does nothing; use clearAll to drop everything. Resource-backed
		// entries all start with RESOURCE_KEY_PREFIX.
		if (keyPrefix == null || keyPrefix.isEmpty()) return;
		Minecraft mc = Minecraft.getInstance();
		Iterator<Map.Entry<String, DecodedGif>> it = CACHE.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, DecodedGif> e = it.next();
			if (e.getKey().startsWith(keyPrefix)) {
				releaseGif(mc, e.getValue());
				it.remove();
			}
		}
	}

	/** Drops every cached GIF and releases its textures. */
	public static synchronized void clearAll() {
		Minecraft mc = Minecraft.getInstance();
		for (DecodedGif gif : CACHE.values()) releaseGif(mc, gif);
		CACHE.clear();
	}

	// ------------------------------------------------------------------
	// Internals
	// ------------------------------------------------------------------

	@SuppressWarnings("resource")
	private static DecodedGif decodeInternal(byte[] gifBytes) {
		Minecraft mc = Minecraft.getInstance();
		if (mc == null || mc.getTextureManager() == null) {
			return DecodedGif.error("TextureManager unavailable");
		}

		ImageReader reader = null;
		List<GifFrame> frames = new ArrayList<>();
		try (ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(gifBytes))) {
			Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
			if (!readers.hasNext()) {
				return DecodedGif.error("No GIF ImageReader available");
			}
			reader = readers.next();
			reader.setInput(iis, false);

			// Partial decode: clamp to MAX_FRAMES so over-large GIFs
			// don't blow past our texture budget.
			int frameCount = Math.min(MAX_FRAMES, reader.getNumImages(true));
			if (frameCount <= 0) {
				return DecodedGif.error("GIF contains no frames");
			}

			// Frames are placed at offsets on the logical screen, so the canvas takes the larger
			// of the first frame's size and the logical screen size.
			int canvasW = reader.getWidth(0);
			int canvasH = reader.getHeight(0);
			IIOMetadata streamMeta = reader.getStreamMetadata();
			if (streamMeta != null) {
				Node root = streamMeta.getAsTree(streamMeta.getNativeMetadataFormatName());
				Node lsd = findChild(root, "LogicalScreenDescriptor");
				if (lsd != null) {
					canvasW = Math.max(canvasW, parseIntAttr(lsd, "logicalScreenWidth", canvasW));
					canvasH = Math.max(canvasH, parseIntAttr(lsd, "logicalScreenHeight", canvasH));
				}
			}
			if (canvasW <= 0 || canvasH <= 0) {
				return DecodedGif.error("Invalid GIF dimensions");
			}

			// Optional global downscale so a single frame can't span > MAX_DIMENSION pixels.
			float scale = 1f;
			int maxDim = Math.max(canvasW, canvasH);
			// Only downscales. Example: 2048x1024 gives a scale of 0.5 and a size of 1024x512.
			// 1500x300 gives 1024x205.
			if (maxDim > MAX_DIMENSION) scale = (float) MAX_DIMENSION / maxDim;
			int targetW = Math.max(1, Math.round(canvasW * scale));
			int targetH = Math.max(1, Math.round(canvasH * scale));

			BufferedImage master = new BufferedImage(canvasW, canvasH, BufferedImage.TYPE_INT_ARGB);
			Graphics2D masterG = master.createGraphics();
			masterG.setBackground(new Color(0, 0, 0, 0));

			int totalDuration = 0;
			for (int i = 0; i < frameCount; i++) {
				BufferedImage rawFrame = reader.read(i);
				IIOMetadata frameMeta = reader.getImageMetadata(i);

				int offsetX = 0;
				int offsetY = 0;
				int delayMs = DEFAULT_DELAY_MS;
				String disposal = "none";
				if (frameMeta != null) {
					Node root = frameMeta.getAsTree(frameMeta.getNativeMetadataFormatName());
					Node desc = findChild(root, "ImageDescriptor");
					if (desc != null) {
						offsetX = parseIntAttr(desc, "imageLeftPosition", 0);
						offsetY = parseIntAttr(desc, "imageTopPosition", 0);
					}
					Node gce = findChild(root, "GraphicControlExtension");
					if (gce != null) {
						// GIF delays are in centiseconds. 5 becomes 50 ms. 0 or 1 become 100 ms,
						// as does a missing delayTime, which defaults to 10.
						int delayCs = parseIntAttr(gce, "delayTime", 10);
						delayMs = delayCs <= 1 ? DEFAULT_DELAY_MS : delayCs * 10;
						disposal = parseStrAttr(gce, "disposalMethod", "none");
					}
				}

				BufferedImage backup = null;
				// The backup must be taken before this frame is drawn, so the canvas can later be
				// restored to the state before it.
				if ("restoreToPrevious".equals(disposal)) {
					backup = copyImage(master);
				}

				masterG.setComposite(AlphaComposite.SrcOver);
				masterG.drawImage(rawFrame, offsetX, offsetY, null);

				// The canvas keeps changing after this point, so each frame uploads its own copy.
				BufferedImage frameSnapshot = (scale < 0.999f)
						? scaleImage(master, targetW, targetH)
						: copyImage(master);
				Identifier texId = uploadFrame(mc, frameSnapshot);
				frames.add(new GifFrame(texId, delayMs));
				totalDuration += delayMs;

				// Disposal runs after the snapshot, so it only changes what the next frame is
				// drawn over. Background disposal clears this frame's rectangle to transparent.
				if ("restoreToBackgroundColor".equals(disposal)) {
					masterG.setComposite(AlphaComposite.Clear);
					masterG.fillRect(offsetX, offsetY, rawFrame.getWidth(), rawFrame.getHeight());
				} else if ("restoreToPrevious".equals(disposal) && backup != null) {
					masterG.setComposite(AlphaComposite.Src);
					masterG.drawImage(backup, 0, 0, null);
				}
			}

			masterG.dispose();

			// The width and height reported are the scaled target size, not the canvas size.
			return new DecodedGif(frames, targetW, targetH, totalDuration, null);
		} catch (Throwable t) {
			Hpslib.LOGGER.warn("Failed to decode GIF: {}", t.getMessage());
			// The error result holds no frames, so textures already uploaded are released here.
			for (GifFrame frame : frames) mc.getTextureManager().release(frame.textureId());
			return DecodedGif.error(t.getMessage());
		} finally {
			if (reader != null) reader.dispose();
		}
	}

	@SuppressWarnings("resource")
	private static Identifier uploadFrame(Minecraft mc, BufferedImage image) {
		// The counter is never reset, so every frame gets a distinct id even after earlier
		// textures are released.
		int seq = COUNTER.incrementAndGet();
		String path = "gif/frame_" + seq + ".png";
		// Nearest filtering for small frames, smooth filtering for larger ones.
		boolean smoothFilter = Math.max(image.getWidth(), image.getHeight()) >= 64;
		NativeImage nativeImage = DynamicTextureUtil.toNativeImage(image);
		DynamicTexture texture = DynamicTextureUtil.createDynamicTexture(
				"hpslib_gif_" + seq, nativeImage, smoothFilter);
		Identifier id = Identifier.fromNamespaceAndPath("hpslib", path);
		mc.getTextureManager().register(id, texture);
		return id;
	}

	private static BufferedImage copyImage(BufferedImage src) {
		BufferedImage dst = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = dst.createGraphics();
		g.drawImage(src, 0, 0, null);
		g.dispose();
		return dst;
	}

	private static BufferedImage scaleImage(BufferedImage src, int targetW, int targetH) {
		BufferedImage dst = new BufferedImage(targetW, targetH, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = dst.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(src, 0, 0, targetW, targetH, null);
		g.dispose();
		return dst;
	}

	/**
	 * The new entry goes in last in access order, so removing the oldest entries first leaves it
	 * in place. Textures of the removed entries are released.
	 */
	private static void putWithEviction(String key, DecodedGif value) {
		CACHE.put(key, value);
		if (CACHE.size() <= MAX_CACHED_GIFS) return;
		Minecraft mc = Minecraft.getInstance();
		Iterator<Map.Entry<String, DecodedGif>> it = CACHE.entrySet().iterator();
		while (CACHE.size() > MAX_CACHED_GIFS && it.hasNext()) {
			Map.Entry<String, DecodedGif> oldest = it.next();
			releaseGif(mc, oldest.getValue());
			it.remove();
		}
	}

	private static void releaseGif(Minecraft mc, DecodedGif gif) {
		// Without a texture manager nothing is released.
		if (mc == null || mc.getTextureManager() == null) return;
		for (GifFrame frame : gif.frames()) {
			mc.getTextureManager().release(frame.textureId());
		}
	}

	@Nullable
	private static Node findChild(Node root, String name) {
		// Only direct children are searched; the first match wins.
		for (Node c = root.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (name.equals(c.getNodeName())) return c;
		}
		return null;
	}

	/**
	 * A missing or non-numeric attribute yields the fallback.
	 */
	private static int parseIntAttr(Node node, String attrName, int fallback) {
		NamedNodeMap attrs = node.getAttributes();
		if (attrs == null) return fallback;
		Node item = attrs.getNamedItem(attrName);
		if (item == null) return fallback;
		try {
			return Integer.parseInt(item.getNodeValue());
		} catch (NumberFormatException ignored) {
			return fallback;
		}
	}

	private static String parseStrAttr(Node node, String attrName, String fallback) {
		NamedNodeMap attrs = node.getAttributes();
		if (attrs == null) return fallback;
		Node item = attrs.getNamedItem(attrName);
		return (item == null || item.getNodeValue() == null) ? fallback : item.getNodeValue();
	}
}
