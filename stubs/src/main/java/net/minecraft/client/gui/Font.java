// Stand-in for Minecraft's Font (text measuring and wrapping); written from the mod's calls, not from Minecraft's source.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.StringDecomposer;

/** Fixed widths: 6 px per character, 9 px for CJK, +1 when bold. */
public class Font {
    public final int lineHeight = 9;

    public Font() {}

    /**
     * Gives each character a fixed width here, unlike Minecraft, whose Font takes each glyph's
     * advance from the loaded font, so a narrow glyph such as i measures less there.
     */
    private static int charWidth(Style style, int cp) {
        return (isCjk(cp) ? 9 : 6) + (style.isBold() ? 1 : 0);
    }

    /** Honours § codes. */
    public int width(String text) {
        int[] w = {0};
        StringDecomposer.iterateFormatted(text, Style.EMPTY, (i, s, cp) -> { w[0] += charWidth(s, cp); return true; });
        return w[0];
    }

    public int width(FormattedCharSequence text) {
        int[] w = {0};
        text.accept((i, s, cp) -> { w[0] += charWidth(s, cp); return true; });
        return w[0];
    }

    public int width(FormattedText text) {
        int w = 0;
        for (Styled c : chars(text)) w += charWidth(c.style, c.cp);
        return w;
    }

    /** Longest prefix (no § handling) whose width fits maxWidth. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int w = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            w += charWidth(Style.EMPTY, cp);
            if (w > maxWidth) return text.substring(0, i);
            i += Character.charCount(cp);
        }
        return text;
    }

    /** Wraps at spaces (the breaking space is dropped); words wider than maxWidth are cut by chars; \n forces a break. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        List<Styled> line = new ArrayList<>();
        int w = 0;
        int lastSpace = -1;
        for (Styled c : chars(text)) {
            if (c.cp == '\n') {
                lines.add(seq(line));
                line = new ArrayList<>();
                w = 0;
                lastSpace = -1;
                continue;
            }
            int cw = charWidth(c.style, c.cp);
            if (w + cw > maxWidth && !line.isEmpty()) {
                if (c.cp == ' ') {
                    lines.add(seq(line));
                    line = new ArrayList<>();
                    w = 0;
                    lastSpace = -1;
                    continue;
                }
                if (lastSpace >= 0) {
                    lines.add(seq(line.subList(0, lastSpace)));
                    line = new ArrayList<>(line.subList(lastSpace + 1, line.size()));
                    lastSpace = -1;
                    w = 0;
                    for (Styled s : line) w += charWidth(s.style, s.cp);
                }
                if (w + cw > maxWidth && !line.isEmpty()) {
                    lines.add(seq(line));
                    line = new ArrayList<>();
                    w = 0;
                }
            }
            if (c.cp == ' ') lastSpace = line.size();
            line.add(c);
            w += cw;
        }
        lines.add(seq(line));
        return lines;
    }

    private static FormattedCharSequence seq(List<Styled> chars) {
        List<Styled> copy = List.copyOf(chars);
        return sink -> {
            for (int i = 0; i < copy.size(); i++) {
                if (!sink.accept(i, copy.get(i).style, copy.get(i).cp)) return false;
            }
            return true;
        };
    }

    private static List<Styled> chars(FormattedText text) {
        List<Styled> out = new ArrayList<>();
        text.visit((style, content) -> {
            StringDecomposer.iterateFormatted(content, style, (i, s, cp) -> out.add(new Styled(s, cp)));
            return Optional.empty();
        }, Style.EMPTY);
        return out;
    }

    private static boolean isCjk(int cp) {
        Character.UnicodeScript script = Character.UnicodeScript.of(cp);
        return script == Character.UnicodeScript.HAN || script == Character.UnicodeScript.HIRAGANA
                || script == Character.UnicodeScript.KATAKANA || script == Character.UnicodeScript.HANGUL
                || (cp >= 0x3000 && cp <= 0x303F) || (cp >= 0xFF00 && cp <= 0xFFEF);
    }

    private record Styled(Style style, int cp) {}
}
