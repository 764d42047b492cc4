// Stand-in for Minecraft's Style (text colour and boldness); written from the mod's calls, not from Minecraft's source.
package net.minecraft.network.chat;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

public final class Style {
    public static final Style EMPTY = new Style(null, null);
    private static final int[] CODE_COLORS = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};
    private final @Nullable Integer color;
    private final @Nullable Boolean bold;

    private Style(@Nullable Integer color, @Nullable Boolean bold) {
        this.color = color;
        this.bold = bold;
    }

    public boolean isBold() { return Boolean.TRUE.equals(bold); }

    public Style withBold(@Nullable Boolean bold) { return new Style(color, bold); }

    /** Applies the § code character: 0-9a-f set a colour and end bold, l sets bold, r resets; others change nothing. */
    public Style applyFormatCode(char code) {
        char c = Character.toLowerCase(code);
        int i = Character.digit(c, 16);
        if (i >= 0) return new Style(CODE_COLORS[i], false);
        if (c == 'l') return withBold(true);
        return c == 'r' ? EMPTY : this;
    }

    @Override
    public boolean equals(Object o) { return o instanceof Style s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold); }

    @Override
    public int hashCode() { return Objects.hash(color, bold); }

    @Override
    public String toString() { return "Style{color=" + color + ", bold=" + bold + "}"; }
}
