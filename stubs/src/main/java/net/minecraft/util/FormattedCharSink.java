// Stand-in for Minecraft's FormattedCharSink (receives styled code points); written from the mod's calls, not from Minecraft's source.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    /** Returns false to stop the iteration. */
    boolean accept(int index, Style style, int codePoint);
}
