// Stand-in for NeoForge's FMLPaths: the game folder and its config/ folder, set by the stand-in launcher.
package net.neoforged.fml.loading;

import java.nio.file.Path;

/**
 * Only GAMEDIR and CONFIGDIR exist here, while NeoForge's FMLPaths also has others, such as
 * MODSDIR.
 */
public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private static volatile Path gameDir = Path.of(".").toAbsolutePath().normalize();
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public static void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath().normalize();
    }

    public Path get() {
        return relative.isEmpty() ? gameDir : gameDir.resolve(relative);
    }
}
