// Stand-in for Minecraft's BlendFunction (colour blending factors); written from the mod's calls, not from Minecraft's source.
package com.mojang.renderpearl.api.pipeline;

public record BlendFunction(Factor source, Factor destination) {
    public static final BlendFunction LIGHTNING = new BlendFunction(Factor.SRC_ALPHA, Factor.ONE);
    public static final BlendFunction ADDITIVE = new BlendFunction(Factor.ONE, Factor.ONE);
    public static final BlendFunction TRANSLUCENT = new BlendFunction(Factor.SRC_ALPHA, Factor.ONE_MINUS_SRC_ALPHA);

    public enum Factor { ONE, SRC_ALPHA, ONE_MINUS_SRC_ALPHA }
}
