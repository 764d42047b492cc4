// Stand-in for Minecraft's Mth (math helpers); written from the mod's calls, not from Minecraft's source.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static int clamp(int value, int min, int max) { return value < min ? min : Math.min(value, max); }

    public static float clamp(float value, float min, float max) { return value < min ? min : Math.min(value, max); }

    public static double clamp(double value, double min, double max) { return value < min ? min : Math.min(value, max); }

    public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }
}
