package org.hp.hpslib.camera;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.hp.hpslib.Hpslib;
import org.hp.hpslib.config.HotReloadConfig;

/**
 * Client-side global trauma camera shake provider for HPS mods.
 *
 * <p>It produces smooth yaw/pitch/roll offsets through {@link ViewportEvent.ComputeCameraAngles},
 * so additions do not affect gameplay rotation getters and are safely replaced each frame.</p>
 */
@EventBusSubscriber(modid = Hpslib.MOD_ID, value = Dist.CLIENT)
public final class HpsCameraShake {
    /**
     * Trauma 1.0 falls below MIN_ACTIVE_THRESHOLD after about 40 ticks (0.84^40 ≈ 0.001). Trauma
     * 0.5 becomes 0.42 after one tick.
     */
    private static final float TRAUMA_DECAY_PER_TICK = 0.84F;
    private static final float MIN_ACTIVE_THRESHOLD = 0.001F;
    /**
     * When the list is full, new pulses replace the weakest one instead of growing the list.
     */
    private static final int MAX_ACTIVE_PULSES = 16;
    /**
     * Keys and values here must match what parseConfig reads and ShakeConfig.defaults().
     */
    private static final String DEFAULT_CONFIG_CONTENT = """
# HPSlib 全局镜头震动配置 / HPSlib global camera shake configuration
# 修改保存后约 0.5 秒自动生效，无需重启游戏 / Changes apply automatically within ~0.5s without restarting

# 是否启用屏幕震动总开关（设为 false 可一键关闭所有接入 HPSlib 模组的镜头晃动）
# Master toggle for camera shake (set to false to disable shake from all HPSlib-powered mods)
enabled=true

# 全局屏震强度倍率（范围 0.0 ~ 2.0，默认 1.0；晕 3D 玩家可调低或设为 0.0）
# Global camera shake intensity multiplier (range 0.0 ~ 2.0, default 1.0)
intensity=1.0

# 单次偏移的偏航/俯仰/翻滚最大角度上限（角度值，防止多个 Boss 同屏触发震动时叠加失控）
# Maximum yaw / pitch / roll offset caps in degrees (prevents excessive stacking when multiple bosses act together)
max_yaw_degrees=2.4
max_pitch_degrees=1.8
# 将 max_roll_degrees 设为 0.0 可单独关闭容易导致晕眩的画面倾斜晃动
# Set max_roll_degrees to 0.0 to disable screen tilt/roll while keeping subtle yaw/pitch recoil
max_roll_degrees=1.5
""";

    /**
     * Guards trauma, prevTrauma, elapsedTicks, phaseSeed and PULSES. The config fields are
     * accessed without it and are volatile instead.
     */
    private static final Object LOCK = new Object();
    private static final List<TimedPulse> PULSES = new ArrayList<>();

    private static float trauma;
    private static float prevTrauma;
    private static long elapsedTicks;
    private static double phaseSeed;
    private static ClientLevel lastLevel;
    private static final HotReloadConfig<ShakeConfig> CONFIG = new HotReloadConfig<>("camera shake",
            HpsCameraShake::getConfigFile, DEFAULT_CONFIG_CONTENT, ShakeConfig::defaults, HpsCameraShake::parseConfig);

    private HpsCameraShake() {
    }

    /**
     * Hot-reloadable shake parameters loaded from {@code config/hpslib/camera.toml}.
     *
     * @param enabled          whether shake is applied to the final camera angles
     * @param intensity        global multiplier (0.0 ~ 2.0) applied to all yaw/pitch/roll offsets
     * @param maxYawDegrees    maximum yaw offset cap in degrees
     * @param maxPitchDegrees  maximum pitch offset cap in degrees
     * @param maxRollDegrees   maximum roll offset cap in degrees (set 0 to disable tilt)
     */
    public record ShakeConfig(
            boolean enabled,
            float intensity,
            float maxYawDegrees,
            float maxPitchDegrees,
            float maxRollDegrees) {
        public static ShakeConfig defaults() {
            // Keep in step with DEFAULT_CONFIG_CONTENT.
            return new ShakeConfig(true, 1.0F, 2.4F, 1.8F, 1.5F);
        }
    }

    private static final class TimedPulse {
        final float strength;
        final int duration;
        int remaining;

        TimedPulse(float strength, int duration) {
            this.strength = strength;
            this.duration = duration;
            this.remaining = duration;
        }

        /**
         * Quadratic ease-out over the remaining time. For strength 1.0, duration 10 and remaining
         * 5 at partialTick 0, this gives 0.25.
         */
        float amplitude(float partialTick) {
            float t = Mth.clamp((remaining - partialTick) / duration, 0.0F, 1.0F);
            return strength * t * t;
        }
    }

