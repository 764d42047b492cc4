// Stand-in launcher: plays NeoForge's part in loading the mod on the stand-in Minecraft client, and no more.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class HostLauncher {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"");

    public final Minecraft minecraft;
    public final List<Object> mods = new ArrayList<>();
    public final List<Class<?>> subscribers = new ArrayList<>();

    /** Makes the stand-in client with its game folder. */
    public HostLauncher(Path gameDir) {
        FMLPaths.setGameDir(gameDir);
        this.minecraft = new Minecraft(gameDir.toAbsolutePath().normalize());
    }

    /**
     * Loads every mod declared by a mods.toml on the class path: constructs its @Mod class and registers each
     * client @EventBusSubscriber class of that mod id on the game bus, both found by scanning the mod's classes.
     */
    public void loadMods() throws IOException, URISyntaxException, ReflectiveOperationException {
        ClassLoader loader = HostLauncher.class.getClassLoader();
        for (URL url : java.util.Collections.list(loader.getResources(MODS_TOML))) {
            String modId;
            try (InputStream in = url.openStream()) {
                // Only the first modId line is read by a pattern, so a mods.toml that declares
                // several mods loads just the first, unlike NeoForge, which parses the TOML and
                // loads every entry.
                Matcher m = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if (!m.find()) {
                    continue;
                }
                modId = m.group(1);
            }
            Path root = Path.of(url.toURI()).getParent().getParent();
            List<Class<?>> classes = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(p -> p.toString().endsWith(".class")).sorted().toList()) {
                    String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                    classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
                }
            }
            for (Class<?> type : classes) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    // Only a no-argument constructor is used here, while NeoForge can also pass
                    // the mod's event bus, container or side to the @Mod constructor.
                    mods.add(type.getDeclaredConstructor().newInstance());
                }
            }
            for (Class<?> type : classes) {
                EventBusSubscriber sub = type.getAnnotation(EventBusSubscriber.class);
                if (sub != null && sub.modid().equals(modId) && Arrays.asList(sub.value()).contains(Dist.CLIENT)) {
                    NeoForge.EVENT_BUS.register(type);
                    subscribers.add(type);
                }
            }
        }
    }

    public RegisterRenderPipelinesEvent registerRenderPipelines() {
        return NeoForge.EVENT_BUS.post(new RegisterRenderPipelinesEvent());
    }

    /** Joins a new level with a local player at the origin. */
    public void joinLevel() {
        minecraft.level = new ClientLevel();
        minecraft.player = new LocalPlayer();
    }

    /** Runs one client tick, then computes the camera angles of a frame at the given partial tick. */
    public ViewportEvent.ComputeCameraAngles tick(float partialTick) {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        // The angles always start at zero here, not at the camera's current rotation as in
        // NeoForge.
        return NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(partialTick, 0.0F, 0.0F, 0.0F));
    }

    public void logOut() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        minecraft.level = null;
        minecraft.player = null;
    }

    public static void main(String[] args) throws Exception {
        HostLauncher host = new HostLauncher(Path.of(args.length > 0 ? args[0] : "run"));
        host.loadMods();
        System.out.println("Loaded " + host.mods.size() + " mod(s); subscribers: " + host.subscribers);
        System.out.println("Registered pipelines: " + host.registerRenderPipelines().getPipelines().size());
        host.joinLevel();
        for (int i = 0; i < 20; i++) {
            ViewportEvent.ComputeCameraAngles angles = host.tick(0.5F);
            System.out.printf("tick %d: yaw=%.4f pitch=%.4f roll=%.4f%n", i, angles.getYaw(), angles.getPitch(), angles.getRoll());
        }
        host.logOut();
        System.out.println("Logged out");
    }
}
