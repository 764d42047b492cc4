// Stand-in for Minecraft's FormattedText (visitable styled text); written from the mod's calls, not from Minecraft's source.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    /** Visits each styled piece in order; stops at the first non-empty result. */
    <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style style);

    default String getString() {
        StringBuilder sb = new StringBuilder();
        visit((style, content) -> {
            sb.append(content);
            return Optional.empty();
        }, Style.EMPTY);
        return sb.toString();
    }

    @FunctionalInterface
    interface StyledContentConsumer<T> {
        Optional<T> accept(Style style, String content);
    }
}
