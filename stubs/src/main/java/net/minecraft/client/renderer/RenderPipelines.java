// Stand-in for Minecraft's RenderPipelines (the built-in pipelines); written from the mod's calls, not from Minecraft's source.
package net.minecraft.client.renderer;

import java.util.Optional;

import com.mojang.renderpearl.api.GpuFormat;
import com.mojang.renderpearl.api.pipeline.BlendFunction;
import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

public final class RenderPipelines {
    public static final RenderPipeline.Snippet ENTITY_SNIPPET = new RenderPipeline.Snippet("entity");
    public static final RenderPipeline.Snippet GUI_SNIPPET = new RenderPipeline.Snippet("gui");
    public static final RenderPipeline.Snippet DEBUG_FILLED_SNIPPET = new RenderPipeline.Snippet("debug_filled");
    public static final RenderPipeline EYES = pipeline(ENTITY_SNIPPET, "eyes", BlendFunction.ADDITIVE);
    public static final RenderPipeline ENTITY_TRANSLUCENT_EMISSIVE = pipeline(ENTITY_SNIPPET, "entity_translucent_emissive", BlendFunction.TRANSLUCENT);
    public static final RenderPipeline OIT_ENTITY_EMISSIVE = pipeline(ENTITY_SNIPPET, "oit_entity_emissive", null);
    public static final RenderPipeline GUI_TEXTURED = pipeline(GUI_SNIPPET, "gui_textured", BlendFunction.TRANSLUCENT);

    private RenderPipelines() {}

    /**
     * Each pipeline carries only a location and a colour target here, unlike Minecraft's built-in
     * pipelines, which also set shaders and a vertex format.
     */
    private static RenderPipeline pipeline(RenderPipeline.Snippet snippet, String name, BlendFunction blend) {
        return RenderPipeline.builder(snippet)
                .withLocation(Identifier.fromNamespaceAndPath("minecraft", "pipeline/" + name))
                .withColorTargetState(new ColorTargetState(Optional.ofNullable(blend), GpuFormat.RGBA8_UNORM, 15))
                .build();
    }
}
