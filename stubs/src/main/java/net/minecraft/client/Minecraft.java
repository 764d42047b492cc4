// Stand-in for Minecraft's Minecraft (the client singleton); written from the mod's calls, not from Minecraft's source.
package net.minecraft.client;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.locale.Language;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

import standin.mc.FolderResourceManager;
import standin.mc.LangFiles;

public class Minecraft {
    private static volatile Minecraft instance;
    public final Path gameDirectory;
    public ClientLevel level;
    public LocalPlayer player;
    private volatile boolean paused;
    private final Window window = new Window();
    private final TextureManager textureManager = new TextureManager();
    private volatile ResourceManager resourceManager;

    /** Becomes the instance returned by getInstance and loads the resource packs. */
    public Minecraft(Path gameDirectory) {
        this.gameDirectory = gameDirectory;
        reloadResourcePacks();
        instance = this;
    }

    public static @Nullable Minecraft getInstance() { return instance; }

    public boolean isPaused() { return paused; }

    public void setPaused(boolean paused) { this.paused = paused; }

    public Window getWindow() { return window; }

    public ResourceManager getResourceManager() { return resourceManager; }

    public TextureManager getTextureManager() { return textureManager; }

    /** Builds a new ResourceManager over the folders in gameDirectory/resourcepacks (sorted by name) and reloads Language. */
    public void reloadResourcePacks() {
        // Runs synchronously and returns nothing, while Minecraft's reloadResourcePacks returns a
        // CompletableFuture and reloads asynchronously through the pack repository.
        Path dir = gameDirectory.resolve("resourcepacks");
        List<Path> packs = List.of();
        if (Files.isDirectory(dir)) {
            try (Stream<Path> s = Files.list(dir)) {
                packs = s.filter(Files::isDirectory).sorted().toList();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        resourceManager = new FolderResourceManager(packs);
        Language.inject(new Language(LangFiles.load(packs)));
    }
}
