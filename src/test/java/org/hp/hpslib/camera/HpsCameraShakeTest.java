/*
 * Drives HpsCameraShake through the shared host: each test joins a level, and the reset hook
 * clears the shake, logs out, unpauses and restores camera.toml when a test changed it. run()
 * ticks with partial tick 0.5, checks each angle against its maximum times intensity and sums
 * absolute angles, which moved() then checks. The tests cover stacked pulses running out, trauma
 * decay, distance falloff, pause, level change and log out, and live reloading of the settings
 * file.
 */
package org.hp.hpslib.camera;

import static org.hp.hpslib.camera.HpsCameraShake.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ViewportEvent.ComputeCameraAngles;

import org.hp.hpslib.TestHost;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.HostLauncher;

class HpsCameraShakeTest {
    static final HostLauncher H = TestHost.HOST;
    static String orig;
    static boolean dirty;

    @BeforeAll
    static void init() throws Exception {
        // config() runs first, so the settings file exists with default text by the time it is
        // read and saved for restoring.
        config();
        orig = Files.readString(getConfigFile());
    }

    @BeforeEach
    void join() {
        H.joinLevel();
        H.tick(0);
    }

    @AfterEach
    void reset() {
        clear();
        H.logOut();
        H.minecraft.setPaused(false);
        // Restoring goes through TestHost.config, which waits out the reload interval before
        // writing.
        if (dirty) TestHost.config("camera.toml", orig);
        dirty = false;
    }

    static float[] run(int n) {
        ShakeConfig c = config();
        // s accumulates absolute angles per axis; m holds yaw, pitch and roll caps in the same
        // order.
        float[] s = new float[3], m = {c.maxYawDegrees(), c.maxPitchDegrees(), c.maxRollDegrees()};
        for (int i = 0; i < n; i++) {
            ComputeCameraAngles e = H.tick(.5f);
            float[] a = {e.getYaw(), e.getPitch(), e.getRoll()};
            for (int j = 0; j < 3; j++) {
                // The 1e-4 slack absorbs float rounding at the cap.
                assertTrue(Math.abs(a[j]) <= m[j] * c.intensity() + 1e-4f, "over cap " + j);
                s[j] += Math.abs(a[j]);
            }
        }
        return s;
    }

    static void moved(float[] s) {
        for (float v : s) assertTrue(v > 0);
    }

    static void still(ComputeCameraAngles e) {
        assertEquals(List.of(0f, 0f, 0f), List.of(e.getYaw(), e.getPitch(), e.getRoll()));
    }

    @Test
    void pulsesStayCappedAndEnd() {
        // Seventeen stacked 6-tick pulses must stay under the cap; five ticks in it is still
        // shaking, and the sixth ends it.
        for (int i = 0; i < 17; i++) shake(1.5f, 6);
        moved(run(5));
        assertTrue(isShaking());
        run(1);
        assertFalse(isShaking());
        still(H.tick(.5f));
    }

    @Test
    void traumaDecaysPerTick() {
        addTrauma(1);
        moved(run(1));
        // Expected value 0.84 * 0.84 * intensity, about 0.7056 at intensity 1.0. After 38 more
        // ticks it is still shaking, and the 40th tick ends it.
        assertEquals(.84f * .84f * config().intensity(), currentAmplitude(1), 1e-4);
        run(38);
        assertTrue(isShaking());
        run(1);
        assertFalse(isShaking());
    }

    @Test
    void shakeAtFallsOffWithDistance() {
        float k = config().intensity();
        H.minecraft.player.setPos(3, 0, 4);
        shakeAt(Vec3.ZERO, 10, 1f);
        // The player at (3, 0, 4) is 5 blocks from the origin, half the radius of 10: the
        // three-argument call gives 0.25 times intensity, the four-argument one 0.5.
        assertEquals(.25f * k, currentAmplitude(0), 1e-4);
        clear();
        shakeAt(Vec3.ZERO, 10, 1f, 10);
        assertEquals(.5f * k, currentAmplitude(0), 1e-4);
        moved(run(3));
        clear();
        // At distance 10, equal to the radius, neither form starts a shake.
        H.minecraft.player.setPos(0, 10, 0);
        shakeAt(Vec3.ZERO, 10, 1f);
        shakeAt(Vec3.ZERO, 10, 1f, 10);
        assertFalse(isShaking());
    }

    @Test
    void pauseNewLevelAndLogOut() {
        shake(.5f, 20);
        addTrauma(.5f);
        float a = currentAmplitude(0);
        // While paused, ticks give zero angles and the amplitude stays exactly as it was; joining
        // a level and logging out each end the shake.
        H.minecraft.setPaused(true);
        still(H.tick(.5f));
        still(H.tick(.5f));
        assertEquals(a, currentAmplitude(0));
        H.minecraft.setPaused(false);
        H.joinLevel();
        still(H.tick(.5f));
        assertFalse(isShaking());
        shake(1, 20);
        H.logOut();
        assertFalse(isShaking());
    }

    @Test
    void settingsFileReloads() throws Exception {
        // Set first so the reset hook restores the file even when an assertion below fails.
        dirty = true;
        var f = getConfigFile();
        Files.delete(f);
        // Waits past the reload interval so config() notices the deleted file and writes the
        // defaults again.
        Thread.sleep(600);
        assertEquals(ShakeConfig.defaults(), config());
        assertTrue(Files.readAllLines(f).containsAll(List.of("enabled=true", "intensity=1.0",
                "max_yaw_degrees=2.4", "max_pitch_degrees=1.8", "max_roll_degrees=1.5")));
        TestHost.config("camera.toml", "intensity=0.5\nmax_yaw_degrees=3\nmax_pitch_degrees=4\nmax_roll_degrees=0\n");
        assertEquals(new ShakeConfig(true, .5f, 3, 4, 0), config());
        addTrauma(1);
        float[] s = run(3);
        assertTrue(s[0] > 0 && s[1] > 0 && s[2] == 0);
        // Expected outcomes: "maybe" keeps true, 5 clamps to 2, NaN keeps the default 2.4, "-3 #
        // tilt" becomes -3 and clamps to 0, and "'20'" becomes 20 and clamps to 15.
        TestHost.config("camera.toml", "enabled=maybe\nintensity=5\nmax_yaw_degrees=NaN\n"
                + "max_pitch_degrees=-3 # tilt\nmax_roll_degrees='20'\n");
        assertEquals(new ShakeConfig(true, 2, 2.4f, 0, 15), config());
        // Keys ignore case, so "ENABLED=off" turns shaking off, and the shake and trauma added
        // afterwards leave isShaking false.
        TestHost.config("camera.toml", "ENABLED=off\n");
        clear();
        shake(1, 10);
        addTrauma(1);
        assertFalse(isShaking());
    }
}
