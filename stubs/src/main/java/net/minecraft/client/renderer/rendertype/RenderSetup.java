// Stand-in for Minecraft's RenderSetup (pipeline, textures and flags of a render type); written from the mod's calls, not from Minecraft's source.
package net.minecraft.client.renderer.rendertype;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/** textures maps sampler name to texture, in the order added. */
public record RenderSetup(RenderPipeline pipeline, Map<String, Identifier> textures, @Nullable RenderPipeline oitPipeline,
                          boolean useOverlay, boolean affectsCrumbling, boolean sortOnUpload, OutlineProperty outline) {

    public static RenderSetupBuilder builder(RenderPipeline pipeline) { return new RenderSetupBuilder(pipeline); }

    public enum OutlineProperty { NONE, IS_OUTLINE, AFFECTS_OUTLINE }

    public static final class RenderSetupBuilder {
        private final RenderPipeline pipeline;
        private final Map<String, Identifier> textures = new LinkedHashMap<>();
        private RenderPipeline oitPipeline;
        private boolean useOverlay, affectsCrumbling, sortOnUpload;
        private OutlineProperty outline = OutlineProperty.NONE;

        private RenderSetupBuilder(RenderPipeline pipeline) { this.pipeline = Objects.requireNonNull(pipeline, "pipeline"); }

        public RenderSetupBuilder withTexture(String sampler, Identifier texture) {
            textures.put(sampler, Objects.requireNonNull(texture, "texture"));
            return this;
        }

        public RenderSetupBuilder setOitPipelines(RenderPipeline oitPipeline) {
            this.oitPipeline = oitPipeline;
            return this;
        }

        public RenderSetupBuilder useOverlay() {
            useOverlay = true;
            return this;
        }

        public RenderSetupBuilder affectsCrumbling() {
            affectsCrumbling = true;
            return this;
        }

        public RenderSetupBuilder sortOnUpload() {
            sortOnUpload = true;
            return this;
        }

        public RenderSetupBuilder setOutline(OutlineProperty outline) {
            this.outline = Objects.requireNonNull(outline, "outline");
            return this;
        }

        public RenderSetup createRenderSetup() {
            return new RenderSetup(pipeline, Collections.unmodifiableMap(new LinkedHashMap<>(textures)), oitPipeline,
                    useOverlay, affectsCrumbling, sortOnUpload, outline);
        }
    }
}
