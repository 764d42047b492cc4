// Stand-in for Minecraft's Identifier (a namespaced id); written from the mod's calls, not from Minecraft's source.
package net.minecraft.resources;

import org.jetbrains.annotations.Nullable;

public final class Identifier {
    private final String namespace;
    private final String path;

    private Identifier(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static Identifier fromNamespaceAndPath(String ns, String path) {
        if (!valid(ns, false) || !valid(path, true)) {
            throw new IllegalArgumentException("Invalid identifier: " + ns + ":" + path);
        }
        return new Identifier(ns, path);
    }

    public static @Nullable Identifier tryParse(String s) {
        if (s == null) return null;
        int i = s.indexOf(':');
        // ":foo" gives null here because the namespace is empty, while Minecraft reads a leading
        // colon as the minecraft namespace.
        String ns = i < 0 ? "minecraft" : s.substring(0, i);
        String path = i < 0 ? s : s.substring(i + 1);
        return valid(ns, false) && valid(path, true) ? new Identifier(ns, path) : null;
    }

    private static boolean valid(String s, boolean path) {
        if (s == null || s.isEmpty()) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '.' || c == '-' || (path && c == '/'))) return false;
        }
        return true;
    }

    public String getNamespace() { return namespace; }

    public String getPath() { return path; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifier id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }

    @Override
    public String toString() { return namespace + ":" + path; }
}
