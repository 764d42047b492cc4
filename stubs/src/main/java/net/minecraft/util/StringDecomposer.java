// Stand-in for Minecraft's StringDecomposer (splits § formatted strings into styled code points); written from the mod's calls, not from Minecraft's source.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public final class StringDecomposer {
    private StringDecomposer() {}

    /** § codes change the style and are not emitted; §r returns to the base style. Index is the char index in text. */
    public static boolean iterateFormatted(String text, Style base, FormattedCharSink sink) {
        Style style = base;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (cp == '\u00A7') {
                if (i + 1 < text.length()) {
                    char code = text.charAt(i + 1);
                    style = Character.toLowerCase(code) == 'r' ? base : style.applyFormatCode(code);
                }
                i += 2;
                continue;
            }
            if (!sink.accept(i, style, cp)) return false;
            i += Character.charCount(cp);
        }
        return true;
    }
}
