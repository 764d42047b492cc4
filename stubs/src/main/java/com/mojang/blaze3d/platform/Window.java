// Stand-in for Minecraft's Window (the game window's GUI-scaled size); written from the mod's calls, not from Minecraft's source.
package com.mojang.blaze3d.platform;

public class Window {
    /**
     * Starts at 240 and changes only through setGuiScaledHeight; Minecraft's Window derives this
     * height from the framebuffer size and GUI scale.
     */
    private int guiScaledHeight = 240;

    public int getGuiScaledHeight() { return guiScaledHeight; }

    public void setGuiScaledHeight(int height) { this.guiScaledHeight = height; }
}