    /**
     * Adds normalized trauma and starts global decay.
     *
     * @param amount normalized trauma amount; total trauma is clamped to 0.0 - 1.0
     */
    public static void addTrauma(float amount) {
        if (!Float.isFinite(amount) || amount <= 0.0F) {
            return;
        }

        ShakeConfig cfg = config();
        // With shake disabled or at zero intensity, trauma is not stored, so nothing is waiting
        // when it is turned back on.
        if (!cfg.enabled() || cfg.intensity() <= 0.0001F) {
            return;
        }

        synchronized (LOCK) {
            // A new phase seed is only picked when starting from idle, so an ongoing shake never
            // jumps phase.
            if (trauma <= MIN_ACTIVE_THRESHOLD && PULSES.isEmpty()) {
                refreshPhaseSeed();
            }
            trauma = Mth.clamp(trauma + amount, 0.0F, 1.0F);
            // prevTrauma is normally the higher pre-decay value. Raising it here makes a jump show
            // at full size this frame instead of ramping in over the partial tick.
            if (prevTrauma < trauma) {
                prevTrauma = trauma;
            }
        }
    }

    /**
     * Adds trauma with distance falloff based on local player position.
     *
     * @param origin world center of effect
     * @param radius effective shake radius in blocks
     * @param amount max trauma amount at zero distance
     */
    public static void shakeAt(Vec3 origin, double radius, float amount) {
        if (origin == null) {
            return;
        }
        shakeAt(origin.x, origin.y, origin.z, radius, amount);
    }

    /**
     * Adds trauma with distance falloff based on local player position.
     *
     * @param x      world x
     * @param y      world y
     * @param z      world z
     * @param radius effective shake radius in blocks
     * @param amount max trauma amount at zero distance
     */
    public static void shakeAt(double x, double y, double z, double radius, float amount) {
        if (!Float.isFinite(amount) || amount <= 0.0F || !Double.isFinite(radius) || radius <= 0.0) {
            return;
        }

        // Linear falloff: with radius 16 at distance 4, the trauma is scaled by 0.75.
        double scale = playerDistanceFalloff(x, y, z, radius);
        if (scale > 0.0) {
            addTrauma((float) (amount * scale));
        }
    }

    /**
     * Adds one temporary shake pulse. Multiple pulses can co-exist.
     *
     * @param strength      normalized shake strength, clamped to 0.0 - 1.5
     * @param durationTicks pulse duration in ticks
     */
    public static void shake(float strength, int durationTicks) {
        if (!Float.isFinite(strength) || strength <= 0.0F || durationTicks <= 0) {
            return;
        }

        ShakeConfig cfg = config();
        if (!cfg.enabled() || cfg.intensity() <= 0.0001F) {
            return;
        }

        // Strengths above 1.0 are allowed because output is capped at 1.0 later. A 1.5 pulse stays
        // saturated while t² × 1.5 ≥ 1, about the first 18% of its life.
        float clampedStrength = Mth.clamp(strength, 0.0F, 1.5F);
        synchronized (LOCK) {
            if (trauma <= MIN_ACTIVE_THRESHOLD && PULSES.isEmpty()) {
                refreshPhaseSeed();
            }

            if (PULSES.size() >= MAX_ACTIVE_PULSES) {
                replaceWeakestPulse(clampedStrength, durationTicks);
                return;
            }
            PULSES.add(new TimedPulse(clampedStrength, durationTicks));
        }
    }

    /**
     * Adds a distance-attenuated pulse based on local player position.
     *
     * @param origin        world center of effect
     * @param radius        effective shake radius in blocks
     * @param strength      max pulse strength at zero distance
     * @param durationTicks pulse duration in ticks
     */
    public static void shakeAt(Vec3 origin, double radius, float strength, int durationTicks) {
        if (origin == null) {
            return;
        }
        shakeAt(origin.x, origin.y, origin.z, radius, strength, durationTicks);
    }

    /**
     * Adds a distance-attenuated pulse based on local player position.
     *
     * @param x             world x
     * @param y             world y
     * @param z             world z
     * @param radius        effective shake radius in blocks
     * @param strength      max pulse strength at zero distance
     * @param durationTicks pulse duration in ticks
     */
    public static void shakeAt(double x, double y, double z, double radius, float strength, int durationTicks) {
        if (!Float.isFinite(strength) || strength <= 0.0F || durationTicks <= 0 || !Double.isFinite(radius) || radius <= 0.0) {
            return;
        }

        double scale = playerDistanceFalloff(x, y, z, radius);
        if (scale > 0.0) {
            shake((float) (strength * scale), durationTicks);
        }
    }

