/*
 * Builds the library's shared VFX render pipelines and render types and exposes them through
 * static accessors. Four custom pipelines are either cloned from the vanilla EYES pipeline or
 * built on the debug filled snippet, each with its own blend function. They are handed to NeoForge
 * in the client-side pipeline registration event. Textured render types are created lazily and
 * memoized per texture, and per outline flag for the translucent emissive type, while the two
 * untextured types are single constants. submit then sends caller-drawn geometry into a collector
 * under any of these types.
 */
package org.hp.hpslib.render.vfx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.GpuFormat;
import com.mojang.renderpearl.api.pipeline.BlendFunction;
import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.client.renderer.OrderedSubmitNodeCollector;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;

import org.hp.hpslib.Hpslib;

/**
 * 通用 VFX 渲染类型中心。
 *
 * <p>可复用的 VFX 渲染管线与渲染类型集中在这里维护。
 */
@EventBusSubscriber(modid = "hpslib", value = Dist.CLIENT)
public final class HpsVfxRenderTypes {
    /**
     * A copy of EYES with LIGHTNING blending and face culling turned off, so both sides of a quad
     * are drawn.
     */
    private static final RenderPipeline ADDITIVE_GLOW_PIPELINE =
            RenderPipelines.EYES.toBuilder()
                    .withLocation(Identifier.fromNamespaceAndPath("hpslib", "pipeline/vfx_additive_glow"))
                    .withColorTargetState(new ColorTargetState(
                            Optional.of(BlendFunction.LIGHTNING),
                            GpuFormat.RGBA8_UNORM,
                            7))
                    .withCull(false)
                    .build();

    /**
     * A copy of EYES with ADDITIVE blending; unlike the glow pipeline, it keeps the EYES cull
     * setting.
     */
    private static final RenderPipeline LEGACY_EYES_PIPELINE =
            RenderPipelines.EYES.toBuilder()
                    .withLocation(Identifier.fromNamespaceAndPath("hpslib", "pipeline/vfx_legacy_eyes"))
                    .withColorTargetState(new ColorTargetState(
                            Optional.of(BlendFunction.ADDITIVE),
                            GpuFormat.RGBA8_UNORM,
                            7))
                    .build();

    /**
     * Built from the debug filled snippet rather than EYES, with the same blending as
     * ADDITIVE_GLOW_PIPELINE. SOLID_ADDITIVE_GLOW binds no texture to it.
     */
    private static final RenderPipeline SOLID_ADDITIVE_GLOW_PIPELINE =
            RenderPipeline.builder(RenderPipelines.DEBUG_FILLED_SNIPPET)
                    .withLocation(Identifier.fromNamespaceAndPath("hpslib", "pipeline/vfx_solid_additive_glow"))
                    .withColorTargetState(new ColorTargetState(
                            Optional.of(BlendFunction.LIGHTNING),
                            GpuFormat.RGBA8_UNORM,
                            7))
                    .withCull(false)
                    .build();

    /**
     * Same base as the solid glow pipeline but with TRANSLUCENT blending, whose result depends on
     * draw order, unlike the additive pipelines.
     */
    private static final RenderPipeline SOLID_TRANSLUCENT_PIPELINE =
            RenderPipeline.builder(RenderPipelines.DEBUG_FILLED_SNIPPET)
                    .withLocation(Identifier.fromNamespaceAndPath("hpslib", "pipeline/vfx_solid_translucent"))
                    .withColorTargetState(new ColorTargetState(
                            Optional.of(BlendFunction.TRANSLUCENT),
                            GpuFormat.RGBA8_UNORM,
                            7))
                    .withCull(false)
                    .build();

    /**
     * Memoized by texture, so repeated calls with an equal Identifier return the same RenderType
     * instance. The lambda reads the pipeline field only when it first runs.
     */
    private static final Function<Identifier, RenderType> ADDITIVE_GLOW = Util.memoize(
            texture -> RenderType.create(
                    "hpslib_vfx_additive_glow",
                    RenderSetup.builder(ADDITIVE_GLOW_PIPELINE)
                            .withTexture("Sampler0", texture)
                            .createRenderSetup()));

    private static final Function<Identifier, RenderType> LEGACY_EYES = Util.memoize(
            texture -> RenderType.create(
                    "hpslib_vfx_legacy_eyes",
                    RenderSetup.builder(LEGACY_EYES_PIPELINE)
                            .withTexture("Sampler0", texture)
                            .createRenderSetup()));

    /**
     * Uses the vanilla translucent emissive entity pipeline rather than one of this class's
     * pipelines. It is memoized on the texture and outline-flag pair, so at most two instances
     * exist per texture.
     */
    private static final BiFunction<Identifier, Boolean, RenderType> TRANSLUCENT_EMISSIVE = Util.memoize(
            (texture, affectsOutline) -> RenderType.create(
                    "hpslib_vfx_translucent_emissive",
                    RenderSetup.builder(RenderPipelines.ENTITY_TRANSLUCENT_EMISSIVE)
                            .setOitPipelines(RenderPipelines.OIT_ENTITY_EMISSIVE)
                            .withTexture("Sampler0", texture)
                            .useOverlay()
                            .affectsCrumbling()
                            .sortOnUpload()
                            .setOutline(affectsOutline
                                    ? RenderSetup.OutlineProperty.AFFECTS_OUTLINE
                                    : RenderSetup.OutlineProperty.NONE)
                            .createRenderSetup()));

