// Stand-in for Minecraft's Resource (one file from a resource pack); written from the mod's calls, not from Minecraft's source.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

@FunctionalInterface
public interface Resource {
    InputStream open() throws IOException;
}
