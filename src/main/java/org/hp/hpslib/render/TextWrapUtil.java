/*
 * Wraps chat components into lines no wider than a pixel width, for GUI drawing. Text with no CJK
 * code point goes straight to Font.split. Otherwise split flattens the component into
 * per-code-point StyledChar entries. tokenize then groups them into tokens that must not be
 * separated: ASCII word runs, single characters, newlines, and punctuation glued to its neighbour.
 * packLines fills lines greedily by measured width and breaks any over-wide multi-char token per
 * character. The draw methods render those lines at a fixed line height, and drawWrappedEllipsis
 * rebuilds a cut-off last line as plain text ending in an ellipsis.
 */
package org.hp.hpslib.render;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.StringDecomposer;

/**
 * 文本换行。
 *
 * <p>Latin 文本保留 {@link Font#split} 的行为，只有 CJK 文本走逐字换行。
 */
public final class TextWrapUtil {

    /**
     * Appended by truncateLine, which reserves its measured width from the last line's budget.
     */
    private static final String ELLIPSIS = "...";
    /**
     * Punctuation that tokenize glues to the token before it, so it never begins a line. Only
     * single-char tokens are checked, so a '.' or '%' inside an ASCII word run is already part of
     * that word.
     */
    private static final String NO_LINE_START_CHARS = "、，。：；！？）》】」』”’％.,:;!?)]}%";
    /**
     * Opening brackets and quotes that tokenize glues to the token after them, so they never end a
     * line.
     */
    private static final String NO_LINE_END_CHARS = "（《【「『“‘([";

    private TextWrapUtil() {}

    /**
     * 按给定像素宽度拆分成多行格式化文本。
     *
     * @param font 字体渲染器
     * @param text 原始文本，可包含颜色格式
     * @param maxWidth 单行最大宽度（像素）
     * @return 拆分后的行列表；文本为 null 或宽度无效时为空列表
     */
    public static List<FormattedCharSequence> split(Font font, Component text, int maxWidth) {
        // Null text or a non-positive width yields zero lines, while an empty string below yields
        // one empty line.
        if (text == null || maxWidth <= 0) {
            return List.of();
        }

        String raw = text.getString();
        if (raw.isEmpty()) {
            return List.of(FormattedCharSequence.EMPTY);
        }

        // Only text with at least one CJK code point takes the custom path; all other text keeps
        // vanilla Font.split behaviour.
        if (!containsCjk(raw)) {
            return font.split(text, maxWidth);
        }

        // If flattening leaves no characters, one empty line is returned, matching the
        // empty-string case.
        List<StyledChar> chars = collectStyledChars(text);
        if (chars.isEmpty()) {
            return List.of(FormattedCharSequence.EMPTY);
        }

        // Tokens are the smallest units packLines moves to a new line intact.
        List<List<StyledChar>> tokens = tokenize(chars);
        return packLines(font, tokens, maxWidth);
    }

    /** 绘制多行文本。 */
    public static int drawWrapped(
            GuiGraphicsExtractor guiGraphics,
            Font font,
            Component text,
            int x,
            int y,
            int maxWidth,
            int lineHeight,
            int color,
            int maxLines) {
        // The guards mirror split, so an invalid call draws nothing and reports 0 lines.
        if (maxLines <= 0 || maxWidth <= 0 || text == null) {
            return 0;
        }

        List<FormattedCharSequence> lines = split(font, text, maxWidth);
        // Lines past maxLines are dropped silently, and the return value is the number actually
        // drawn. For example, 5 split lines with maxLines 3 draws 3 and returns 3.
        int linesToDraw = Math.min(lines.size(), maxLines);
        for (int i = 0; i < linesToDraw; i++) {
            guiGraphics.text(font, lines.get(i), x, y + i * lineHeight, color, false);
        }
        return linesToDraw;
    }

