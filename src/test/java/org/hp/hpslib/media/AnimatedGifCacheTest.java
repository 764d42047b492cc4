/*
 * Builds GIFs in memory with ImageIO's GIF writer and checks how AnimatedGifCache decodes them
 * into per-frame textures held by the Minecraft TextureManager. Decoded results are cached under
 * string keys with a bounded capacity, and evicting or clearing an entry closes and unregisters
 * its frame textures. Frames are composited in order, honouring each frame's offset and disposal
 * method. The cache is static, so every test ends with clearAll.
 */
package org.hp.hpslib.media;

import static org.hp.hpslib.media.AnimatedGifCache.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;

import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.Identifier;
import org.hp.hpslib.TestHost;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AnimatedGifCacheTest {
    static final TextureManager TM = TestHost.HOST.minecraft.getTextureManager();

    /**
     * Builds a metadata node from alternating attribute names and values.
     */
    static IIOMetadataNode node(String name, String... kv) {
        var n = new IIOMetadataNode(name);
        for (int i = 0; i < kv.length; i += 2) n.setAttribute(kv[i], kv[i + 1]);
        return n;
    }

    // frame: w, h, left, top, rgb, delay (cs), restoreToBackgroundColor?
    static byte[] gif(int[]... frames) throws Exception {
        var w = ImageIO.getImageWritersByFormatName("gif").next();
        var out = new ByteArrayOutputStream();
        try (var ios = ImageIO.createImageOutputStream(out)) {
            w.setOutput(ios);
            w.prepareWriteSequence(null);
            for (int[] f : frames) {
                var img = new BufferedImage(f[0], f[1], BufferedImage.TYPE_INT_RGB);
                // Every pixel gets the same RGB, so each frame is one solid colour, and i walks
                // the rows left to right.
                for (int i = 0; i < f[0] * f[1]; i++) img.setRGB(i % f[0], i / f[0], f[4]);
                IIOMetadata m = w.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(img), null);
                String fmt = m.getNativeMetadataFormatName();
                var root = new IIOMetadataNode(fmt);
                root.appendChild(node("ImageDescriptor", "imageLeftPosition", "" + f[2], "imageTopPosition", "" + f[3],
                        "imageWidth", "" + f[0], "imageHeight", "" + f[1], "interlaceFlag", "FALSE"));
                // Element 6 set to 1 asks for restoreToBackgroundColor disposal, and any other
                // value gives none. delayTime is in hundredths of a second.
                root.appendChild(node("GraphicControlExtension", "disposalMethod",
                        f[6] == 1 ? "restoreToBackgroundColor" : "none", "userInputFlag", "FALSE",
                        "transparentColorFlag", "FALSE", "delayTime", "" + f[5], "transparentColorIndex", "0"));
                // Merging into the writer's default native metadata keeps its other nodes while
                // overriding position, size and timing.
                m.mergeTree(fmt, root);
                w.writeToSequence(new IIOImage(img, null, m), null);
            }
            w.endWriteSequence();
        }
        w.dispose();
        return out.toByteArray();
    }

    static byte[] one() throws Exception {
        return gif(new int[] {1, 1, 0, 0, 0xFF0000, 0, 0});
    }

    static AbstractTexture tex(DecodedGif g) {
        return TM.getTexture(g.frames().get(0).textureId());
    }

    @AfterEach
    void clear() {
        clearAll();
    }

    @Test
    void decodesFrames() throws Exception {
        // Three frames: a 4x4 red frame shown for 5 cs, a 2x1 blue patch at (2,1) that is disposed
        // to background, then a 1x1 green pixel at the origin shown for 1 cs.
        byte[] b = gif(new int[] {4, 4, 0, 0, 0xFF0000, 5, 0}, new int[] {2, 1, 2, 1, 0x0000FF, 0, 1},
                new int[] {1, 1, 0, 0, 0x00FF00, 1, 0});
        assertTrue(isGifBytes(b));
        DecodedGif g = getOrDecode("t3|a", b);
        assertTrue(g.isReady(), g.errorMessage());
        assertEquals(List.of(4, 4, 250), List.of(g.width(), g.height(), g.totalDurationMs()));
        // 5 cs becomes 50 ms, while the 0 and 1 cs delays both come out as 100 ms, giving the 250
        // ms total.
        assertEquals(List.of(50, 100, 100), g.frames().stream().map(GifFrame::delayMs).toList());
        // The samples are taken at (0,0), (3,1) and (1,3). Frame two paints blue over the red at
        // (3,1). Frame three paints green at (0,0), (3,1) reads 0 because the blue patch was
        // cleared by its disposal, and (1,3) keeps the red of frame one.
        assertEquals("ffff0000 ffff0000 ffff0000|ffff0000 ff0000ff ffff0000|ff00ff00 0 ffff0000",
                g.frames().stream().map(f -> {
                    var p = ((DynamicTexture) TM.getTexture(f.textureId())).getPixels();
                    return Integer.toHexString(p.getPixel(0, 0)) + " " + Integer.toHexString(p.getPixel(3, 1)) + " "
                            + Integer.toHexString(p.getPixel(1, 3));
                }).collect(Collectors.joining("|")));
        assertTrue(g.frames().stream().anyMatch(f -> f.textureId().equals(g.currentFrameTexture())));
        // A cached key is returned as it is, so the empty bytes are never decoded.
        assertSame(g, getOrDecode("t3|a", new byte[0]));

        DecodedGif s = getOrDecode("t3|one", one());
        // A single frame with zero delay also gets 100 ms, and the current frame texture is that
        // frame's texture.
        assertEquals(List.of(new GifFrame(s.currentFrameTexture(), 100)), s.frames());
    }

    @Test
    void evictionAndClearing() throws Exception {
        // Entries left by other tests would change which key is the oldest.
        clearAll();
        byte[] one = one();
        DecodedGif a = getOrDecode("t3|0", one);
        DecodedGif b = getOrDecode("t3|1", one);
        // Keys 0 to 31 fill the cache, and fetching key 0 again leaves key 1 as the least recently
        // used.
        for (int i = 2; i < 32; i++) getOrDecode("t3|" + i, one);
        assertSame(a, getOrDecode("t3|0", one));
        AbstractTexture bt = tex(b);
        // A 33rd key evicts key 1: its texture leaves the manager and is closed, key 0 survives,
        // and asking for key 1 again decodes a new object.
        getOrDecode("t3|32", one);
        assertNull(tex(b));
        assertTrue(bt.isClosed());
        assertNotNull(tex(a));
        assertNotSame(b, getOrDecode("t3|1", one));

        DecodedGif p = getOrDecode("t3p|x", one);
        AbstractTexture pt = tex(p);
        // An empty prefix clears nothing, while "t3p|" removes only that entry and closes its
        // texture.
        clearPrefix("");
        assertNotNull(tex(p));
        clearPrefix("t3p|");
        assertNull(tex(p));
        assertTrue(pt.isClosed());
        assertNotNull(tex(a));
        clearAll();
        assertNull(tex(a));
    }

    @Test
    void resourcesAndBadBytes() throws Exception {
        // A missing resource still yields a DecodedGif, marked not ready and carrying an error
        // message.
        DecodedGif m = getOrDecodeResource(Identifier.fromNamespaceAndPath("t3", "none.gif"));
        assertFalse(m.isReady());
        assertNotNull(m.errorMessage());
        TestHost.packFile("t3gif", "t3", "g.gif", one());
        DecodedGif r = getOrDecodeResource(Identifier.fromNamespaceAndPath("t3", "g.gif"));
        assertTrue(r.isReady());
        assertNotNull(tex(r));

        // A six-byte GIF87a header is accepted, while a wrong version or a short input is not, and
        // null gives false.
        assertTrue(isGifBytes("GIF87a".getBytes()));
        assertFalse(isGifBytes("GIF88a".getBytes()));
        assertFalse(isGifBytes("GIF8".getBytes()));
        assertFalse(isGifBytes(null));
        // A valid header followed by junk, and three arbitrary bytes, both fail to decode. Their
        // different lengths keep the cache keys distinct.
        for (byte[] bad : new byte[][] {"GIF89a\0\0junk".getBytes(), {1, 2, 3}}) {
            DecodedGif e = getOrDecode("t3|bad" + bad.length, bad);
            assertFalse(e.isReady());
            assertNotNull(e.errorMessage());
        }

        // A later frame with a bad LZW code size fails after the first frame's texture was registered.
        byte[] two = gif(new int[] {1, 1, 0, 0, 0xFF0000, 0, 0}, new int[] {1, 1, 0, 0, 0xFF, 0, 0});
        int at = 0;
        // Per the GIF format, a Graphic Control Extension is 8 bytes long from its 0x21 0xF9
        // introducer. So at lands on the image descriptor after the last extension, which belongs
        // to frame two.
        for (int i = 0; i < two.length - 1; i++) if (two[i] == 0x21 && two[i + 1] == (byte) 0xF9) at = i + 8;
        // Skipping the 10-byte image descriptor and any local colour table (flag 0x80 in its
        // packed byte, 3 << (size bits + 1) bytes long) reaches the LZW minimum code size byte.
        at += 10 + ((two[at + 9] & 0x80) != 0 ? 3 << ((two[at + 9] & 7) + 1) : 0);
        two[at] = 12;
        // Decoding a fresh one-frame GIF reveals the current frame texture number, so the failing
        // decode's first frame is expected to take the next number.
        String next = getOrDecode("t3|probe", one()).frames().get(0).textureId().getPath();
        int seq = Integer.parseInt(next.replaceAll("\\D", "")) + 1;
        assertFalse(getOrDecode("t3|late", two).isReady());
        // The frame registered before the failure must not remain in the texture manager.
        assertNull(TM.getTexture(Identifier.fromNamespaceAndPath("hpslib", "gif/frame_" + seq + ".png")));
    }
}
