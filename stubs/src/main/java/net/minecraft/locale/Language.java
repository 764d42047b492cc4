// Stand-in for Minecraft's Language (translation keys of the loaded packs); written from the mod's calls, not from Minecraft's source.
package net.minecraft.locale;

import java.util.Map;

public class Language {
    /**
     * Starts with no keys here, unlike Minecraft, whose default instance holds the built-in
     * English strings.
     */
    private static volatile Language instance = new Language(Map.of());
    private final Map<String, String> entries;

    public Language(Map<String, String> entries) { this.entries = Map.copyOf(entries); }

    public static Language getInstance() { return instance; }

    public static void inject(Language language) { instance = language; }

    public boolean has(String key) { return entries.containsKey(key); }
}
