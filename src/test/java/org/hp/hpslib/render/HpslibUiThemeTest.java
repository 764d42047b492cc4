/*
 * Checks that HpslibUiTheme reads config/hpslib/ui_theme.toml and that PanelRenderer and
 * JeiScrollbarAssets draw with whatever it parsed. Each case rewrites the file, draws a 30x40
 * panel at (10,20), optionally adds a 14x60 track at (50,0) and a 12x20 thumb at (51,1), and
 * compares a text dump of the recorded draws. The original file is put back and reread at the end
 * so that later tests see the usual theme.
 */
package org.hp.hpslib.render;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import org.hp.hpslib.TestHost;
import org.hp.hpslib.render.HpslibUiTheme.*;
import org.junit.jupiter.api.Test;

class HpslibUiThemeTest {
    static String s(GuiGraphicsExtractor g) {
        return g.drawn().stream().map(d -> (d.texture() == null ? Integer.toHexString(d.color()) : d.texture()) + "@"
                + d.x1() + "," + d.y1() + "," + d.x2() + "," + d.y2()).collect(Collectors.joining(" "));
    }

    static String draw(boolean bars) {
        var g = new GuiGraphicsExtractor();
        PanelRenderer.drawPanel(g, 10, 20, 30, 40);
        if (bars) {
            JeiScrollbarAssets.drawScrollbarTrack(g, 50, 0, 14, 60);
            JeiScrollbarAssets.drawScrollbarThumb(g, 51, 1, 12, 20);
        }
        return s(g);
    }

    @Test
    void themeFromSettingsFile() throws Exception {
        Path f = TestHost.gameDir().resolve("config/hpslib/ui_theme.toml");
        // Reading the theme first makes sure the file exists before its text is saved.
        HpslibUiTheme.current();
        String orig = Files.readString(f);
        try {
            // With the file gone, the next read returns the defaults and writes a fresh file
            // holding them.
            Files.delete(f);
            Thread.sleep(600);
            assertEquals(PanelTheme.defaults(), HpslibUiTheme.current());
            String d = Files.readString(f);
            assertTrue(d.contains("panel_background_mode=TEXTURE") && d.contains("scrollbar_mode=AUTO"), d);

            // Keys and mode values match regardless of case. Colours take 0x or plain hex, a
            // six-digit value gains opaque alpha, and a trailing # comment is ignored.
            TestHost.config("ui_theme.toml", "PANEL_BACKGROUND_MODE=color\npanel_background_color=0x80112233\n"
                    + "panel_border_top_left_color=445566\npanel_border_bottom_right_color=0xFF778899 # c\n"
                    + "scrollbar_mode=COLOR\nscrollbar_track_color=0xFF0000AA\nscrollbar_thumb_color=0xFF00AA00\n"
                    + "scrollbar_thumb_border_color=0xFFAA0000\n");
            // The panel is a background fill, then the top-left border along the top row and left
            // column, then the bottom-right border along the right column and bottom row. The
            // track is a fill with 55000000 top and left edges and 38ffffff right and bottom
            // edges. The thumb is a fill with its border colour on the top and left and a 60000000
            // shade on the right and bottom.
            assertEquals("80112233@10,20,40,60 ff445566@10,20,40,21 ff445566@10,20,11,60 ff778899@39,20,40,60 "
                    + "ff778899@10,59,40,60 ff0000aa@50,0,64,60 55000000@50,0,64,1 55000000@50,0,51,60 "
                    + "38ffffff@63,0,64,60 38ffffff@50,59,64,60 ff00aa00@51,1,63,21 ffaa0000@51,1,63,2 "
                    + "ffaa0000@51,1,52,21 60000000@62,1,63,21 60000000@51,20,63,21", draw(true));

            TestHost.packFile("t3theme", "t3", "textures/p.png", new byte[1]);
            TestHost.config("ui_theme.toml", "panel_background_texture=t3:textures/p.png\nscrollbar_mode=TEXTURE\n"
                    + "scrollbar_track_texture=t3:textures/p.png\nscrollbar_thumb_texture=t3:textures/no.png\n");
            String t = draw(true);
            // The panel texture and the track texture are each drawn as 9 pieces, giving 18 blits
            // of p.png, including the 2x2 corner at (10,20) and the stretched centre from 12,22 to
            // 38,58.
            assertEquals(18, t.split("t3:textures/p.png@", -1).length - 1, t);
            assertTrue(t.startsWith("t3:textures/p.png@10,20,12,22 "), t);
            assertTrue(t.contains("p.png@12,22,38,58 t3:textures/p.png@50,0,52,2 "), t);
            // The thumb texture does not exist, so the thumb falls back to colour fills in
            // ffc6c6c6 with a white top-left border.
            assertTrue(t.endsWith(" ffc6c6c6@51,1,63,21 ffffffff@51,1,63,2 ffffffff@51,1,52,21 "
                    + "60000000@62,1,63,21 60000000@51,20,63,21"), t);

            TestHost.config("ui_theme.toml", "panel_background_mode=NONE\n");
            // NONE draws nothing at all.
            assertEquals("", draw(false));

            // Unknown modes and unparsable colours, including a five-digit hex value, are ignored,
            // and the modes come back as TEXTURE and AUTO.
            TestHost.config("ui_theme.toml", "panel_background_mode=bogus\npanel_background_texture=t3:textures/no.png\n"
                    + "panel_background_color=0xZZZZZZ\npanel_border_top_left_color=0x12345\nscrollbar_mode=x\n");
            PanelTheme th = HpslibUiTheme.current();
            assertEquals(PanelBackgroundMode.TEXTURE, th.panelBackgroundMode());
            assertEquals(ScrollbarMode.AUTO, th.scrollbarMode());
            // With the panel texture missing, the panel is drawn with colour fills instead.
            assertEquals("ffc6c6c6@10,20,40,60 ffffffff@10,20,40,21 ffffffff@10,20,11,60 ff555555@39,20,40,60 "
                    + "ff555555@10,59,40,60", draw(false));
        } finally {
            TestHost.config("ui_theme.toml", orig);
            HpslibUiTheme.current();
        }
    }
}
