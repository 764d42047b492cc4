// Stand-in for Minecraft's GuiGraphicsExtractor (the GUI drawing surface), recording what is drawn; written from the mod's calls, not from Minecraft's source.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/** Records each draw call in screen coordinates (transformed by the current pose). */
public class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<Drawn> drawn = new ArrayList<>();

    public GuiGraphicsExtractor() {}

    public Matrix3x2fStack pose() { return pose; }

    public List<Drawn> drawn() { return drawn; }

    /**
     * Corners stay as passed; the real class swaps them into order.
     */
    public void fill(int x1, int y1, int x2, int y2, int argb) {
        add("fill", x1, y1, x2, y2, argb, null, null);
    }

    /**
     * Pipeline, UV and texture sizes are ignored; only the target rectangle is recorded.
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        add("blit", x, y, x + width, y + height, -1, texture, null);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        StringBuilder sb = new StringBuilder();
        text.accept((i, s, cp) -> { sb.appendCodePoint(cp); return true; });
        add("text", x, y, x + font.width(text), y + 9, color, null, sb.toString());
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        add("text", x, y, x + font.width(text), y + 9, color, null, text);
    }

    /**
     * Recorded as given; the real class intersects it with any enclosing scissor on its stack.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {
        add("scissor", x1, y1, x2, y2, 0, null, null);
    }

    public void disableScissor() {
        drawn.add(new Drawn("scissor_off", 0, 0, 0, 0, 0, null, null));
    }

    private void add(String kind, int x1, int y1, int x2, int y2, int color, @Nullable Identifier texture, @Nullable String text) {
        Vector2f a = pose.transformPosition(x1, y1, new Vector2f());
        Vector2f b = pose.transformPosition(x2, y2, new Vector2f());
        drawn.add(new Drawn(kind, Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y), color, texture, text));
    }

    /** kind: "fill", "blit" (color -1), "text" (text is the plain characters), "scissor", "scissor_off" (all zero). */
    public record Drawn(String kind, int x1, int y1, int x2, int y2, int color, @Nullable Identifier texture, @Nullable String text) {}
}