    /**
     * Utility for consistent linear falloff in host mods.
     *
     * @param distance world distance
     * @param radius   effective radius
     * @return [0,1], 1 means full strength
     */
    public static double distanceFalloff(double distance, double radius) {
        // NaN, infinite or non-positive radius, and distances at or past the radius, all give 0.
        // Negative distance counts as full strength.
        if (!Double.isFinite(distance) || !Double.isFinite(radius) || radius <= 0.0 || distance >= radius) {
            return 0.0;
        }
        if (distance <= 0.0) {
            return 1.0;
        }
        // For example, distance 6 in radius 8 gives 0.25.
        return 1.0 - (distance / radius);
    }

    public static boolean isShaking() {
        synchronized (LOCK) {
            return trauma > MIN_ACTIVE_THRESHOLD || !PULSES.isEmpty();
        }
    }

    /**
     * Uses the same scaling as the camera angles, so it is 0 when shake is disabled.
     */
    public static float currentAmplitude(float partialTick) {
        float raw = computeRawAmplitude(partialTick);
        if (raw <= MIN_ACTIVE_THRESHOLD) {
            return 0.0F;
        }

        ShakeConfig cfg = config();
        if (!cfg.enabled() || cfg.intensity() <= 0.0001F) {
            return 0.0F;
        }
        // Capped at 1.0 before intensity, so the result lies in 0 to 2.
        return Math.min(1.0F, raw) * cfg.intensity();
    }

    public static void clear() {
        synchronized (LOCK) {
            trauma = 0.0F;
            prevTrauma = 0.0F;
            PULSES.clear();
        }
    }

    /**
     * Returns the file path of the shared camera shake config file.
     * Typically {@code config/hpslib/camera.toml}.
     */
    public static Path getConfigFile() {
        return FMLPaths.CONFIGDIR.get().resolve(Hpslib.MOD_ID).resolve("camera.toml");
    }

