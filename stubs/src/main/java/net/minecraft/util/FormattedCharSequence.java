// Stand-in for Minecraft's FormattedCharSequence (a sequence of styled code points); written from the mod's calls, not from Minecraft's source.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    /** Feeds each code point to the sink; false when the sink stopped early. */
    boolean accept(FormattedCharSink sink);
}
