// Stand-in for Minecraft's MutableComponent (literal text with a style and children); written from the mod's calls, not from Minecraft's source.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public final class MutableComponent implements Component {
    private final String text;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) { this.text = Objects.requireNonNull(text, "text"); }

    public Style getStyle() { return style; }

    public List<Component> getSiblings() { return List.copyOf(siblings); }

    public MutableComponent append(Component sibling) {
        siblings.add(Objects.requireNonNull(sibling, "sibling"));
        return this;
    }

    /** Sets the given style's values over this component's own. */
    public MutableComponent withStyle(Style style) {
        this.style = style.applyTo(this.style);
        return this;
    }

    @Override
    public <T> Optional<T> visit(StyledContentConsumer<T> consumer, Style parent) {
        Style own = style.applyTo(parent);
        Optional<T> result = consumer.accept(own, text);
        for (int i = 0; result.isEmpty() && i < siblings.size(); i++) {
            result = siblings.get(i).visit(consumer, own);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && c.text.equals(text) && c.style.equals(style) && c.siblings.equals(siblings);
    }

    @Override
    public int hashCode() { return Objects.hash(text, style, siblings); }

    @Override
    public String toString() { return getString(); }
}
