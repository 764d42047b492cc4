/*
 * Writes small PNGs under the game's config/hpslib folder and draws a textured panel through
 * PanelRenderer to check how LocalImageAssets loads local files into DynamicTextures. The theme's
 * texture folder is searched before the shared textures folder. A drawn panel is either one blit
 * of the registered texture or, when the file can't be used, a fill in the theme's background
 * colour. A newer modification time makes the next draw reload the file into the same texture id.
 */
package org.hp.hpslib.media;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Drawn;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.Identifier;
import org.hp.hpslib.TestHost;
import org.hp.hpslib.render.HpslibUiTheme.*;
import org.hp.hpslib.render.PanelRenderer;
import org.junit.jupiter.api.Test;

class LocalImageAssetsTest {
    static final TextureManager TM = TestHost.HOST.minecraft.getTextureManager();
    static final Path CFG = TestHost.gameDir().resolve("config/hpslib");

    /**
     * Produces a 2x2 ARGB image whose top-left pixel is argb and whose top-right pixel is opaque
     * green. The bottom row is left at 0, so it is transparent.
     */
    static Path png(String dir, String name, int argb) throws Exception {
        var img = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, argb);
        img.setRGB(1, 0, 0xFF00FF00);
        Path p = CFG.resolve(dir).resolve(name);
        Files.createDirectories(p.getParent());
        ImageIO.write(img, "png", p.toFile());
        return p;
    }

    static List<Drawn> draw(String spec) {
        var g = new GuiGraphicsExtractor();
        // Draws a panel at (3,4) sized 20x10 in TEXTURE mode with the given spec. 0xFF010203 is
        // the background colour seen on fallback, and the last argument is the theme texture
        // folder.
        PanelRenderer.drawPanel(g, 3, 4, 20, 10, new PanelTheme(PanelBackgroundMode.TEXTURE, spec, 0xFF010203, 0, 0,
                ScrollbarMode.COLOR, "", "", 0, 0, 0, CFG.resolve("ui_theme_textures")));
        return g.drawn();
    }

    static int px(Identifier id) {
        return ((DynamicTexture) TM.getTexture(id)).getPixels().getPixel(0, 0);
    }

    @Test
    void localPngDrawnAndReloaded() throws Exception {
        png("textures", "T3 Bg.png", 0xFF0000FF);
        // The same name exists in both folders with different colours, and the red one in
        // ui_theme_textures is the one expected on screen.
        Path own = png("ui_theme_textures", "T3 Bg.png", 0xFFFF0000);
        List<Drawn> d = draw("T3 Bg.png");
        assertEquals(1, d.size());
        Identifier id = d.get(0).texture();
        assertEquals(new Drawn("blit", 3, 4, 23, 14, -1, id, null), d.get(0));
        // The id lives under hpslib's local_ui path and ends in the file name, lowercased and with
        // the space turned into an underscore.
        assertTrue(id.getNamespace().equals("hpslib") && id.getPath().matches("local_ui/\\w+_t3_bg\\.png"), id.toString());
        var t = (DynamicTexture) TM.getTexture(id);
        assertEquals(0xFFFF0000, t.getPixels().getPixel(0, 0));
        assertEquals(0xFF00FF00, t.getPixels().getPixel(1, 0));
        assertEquals(0, t.getPixels().getPixel(0, 1));
        assertFalse(t.isBlur());

        png("ui_theme_textures", "T3 Bg.png", 0xFFFFFF00);
        // Pushing the modification time 5 seconds ahead makes the rewrite count as newer. The next
        // draw keeps the id, closes the old texture and shows the new yellow pixel.
        Files.setLastModifiedTime(own, FileTime.fromMillis(Files.getLastModifiedTime(own).toMillis() + 5000));
        assertEquals(id, draw("T3 Bg.png").get(0).texture());
        assertTrue(t.isClosed());
        assertEquals(0xFFFFFF00, px(id));

        // A name present only in the shared textures folder is still found.
        png("textures", "t3s.png", 0xFF123456);
        assertEquals(0xFF123456, px(draw("t3s.png").get(0).texture()));
    }

    @Test
    void unreadableFilesFallBack() throws Exception {
        Path bad = CFG.resolve("textures/t3bad.png");
        TestHost.write(bad, "junk".getBytes());
        png("", "t3up.png", -1);
        // A file that isn't an image, a relative path leading out of the folders to a real PNG,
        // and a missing file all give the fallback fill and no blit.
        for (String s : new String[] {"t3bad.png", "../t3up.png", "t3none.png"}) {
            List<Drawn> d = draw(s);
            assertEquals(new Drawn("fill", 3, 4, 23, 14, 0xFF010203, null, null), d.get(0), s);
            assertTrue(d.stream().noneMatch(x -> x.kind().equals("blit")), s);
        }
        Identifier x = Identifier.fromNamespaceAndPath("hpslib", "t3/x");
        // Registering directly also reports false for unreadable or missing files and leaves
        // nothing under the id.
        assertFalse(LocalImageAssets.registerFromFile(x, bad));
        assertFalse(LocalImageAssets.registerFromFile(x, CFG.resolve("t3missing.png")));
        assertNull(TM.getTexture(x));
    }
}
