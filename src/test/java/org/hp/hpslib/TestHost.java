/*
 * Builds one host in a fresh temporary game folder the first time the class is used, loading mods
 * once, and every test class shares it through HOST. A boot failure becomes IllegalStateException,
 * so class initialisation fails. The helpers write resource pack and config files into that
 * folder.
 */
package org.hp.hpslib;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import standin.HostLauncher;

/**
 * The stand-in host booted once for the whole test run, in a temporary game folder.
 */
public final class TestHost {
    /**
     * Created once per test JVM, so state carries across tests; each test class undoes its own
     * changes, as HpsCameraShakeTest does in its reset hook.
     */
    public static final HostLauncher HOST = boot();

    private TestHost() {
    }

    private static HostLauncher boot() {
        try {
            HostLauncher host = new HostLauncher(Files.createTempDirectory("hpslib-game"));
            host.loadMods();
            return host;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Path gameDir() {
        return HOST.minecraft.gameDirectory;
    }

    /** Writes assets/namespace/path into a resource pack of the game folder and reloads the packs. */
    public static void packFile(String pack, String namespace, String path, byte[] content) {
        write(gameDir().resolve("resourcepacks").resolve(pack).resolve("assets").resolve(namespace).resolve(path), content);
        // Reloading right after the write makes the new asset visible before the method returns.
        HOST.minecraft.reloadResourcePacks();
    }

    /** Rewrites a file under config/hpslib, waiting out the settings' reload interval first. */
    public static void config(String name, String content) {
        try {
            // Sleeping 600 ms, more than the 500 ms reload interval, before writing means the
            // first settings read after this call goes to the disk instead of returning a cached
            // value from a recent check.
            Thread.sleep(600);
        } catch (InterruptedException e) {
            // The interrupt flag is restored and the write still happens.
            Thread.currentThread().interrupt();
        }
        write(gameDir().resolve("config").resolve(Hpslib.MOD_ID).resolve(name), content.getBytes());
    }

    public static void write(Path file, byte[] content) {
        try {
            // Creates missing folders so the first write into a pack or config folder succeeds.
            Files.createDirectories(file.getParent());
            Files.write(file, content);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
