// Stand-in for Minecraft's ScreenPosition (a GUI point); written from the mod's calls, not from Minecraft's source.
package net.minecraft.client.gui.navigation;

public record ScreenPosition(int x, int y) {
}
