// Stand-in for Minecraft's NativeImage (an ARGB pixel buffer); written from the mod's calls, not from Minecraft's source.
package com.mojang.blaze3d.platform;

public final class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    /** useCalloc only affects native allocation in the game; pixels always start as 0. */
    public NativeImage(int width, int height, boolean useCalloc) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid size " + width + "x" + height);
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getPixel(int x, int y) { return pixels()[index(x, y)]; }

    public void setPixel(int x, int y, int argb) { pixels()[index(x, y)] = argb; }

    public boolean isClosed() { return pixels == null; }

    @Override
    public void close() { pixels = null; }

    private int[] pixels() {
        if (pixels == null) throw new IllegalStateException("Image is closed");
        return pixels;
    }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) throw new IllegalArgumentException("(" + x + ", " + y + ") outside " + width + "x" + height);
        return y * width + x;
    }
}