    /**
     * Returns the currently active shake configuration with timestamp-based
     * hot-reload: edits to {@code config/hpslib/camera.toml} take effect within
     * roughly 500 milliseconds without restarting.
     */
    public static ShakeConfig config() {
        return CONFIG.get();
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Clearing with no world stops a shake from carrying into the next world.
        if (mc.level == null || mc.player == null) {
            lastLevel = null;
            clear();
            return;
        }

        // A new level resets all shake and skips this tick's decay.
        if (mc.level != lastLevel) {
            lastLevel = mc.level;
            clear();
            return;
        }

        // While paused, decay stops, so the shake resumes where it left off.
        if (mc.isPaused()) {
            return;
        }

        tickStep();
    }

    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.isPaused() || mc.level == null || mc.player == null) {
            return;
        }

        float partialTick = event.getPartialTick();
        float raw;
        double time;

        // Takes a snapshot under the lock. The trigonometry and config lookup run outside it.
        synchronized (LOCK) {
            if (trauma <= MIN_ACTIVE_THRESHOLD && PULSES.isEmpty()) {
                return;
            }
            raw = computeRawAmplitudeLocked(partialTick);
            // Time is in ticks, offset by phaseSeed so bursts start at different wave phases.
            time = elapsedTicks + partialTick + phaseSeed;
        }

        if (raw <= MIN_ACTIVE_THRESHOLD) {
            return;
        }

        ShakeConfig cfg = config();
        if (!cfg.enabled() || cfg.intensity() <= 0.0001F) {
            return;
        }

        float scaled = Math.min(1.0F, raw) * cfg.intensity();

        // Anti-stacking cap: bounds per-shake magnitudes regardless of how many bosses
        // or pulses are active simultaneously. Configurable via hpslib/camera.toml.
        float waveYaw = (float) (0.65 * Math.sin(time * 2.71) + 0.35 * Math.sin(time * 5.17 + 1.3));
        // Each wave mixes two sines with weights 0.65 and 0.35, so it stays within ±1. The offset
        // is then at most scaled × cap; scaled can reach 2 at intensity 2.0.
        float wavePitch = (float) (0.65 * Math.cos(time * 3.13 + 0.7) + 0.35 * Math.sin(time * 6.07 + 2.4));
        float waveRoll = (float) (0.65 * Math.sin(time * 2.19 + 1.9) + 0.35 * Math.cos(time * 4.61 + 0.4));

        // Adds to the incoming angle, so other listeners' changes are kept. The event recomputes
        // angles every frame, so nothing accumulates.
        event.setYaw(event.getYaw() + waveYaw * scaled * cfg.maxYawDegrees());
        event.setPitch(event.getPitch() + wavePitch * scaled * cfg.maxPitchDegrees());
        event.setRoll(event.getRoll() + waveRoll * scaled * cfg.maxRollDegrees());
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        lastLevel = null;
        clear();
    }


    static void tickStep() {
        synchronized (LOCK) {
            // Idle fast-path: when no shake is active, do not increment elapsedTicks
            // or scan the pulse list. Keeps tick cost at near-zero on quiet clients.
            if (trauma <= MIN_ACTIVE_THRESHOLD && PULSES.isEmpty()) {
                return;
            }

            elapsedTicks++;
            // The pre-decay value is kept so rendering can interpolate between ticks.
            prevTrauma = trauma;
            trauma *= TRAUMA_DECAY_PER_TICK;
            // Snapping to zero lets the idle fast-path take over.
            if (trauma <= MIN_ACTIVE_THRESHOLD) {
                trauma = 0.0F;
                prevTrauma = 0.0F;
            }

            Iterator<TimedPulse> it = PULSES.iterator();
            while (it.hasNext()) {
                TimedPulse pulse = it.next();
                // A pulse of duration N is removed after exactly N active ticks.
                pulse.remaining--;
                if (pulse.remaining <= 0) {
                    it.remove();
                }
            }
        }
    }

    private static float computeRawAmplitude(float partialTick) {
        synchronized (LOCK) {
            return computeRawAmplitudeLocked(partialTick);
        }
    }

    /**
     * Caller must hold LOCK. Amplitudes combine as a root of summed squares, so stacking grows
     * slower than adding: pulses at 0.6 and 0.8 give 1.0, not 1.4. Trauma enters squared, so
     * trauma 0.5 contributes 0.25.
     */
    private static float computeRawAmplitudeLocked(float partialTick) {
        float clampedPt = Mth.clamp(partialTick, 0.0F, 1.0F);
        float interpTrauma = Mth.lerp(clampedPt, prevTrauma, trauma);
        float traumaAmp = interpTrauma * interpTrauma;

        double sumSq = (double) traumaAmp * traumaAmp;

        for (int i = 0; i < PULSES.size(); i++) {
            float pulseAmp = PULSES.get(i).amplitude(clampedPt);
            sumSq += (double) pulseAmp * pulseAmp;
        }

        return sumSq <= 0.0 ? 0.0F : (float) Math.sqrt(sumSq);
    }

    private static void replaceWeakestPulse(float strength, int durationTicks) {
        int weakestIndex = -1;
        float weakestAmp = Float.MAX_VALUE;

        for (int i = 0; i < PULSES.size(); i++) {
            // Compares amplitudes as of the current tick (partialTick 0).
            float amp = PULSES.get(i).amplitude(0.0F);
            if (amp < weakestAmp) {
                weakestAmp = amp;
                weakestIndex = i;
            }
        }

        // When all slots are full and the new pulse is weaker than every current one, it is
        // dropped.
        if (weakestIndex >= 0 && strength >= weakestAmp) {
            PULSES.set(weakestIndex, new TimedPulse(strength, durationTicks));
        }
    }

    private static void refreshPhaseSeed() {
        // Shifts the wave phase so successive shake bursts do not look identical.
        phaseSeed = (System.nanoTime() & 0xFFFFL) * 0.01;
    }

    private static double playerDistanceFalloff(double x, double y, double z, double radius) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return 0.0;
        }

        double distSq = mc.player.distanceToSqr(x, y, z);
        // Compares squared distances so targets out of range skip the square root.
        if (distSq >= radius * radius) {
            return 0.0;
        }
        return distanceFalloff(Math.sqrt(distSq), radius);
    }

    private static ShakeConfig parseConfig(Map<String, String> values) {
        ShakeConfig defaults = ShakeConfig.defaults();
        boolean enabled = HotReloadConfig.parseBoolean(values.get("enabled"), defaults.enabled());
        float intensity = HotReloadConfig.parseFloat(values.get("intensity"), defaults.intensity(), 0.0F, 2.0F);
        // Angle caps are clamped to 0–15 degrees.
        float maxYaw = HotReloadConfig.parseFloat(values.get("max_yaw_degrees"), defaults.maxYawDegrees(), 0.0F, 15.0F);
        float maxPitch = HotReloadConfig.parseFloat(values.get("max_pitch_degrees"), defaults.maxPitchDegrees(), 0.0F, 15.0F);
        float maxRoll = HotReloadConfig.parseFloat(values.get("max_roll_degrees"), defaults.maxRollDegrees(), 0.0F, 15.0F);

        return new ShakeConfig(enabled, intensity, maxYaw, maxPitch, maxRoll);
    }
}
