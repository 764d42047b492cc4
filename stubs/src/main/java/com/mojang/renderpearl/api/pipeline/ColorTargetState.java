// Stand-in for Minecraft's ColorTargetState (blend, format and write mask of a colour target); written from the mod's calls, not from Minecraft's source.
package com.mojang.renderpearl.api.pipeline;

import java.util.Optional;

import com.mojang.renderpearl.api.GpuFormat;

public record ColorTargetState(Optional<BlendFunction> blendFunction, GpuFormat format, int writeMask) {
    /** No blending, RGBA written. */
    public static final ColorTargetState DEFAULT = new ColorTargetState(Optional.empty(), GpuFormat.RGBA8_UNORM, 15);
}
