// Stand-in for Minecraft's MutableComponent (literal text; styles come from its § codes); written from the mod's calls, not from Minecraft's source.
package net.minecraft.network.chat;

import java.util.Objects;
import java.util.Optional;

public final class MutableComponent implements Component {
    private final String text;

    /**
     * Holds only literal text here; Minecraft's MutableComponent also carries a style and sibling
     * components.
     */
    MutableComponent(String text) { this.text = Objects.requireNonNull(text, "text"); }

    @Override
    public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent) {
        return consumer.accept(parent, text);
    }

    @Override
    public boolean equals(Object o) { return o instanceof MutableComponent c && c.text.equals(text); }

    @Override
    public int hashCode() { return text.hashCode(); }

    @Override
    public String toString() { return getString(); }
}
