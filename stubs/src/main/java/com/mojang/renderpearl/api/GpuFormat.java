// Stand-in for Minecraft's GpuFormat (GPU colour formats); written from the mod's calls, not from Minecraft's source.
package com.mojang.renderpearl.api;

public enum GpuFormat { RGBA8_UNORM }
