// Stand-in for JEI's internal Textures (its GUI sprites); written from the mod's calls, not from JEI's source.
package mezz.jei.common.gui.textures;

import mezz.jei.api.gui.drawable.IScalableDrawable;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public class Textures {
    public static final Identifier SCROLLBAR_BACKGROUND = Identifier.fromNamespaceAndPath("jei", "textures/gui/scrollbar_background.png");
    public static final Identifier SCROLLBAR_MARKER = Identifier.fromNamespaceAndPath("jei", "textures/gui/scrollbar_marker.png");

    private final IScalableDrawable scrollbarBackground = stretched(SCROLLBAR_BACKGROUND, 14, 14);
    private final IScalableDrawable scrollbarMarker = stretched(SCROLLBAR_MARKER, 12, 15);

    public IScalableDrawable getScrollbarBackground() {
        return scrollbarBackground;
    }

    public IScalableDrawable getScrollbarMarker() {
        return scrollbarMarker;
    }

    /** Blits the whole texture stretched over the given rectangle. */
    private static IScalableDrawable stretched(Identifier texture, int texWidth, int texHeight) {
        return (g, x, y, width, height) -> g.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0.0F, 0.0F,
                width, height, texWidth, texHeight, texWidth, texHeight);
    }
}