    /** 绘制多行文本，超出行数时在最后一行添加省略号。 */
    public static int drawWrappedEllipsis(
            GuiGraphicsExtractor guiGraphics,
            Font font,
            Component text,
            int x,
            int y,
            int maxWidth,
            int lineHeight,
            int color,
            int maxLines) {
        if (maxLines <= 0 || maxWidth <= 0 || text == null) {
            return 0;
        }

        List<FormattedCharSequence> lines = split(font, text, maxWidth);
        // When every line fits, this behaves exactly like drawWrapped.
        if (lines.size() <= maxLines) {
            for (int i = 0; i < lines.size(); i++) {
                guiGraphics.text(font, lines.get(i), x, y + i * lineHeight, color, false);
            }
            return lines.size();
        }

        // In the overflow case, the first maxLines-1 lines are drawn unchanged and the last
        // visible one is rebuilt.
        for (int i = 0; i < maxLines - 1; i++) {
            guiGraphics.text(font, lines.get(i), x, y + i * lineHeight, color, false);
        }

        // The ellipsis is appended even when this line already fits, because lines after it are
        // hidden. The line is flattened to a plain string, so it is drawn in the single given
        // color without its per-character styles.
        FormattedCharSequence lastLine = lines.get(maxLines - 1);
        String lastLineStr = extractPlainText(lastLine);
        String trimmed = truncateLine(font, lastLineStr, maxWidth);
        guiGraphics.text(font, trimmed, x, y + (maxLines - 1) * lineHeight, color, false);
        // This is always maxLines here, since more lines existed than were allowed.
        return maxLines;
    }

    /** 返回文本在指定宽度下的行数。 */
    public static int lineCount(Font font, Component text, int maxWidth) {
        // Reports at least one line, even for null text, an invalid width or an empty split
        // result.
        if (text == null || maxWidth <= 0) {
            return 1;
        }
        return Math.max(1, split(font, text, maxWidth).size());
    }

    /** 判断 i18n 键是否已注册。 */
    public static boolean hasTranslation(String key) {
        // Null or empty keys count as unregistered without consulting the language table.
        return key != null && !key.isEmpty() && Language.getInstance().has(key);
    }

