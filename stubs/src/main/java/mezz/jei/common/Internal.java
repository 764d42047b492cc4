// Stand-in for JEI's Internal (global access to JEI's textures and client configs); written from the mod's calls, not from JEI's source.
package mezz.jei.common;

import mezz.jei.common.gui.textures.Textures;
import org.jetbrains.annotations.Nullable;
import standin.jei.JeiClientConfigs;

public final class Internal {
    private static volatile @Nullable Textures textures;
    private static volatile @Nullable JeiClientConfigs clientConfigs;

    private Internal() {
    }

    public static @Nullable Textures getTextures() {
        return textures;
    }

    public static void setTextures(@Nullable Textures value) {
        textures = value;
    }

    /** Read by reflection; a {@link JeiClientConfigs} or null. */
    public static @Nullable Object getClientConfigs() {
        return clientConfigs;
    }

    public static void setClientConfigs(@Nullable JeiClientConfigs value) {
        clientConfigs = value;
    }
}
