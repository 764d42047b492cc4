// Stand-in for Minecraft's RenderPipeline (an immutable GPU pipeline description); written from the mod's calls, not from Minecraft's source.
package com.mojang.renderpearl.api.pipeline;

import java.util.List;
import java.util.Objects;

import net.minecraft.resources.Identifier;

public final class RenderPipeline {
    private final Identifier location;
    private final List<Snippet> snippets;
    private final ColorTargetState colorTargetState;
    private final boolean cull;

    private RenderPipeline(Builder b) {
        this.location = Objects.requireNonNull(b.location, "location");
        this.snippets = List.copyOf(b.snippets);
        this.colorTargetState = b.colorTargetState;
        this.cull = b.cull;
    }

    public static Builder builder(Snippet... snippets) {
        Builder b = new Builder();
        b.snippets = List.of(snippets);
        return b;
    }

    /** A builder starting from every setting of this pipeline. */
    public Builder toBuilder() {
        Builder b = new Builder();
        b.location = location;
        b.snippets = snippets;
        b.colorTargetState = colorTargetState;
        b.cull = cull;
        return b;
    }

    public Identifier getLocation() { return location; }

    public List<Snippet> getSnippets() { return snippets; }

    public ColorTargetState getColorTargetState() { return colorTargetState; }

    public boolean isCull() { return cull; }

    @Override
    public String toString() { return "RenderPipeline[" + location + "]"; }

    /** A named, shared part of a pipeline definition. */
    public record Snippet(String name) {}

    public static final class Builder {
        private Identifier location;
        private List<Snippet> snippets = List.of();
        private ColorTargetState colorTargetState = ColorTargetState.DEFAULT;
        private boolean cull = true;

        private Builder() {}

        public Builder withLocation(Identifier location) {
            this.location = location;
            return this;
        }

        public Builder withColorTargetState(ColorTargetState state) {
            this.colorTargetState = Objects.requireNonNull(state, "state");
            return this;
        }

        public Builder withCull(boolean cull) {
            this.cull = cull;
            return this;
        }

        /** Throws NullPointerException without a location. */
        public RenderPipeline build() { return new RenderPipeline(this); }
    }
}
