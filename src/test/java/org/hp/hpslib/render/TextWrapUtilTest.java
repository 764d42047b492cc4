/*
 * Checks TextWrapUtil's line splitting, its drawing with a line limit and an optional ellipsis,
 * its line counting and its translation lookup, using a test Font. Lines are read back through
 * FormattedCharSequence.accept into plain strings, so styles are lost unless they are collected on
 * purpose.
 */
package org.hp.hpslib.render;

import static org.hp.hpslib.render.TextWrapUtil.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import org.hp.hpslib.TestHost;
import org.junit.jupiter.api.Test;

class TextWrapUtilTest {
    static final Font F = new Font();

    static String str(FormattedCharSequence q) {
        var b = new StringBuilder();
        // Returning true keeps the visit going to the last code point.
        q.accept((i, s, c) -> { b.appendCodePoint(c); return true; });
        return b.toString();
    }

    static List<String> lines(String s, int w) {
        return split(F, Component.literal(s), w).stream().map(TextWrapUtilTest::str).toList();
    }

    static String draw(String s, int w, int max, boolean ell) {
        var g = new GuiGraphicsExtractor();
        var t = Component.literal(s);
        int n = ell ? drawWrappedEllipsis(g, F, t, 0, 0, w, 10, -1, max) : drawWrapped(g, F, t, 0, 0, w, 10, -1, max);
        return n + ":" + g.drawn().stream().map(d -> d.y1() + d.text()).collect(Collectors.joining(","));
    }

    @Test
    void wrapping() {
        String latin = "aaaa  bbbb cc(dd) e";
        // Latin text wraps exactly as Font.split does.
        assertEquals(F.split(Component.literal(latin), 30).stream().map(TextWrapUtilTest::str).toList(), lines(latin, 30));
        // Text without spaces still breaks, and 。 is never put at the start of a line, so 界 moves
        // down with it.
        assertEquals(List.of("你好世", "界。再见"), lines("你好世界。再见", 36));
        // 「 is not left at the end of a line and is carried to the next line with the text it
        // opens.
        assertEquals(List.of("你好世", "「再见」"), lines("你好世「再见」", 36));
        // Newlines force breaks, and the blank line between them is kept as an empty line.
        assertEquals(List.of("你", "", "好"), lines("你\n\n好", 90));
        // § codes are not counted as text.
        assertEquals(List.of("你好世", "界"), lines("§l你好世界", 36));
        List<Style> st = new ArrayList<>();
        var l = split(F, Component.literal("§c你§l好"), 90);
        l.get(0).accept((i, s, c) -> st.add(s));
        assertEquals("你好", str(l.get(0)));
        Style red = Style.EMPTY.applyFormatCode('c');
        // Formatting codes become styles on the characters that follow: red, then red and bold.
        assertEquals(List.of(red, red.applyFormatCode('l')), st);
    }

    @Test
    void drawingAndCounting() {
        String t = "aaaa bbbb cccc dddd";
        // With two lines allowed, the second line is cut and ends with ... to show text was
        // dropped, and the return value is the number of lines drawn.
        assertEquals("2:0aaaa,10bb...", draw(t, 30, 2, true));
        // When all four lines fit, no ellipsis is added.
        assertEquals("4:0aaaa,10bbbb,20cccc,30dddd", draw(t, 30, 5, true));
        // At width 18, only the ellipsis itself remains.
        assertEquals("1:0...", draw(t, 18, 1, true));
        assertEquals("1:0你好...", draw("你好世界再见", 36, 1, true));
        // Without the ellipsis variant, extra lines are simply not drawn, and a limit of 0 draws
        // nothing and returns 0.
        assertEquals("2:0aaaa,10bbbb", draw(t, 30, 2, false));
        assertEquals("0:", draw(t, 30, 0, false));
        assertEquals(4, lineCount(F, Component.literal(t), 30));
        // Empty text and null both count as one line.
        assertEquals(1, lineCount(F, Component.literal(""), 30));
        assertEquals(1, lineCount(F, null, 30));
    }

    @Test
    void translations() {
        TestHost.packFile("langpack", "testmod", "lang/en_us.json", "{\"t3.key\": \"x\"}".getBytes());
        // A key from a resource pack's en_us.json counts as translated, while an unknown key, null
        // and the empty string do not.
        assertTrue(hasTranslation("t3.key"));
        assertFalse(hasTranslation("t3.other"));
        assertFalse(hasTranslation(null));
        assertFalse(hasTranslation(""));
    }
}