    private static boolean containsCjk(String text) {
        // Steps by code point, so a surrogate pair is tested as one character rather than as two
        // halves.
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (isCjk(cp)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isCjk(int cp) {
        Character.UnicodeScript script = Character.UnicodeScript.of(cp);
        // Han, Hiragana, Katakana and Hangul scripts count as CJK, and so does any code point in
        // the two fixed ranges below.
        return script == Character.UnicodeScript.HAN
                || script == Character.UnicodeScript.HIRAGANA
                || script == Character.UnicodeScript.KATAKANA
                || script == Character.UnicodeScript.HANGUL
                || (cp >= 0x3000 && cp <= 0x303F)
                || (cp >= 0xFF00 && cp <= 0xFFEF);
    }

    private static List<StyledChar> collectStyledChars(Component text) {
        List<StyledChar> result = new ArrayList<>();
        // Visits each literal part with its resolved style, starting from Style.EMPTY. Returning
        // Optional.empty() lets the visit continue through every part.
        text.visit(
                (style, content) -> {
                    // iterateFormatted applies legacy formatting codes in the string to the style
                    // and reports each remaining code point with the style in effect there.
                    StringDecomposer.iterateFormatted(content, style, (charIndex, charStyle, codePoint) -> {
                        // Carriage returns are dropped, so CRLF text behaves like LF text and no
                        // '\r' glyph is measured or drawn.
                        if (codePoint != '\r') {
                            result.add(new StyledChar(codePoint, charStyle));
                        }
                        return true;
                    });
                    return Optional.empty();
                },
                Style.EMPTY);
        return result;
    }

    private static List<List<StyledChar>> tokenize(List<StyledChar> chars) {
        // First pass: each '\n' and each non-word character becomes a one-char token, and each
        // maximal run of ASCII word characters becomes one token. For example, "ab中 c" gives
        // [ab][中][ ][c].
        List<List<StyledChar>> rawTokens = new ArrayList<>();
        int i = 0;
        int size = chars.size();
        while (i < size) {
            StyledChar current = chars.get(i);
            int cp = current.codePoint();
            if (cp == '\n') {
                rawTokens.add(List.of(current));
                i++;
            } else if (isAsciiWordPart(cp)) {
                List<StyledChar> word = new ArrayList<>();
                while (i < size && isAsciiWordPart(chars.get(i).codePoint())) {
                    word.add(chars.get(i));
                    i++;
                }
                rawTokens.add(word);
            } else {
                rawTokens.add(List.of(current));
                i++;
            }
        }

        // The second pass glues line-start and line-end punctuation to neighbouring tokens.
        // Newlines are never merged, so hard breaks stay where they are.
        List<List<StyledChar>> merged = new ArrayList<>(rawTokens.size());
        for (int idx = 0; idx < rawTokens.size(); idx++) {
            List<StyledChar> token = rawTokens.get(idx);

            if (token.size() == 1 && token.get(0).codePoint() == '\n') {
                merged.add(token);
                continue;
            }

            // A closing mark is appended to the previous merged token, so [好][，] becomes [好，] and
            // the comma moves with its character when wrapped. At the very start, or right after a
            // newline, it stays a token of its own.
            if (token.size() == 1 && isNoLineStart(token.get(0).codePoint()) && !merged.isEmpty()) {
                List<StyledChar> prev = merged.get(merged.size() - 1);
                if (prev.size() != 1 || prev.get(0).codePoint() != '\n') {
                    List<StyledChar> combined = new ArrayList<>(prev.size() + 1);
                    combined.addAll(prev);
                    combined.add(token.get(0));
                    merged.set(merged.size() - 1, combined);
                    continue;
                }
            }

            // An opening mark absorbs the following tokens: any further consecutive opening marks
            // plus the first other token after them, stopping before a newline. For example,
            // [（][《][书] becomes [（《书], and idx advances past every absorbed token.
            if (token.size() == 1 && isNoLineEnd(token.get(0).codePoint())) {
                // An opening mark that is the last token is added alone; if a newline follows it,
                // the loop stops at once and the mark is still added alone.
                if (idx + 1 < rawTokens.size()) {
                    List<StyledChar> combined = new ArrayList<>();
                    combined.add(token.get(0));
                    while (idx + 1 < rawTokens.size()) {
                        List<StyledChar> next = rawTokens.get(idx + 1);
                        if (next.size() == 1 && next.get(0).codePoint() == '\n') {
                            break;
                        }
                        combined.addAll(next);
                        idx++;
                        if (next.size() != 1 || !isNoLineEnd(next.get(0).codePoint())) {
                            break;
                        }
                    }
                    merged.add(combined);
                    continue;
                }
            }

            merged.add(token);
        }
        return merged;
    }

    /**
     * Greedy fill: tokens are appended while their summed width stays within maxWidth, and a token
     * that would overflow starts a new line. With maxWidth 20 and tokens [你](9) and [好，](13),
     * 9+13=22 exceeds 20, so "你" is emitted and "好，" starts the next line.
     */
    private static List<FormattedCharSequence> packLines(Font font, List<List<StyledChar>> tokens, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        List<StyledChar> currentLine = new ArrayList<>();
        int currentWidth = 0;

        for (List<StyledChar> token : tokens) {
            // A hard break emits the current line as is, without trimming, so consecutive newlines
            // produce empty lines.
            if (token.size() == 1 && token.get(0).codePoint() == '\n') {
                lines.add(toSequence(currentLine));
                currentLine = new ArrayList<>();
                currentWidth = 0;
                continue;
            }

            // Spaces at the start of a line are discarded, so wrapped lines do not begin indented.
            if (currentLine.isEmpty()
                    && token.size() == 1
                    && token.get(0).codePoint() == ' ') {
                continue;
            }

            int tokenWidth = measureWidth(font, token);

            // Only a non-empty line can wrap, so every token is placed somewhere instead of being
            // pushed onto blank lines again and again.
            if (!currentLine.isEmpty() && currentWidth + tokenWidth > maxWidth) {
                trimTrailingSpaces(currentLine);
                lines.add(toSequence(currentLine));
                currentLine = new ArrayList<>();
                currentWidth = 0;

                // A space that triggered the wrap is dropped rather than opening the new line.
                if (token.size() == 1 && token.get(0).codePoint() == ' ') {
                    continue;
                }
            }

            // A multi-char token that cannot fit even on an empty line is broken per character,
            // measuring each one. A single over-wide character is placed whole and overflows.
            if (currentLine.isEmpty() && tokenWidth > maxWidth && token.size() > 1) {
                for (StyledChar ch : token) {
                    int charWidth = measureCharWidth(font, ch);
                    // Lines emitted inside this per-character split are not trimmed, and the final
                    // fragment stays as the current line for the tokens that follow.
                    if (!currentLine.isEmpty() && currentWidth + charWidth > maxWidth) {
                        lines.add(toSequence(currentLine));
                        currentLine = new ArrayList<>();
                        currentWidth = 0;
                    }
                    currentLine.add(ch);
                    currentWidth += charWidth;
                }
            } else {
                currentLine.addAll(token);
                currentWidth += tokenWidth;
            }
        }

        if (!currentLine.isEmpty()) {
            trimTrailingSpaces(currentLine);
            lines.add(toSequence(currentLine));
        }

        // Input made only of spaces ends with no lines, which is reported as one empty line.
        return lines.isEmpty() ? List.of(FormattedCharSequence.EMPTY) : lines;
    }

    private static void trimTrailingSpaces(List<StyledChar> line) {
        while (!line.isEmpty() && line.get(line.size() - 1).codePoint() == ' ') {
            line.remove(line.size() - 1);
        }
    }

    private static int measureWidth(Font font, List<StyledChar> chars) {
        return font.width(toSequence(chars));
    }

    private static int measureCharWidth(Font font, StyledChar ch) {
        return font.width(sink -> sink.accept(0, ch.style(), ch.codePoint()));
    }

    /**
     * Returns a lazy sequence over a copy of the list, so later edits to the caller's list leave
     * emitted lines unchanged. Indices restart at 0 for each line, and a sink returning false
     * stops the walk.
     */
    private static FormattedCharSequence toSequence(List<StyledChar> chars) {
        if (chars.isEmpty()) {
            return FormattedCharSequence.EMPTY;
        }

        List<StyledChar> copy = List.copyOf(chars);
        return sink -> {
            for (int i = 0; i < copy.size(); i++) {
                StyledChar ch = copy.get(i);
                if (!sink.accept(i, ch.style(), ch.codePoint())) {
                    return false;
                }
            }
            return true;
        };
    }

    private static boolean isAsciiWordPart(int cp) {
        return (cp >= '0' && cp <= '9')
                || (cp >= 'A' && cp <= 'Z')
                || (cp >= 'a' && cp <= 'z')
                || cp == '+'
                || cp == '-'
                || cp == '\u2013'
                || cp == '.'
                || cp == '%'
                || cp == '×'
                || cp == '/';
    }

    private static boolean isNoLineStart(int cp) {
        // Supplementary code points are rejected before the char cast, which would otherwise
        // truncate them to an unrelated BMP character that might be in the set.
        return cp <= 0xFFFF && NO_LINE_START_CHARS.indexOf((char) cp) >= 0;
    }

    private static boolean isNoLineEnd(int cp) {
        return cp <= 0xFFFF && NO_LINE_END_CHARS.indexOf((char) cp) >= 0;
    }

    private static String extractPlainText(FormattedCharSequence sequence) {
        StringBuilder builder = new StringBuilder();
        sequence.accept((index, style, codePoint) -> {
            builder.appendCodePoint(codePoint);
            return true;
        });
        return builder.toString();
    }

    private static String truncateLine(Font font, String text, int maxWidth) {
        // Example: with maxWidth 100 and an ellipsis 9 px wide, the text is cut to its longest
        // prefix at most 91 px wide, trimmed of surrounding whitespace, and then given the
        // ellipsis.
        int ellipsisWidth = font.width(ELLIPSIS);
        // When the ellipsis alone fills the width, no text is kept.
        if (maxWidth <= ellipsisWidth) {
            return ELLIPSIS;
        }
        String trimmed = font.plainSubstrByWidth(text, maxWidth - ellipsisWidth).trim();
        return trimmed + ELLIPSIS;
    }

    /** 带样式的字符：码点和对应样式。 */
    private record StyledChar(int codePoint, Style style) {}
}
