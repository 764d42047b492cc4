// Stand-in for Minecraft's ScreenRectangle (a GUI rectangle); written from the mod's calls, not from Minecraft's source.
package net.minecraft.client.gui.navigation;

public record ScreenRectangle(ScreenPosition position, int width, int height) {
    public ScreenRectangle(int left, int top, int width, int height) {
        this(new ScreenPosition(left, top), width, height);
    }

    public int left() { return position.x(); }

    public int top() { return position.y(); }

    public int right() { return position.x() + width; }

    public int bottom() { return position.y() + height; }
}
