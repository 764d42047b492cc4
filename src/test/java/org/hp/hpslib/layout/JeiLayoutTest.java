/*
 * Checks JeiLayout's height and grid fitting against the GUI-scaled window height and JEI's client
 * configs, both of which are global and set here by the tests. The fit helpers build on
 * maxRecipeHeight, so their results move with the window height.
 */
package org.hp.hpslib.layout;

import static org.hp.hpslib.layout.JeiLayout.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.Window;
import mezz.jei.common.Internal;
import org.hp.hpslib.TestHost;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.jei.JeiClientConfigs;

class JeiLayoutTest {
    final Window win = TestHost.HOST.minecraft.getWindow();
    final int h0 = win.getGuiScaledHeight();
    final JeiClientConfigs c0 = (JeiClientConfigs) Internal.getClientConfigs();

    /**
     * The window height and the configs are shared global state, so they are put back after every
     * test.
     */
    @AfterEach
    void restore() {
        win.setGuiScaledHeight(h0);
        Internal.setClientConfigs(c0);
    }

    int max(int h) {
        win.setGuiScaledHeight(h);
        return maxRecipeHeight();
    }

    @Test
    void maxHeight() {
        Internal.setClientConfigs(null);
        // Without configs, the limit follows the window: 194 at height 300, 127 at 100 and 302 at
        // 500.
        assertEquals(194, max(300));
        assertEquals(127, max(100));
        assertEquals(302, max(500));
        // Each config changes the result at 300: 176 with (true, 350) and 102 with (false, 150),
        // which also gives 102 at height 100.
        Internal.setClientConfigs(new JeiClientConfigs(true, 350));
        assertEquals(176, max(300));
        assertEquals(302, max(500));
        Internal.setClientConfigs(new JeiClientConfigs(false, 150));
        assertEquals(102, max(300));
        assertEquals(102, max(100));
    }

    @Test
    void fits() {
        Internal.setClientConfigs(null);
        win.setGuiScaledHeight(300);
        // Wanted heights above the limit are cut to 194, and those below it are kept.
        assertEquals(194, fitHeight(200, 60));
        assertEquals(100, fitHeight(100, 60));
        assertEquals(50, fitHeight(50, 60));
        // With 20 of overhead, rows of 18 fit 9 times into 194 - 20 = 174. The count never exceeds
        // the wanted rows and is at least 1.
        assertEquals(9, fitGridRows(20, 10));
        assertEquals(5, fitGridRows(20, 5));
        assertEquals(1, fitGridRows(20, 0));
        assertEquals(1, fitGridRows(20, -3));
        // With a third argument of 0, the wanted 10 rows come back unchanged.
        assertEquals(10, fitGridRows(20, 10, 0));
        win.setGuiScaledHeight(100);
        // When the limit (127 at height 100) is under the minimum of 150, the minimum wins.
        assertEquals(150, fitHeight(300, 150));
        // These results equal the wanted size minus 20, clamped between 10 and 50. When the lower
        // bound of 60 exceeds the upper bound of 40, the upper one wins.
        assertEquals(50, fitViewport(100, 20, 10, 50));
        assertEquals(20, fitViewport(40, 20, 10, 50));
        assertEquals(10, fitViewport(5, 20, 10, 50));
        assertEquals(40, fitViewport(100, 20, 60, 40));
        // Width is 18 per column plus 16, with negative columns treated as 0. Height is 18 per
        // row, and 0 when the row count is negative.
        assertEquals(106, scrollGridWidth(5));
        assertEquals(16, scrollGridWidth(-2));
        assertEquals(54, scrollGridHeight(3));
        assertEquals(0, scrollGridHeight(-1));
    }
}
