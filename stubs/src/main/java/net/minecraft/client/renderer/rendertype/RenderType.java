// Stand-in for Minecraft's RenderType (a named render setup, identity-compared); written from the mod's calls, not from Minecraft's source.
package net.minecraft.client.renderer.rendertype;

import java.util.Objects;

public final class RenderType {
    private final String name;
    private final RenderSetup setup;

    private RenderType(String name, RenderSetup setup) {
        this.name = Objects.requireNonNull(name, "name");
        this.setup = Objects.requireNonNull(setup, "setup");
    }

    public static RenderType create(String name, RenderSetup setup) { return new RenderType(name, setup); }

    public String name() { return name; }

    public RenderSetup setup() { return setup; }

    @Override
    public String toString() { return "RenderType[" + name + "]"; }
}