    /**
     * Created eagerly during class initialization, so it depends on SOLID_ADDITIVE_GLOW_PIPELINE
     * being declared and initialized above it.
     */
    private static final RenderType SOLID_ADDITIVE_GLOW = RenderType.create(
            "hpslib_vfx_solid_additive_glow",
            RenderSetup.builder(SOLID_ADDITIVE_GLOW_PIPELINE).createRenderSetup());

    /**
     * Only the translucent types set sortOnUpload. Additive blends sum colors, so their draw order
     * does not change the result.
     */
    private static final RenderType SOLID_TRANSLUCENT = RenderType.create(
            "hpslib_vfx_solid_translucent",
            RenderSetup.builder(SOLID_TRANSLUCENT_PIPELINE).sortOnUpload().createRenderSetup());

    private HpsVfxRenderTypes() {
    }

    /** 注册所有 VFX pipeline。 */
    @SubscribeEvent
    public static void onRegisterPipelines(RegisterRenderPipelinesEvent event) {
        // These four are exactly the pipelines the render types above are built on, and the count
        // in the log message matches these calls.
        event.registerPipeline(ADDITIVE_GLOW_PIPELINE);
        event.registerPipeline(LEGACY_EYES_PIPELINE);
        event.registerPipeline(SOLID_ADDITIVE_GLOW_PIPELINE);
        event.registerPipeline(SOLID_TRANSLUCENT_PIPELINE);
        Hpslib.LOGGER.debug("Registered 4 HPSlib VFX render pipelines");
    }

    /** 自定义加算发光 RenderType。 */
    public static RenderType additiveGlow(Identifier texture) {
        // Rejects a null texture with the message "texture" before it reaches the memoized
        // factory.
        return ADDITIVE_GLOW.apply(Objects.requireNonNull(texture, "texture"));
    }

    /** 眼睛贴图使用的加算渲染类型。 */
    public static RenderType legacyEyes(Identifier texture) {
        return LEGACY_EYES.apply(Objects.requireNonNull(texture, "texture"));
    }

    /** 贴图透明材质，走实体 emissive + 透明 pipeline。 */
    public static RenderType translucentEmissive(Identifier texture) {
        // Defaults to not affecting the entity outline.
        return translucentEmissive(texture, false);
    }

    /** 贴图透明材质；可选择是否参与原版实体描边。 */
    public static RenderType translucentEmissive(Identifier texture, boolean affectsOutline) {
        // Each distinct texture and affectsOutline pair is cached separately.
        return TRANSLUCENT_EMISSIVE.apply(
                Objects.requireNonNull(texture, "texture"),
                affectsOutline);
    }

    /** 无贴图几何的加算材质。 */
    public static RenderType solidAdditiveGlow() {
        // One shared instance; no texture is involved, so no per-argument cache is needed.
        return SOLID_ADDITIVE_GLOW;
    }

    /** 无贴图几何的透明材质。 */
    public static RenderType solidTranslucent() {
        return SOLID_TRANSLUCENT;
    }

    /** 以指定 RenderType 提交一个自定义几何节点。 */
    public static void submit(
            OrderedSubmitNodeCollector collector,
            PoseStack poseStack,
            RenderType renderType,
            BiConsumer<PoseStack.Pose, VertexConsumer> drawer
    ) {
        // All four arguments are checked up front, so a null fails here with its name rather than
        // inside the collector.
        Objects.requireNonNull(collector, "collector");
        Objects.requireNonNull(poseStack, "poseStack");
        Objects.requireNonNull(renderType, "renderType");
        Objects.requireNonNull(drawer, "drawer");
        // drawer::accept adapts the BiConsumer to the collector's own callback type; the geometry
        // is recorded under renderType with the given pose stack.
        collector.submitCustomGeometry(poseStack, renderType, drawer::accept);
    }

    /** 自定义加算发光 pipeline。 */
    public static RenderPipeline additiveGlowPipeline() {
        // Returns the same instance that is registered in onRegisterPipelines, so a RenderSetup
        // built elsewhere can use the registered pipeline.
        return ADDITIVE_GLOW_PIPELINE;
    }

    /** 眼睛加算 pipeline。 */
    public static RenderPipeline legacyEyesPipeline() {
        return LEGACY_EYES_PIPELINE;
    }

    /** 无贴图几何的加算着色器 pipeline。 */
    public static RenderPipeline solidAdditiveGlowPipeline() {
        return SOLID_ADDITIVE_GLOW_PIPELINE;
    }

    /** 无贴图几何的透明着色器 pipeline。 */
    public static RenderPipeline solidTranslucentPipeline() {
        return SOLID_TRANSLUCENT_PIPELINE;
    }
}
