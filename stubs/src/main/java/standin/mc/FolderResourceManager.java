// Stand-in host helper: a ResourceManager reading <packRoot>/assets/<namespace>/<path> from pack folders.
package standin.mc;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/** Later packs in the list win over earlier ones. */
public final class FolderResourceManager implements ResourceManager {
    private final List<Path> packRoots;

    public FolderResourceManager(List<Path> packRoots) { this.packRoots = List.copyOf(packRoots); }

    @Override
    public Optional<Resource> getResource(Identifier id) {
        for (int i = packRoots.size() - 1; i >= 0; i--) {
            Path file = packRoots.get(i).resolve("assets").resolve(id.getNamespace()).resolve(id.getPath());
            if (Files.isRegularFile(file)) return Optional.of(() -> Files.newInputStream(file));
        }
        return Optional.empty();
    }
}
