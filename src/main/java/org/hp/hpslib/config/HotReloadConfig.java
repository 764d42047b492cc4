/*
 * Keeps one parsed settings object per file and refreshes it lazily from get(): calls inside the
 * reload interval return the cached object, and later calls resolve the path, write the default
 * text if the file is missing, and compare modification time and size with the cached stamp before
 * reparsing. parseConfig collects trimmed, lower-cased key/value pairs, cutting inline comments
 * through stripInlineComment, and hands the map to the caller's parser function. Any failure falls
 * back to the defaults supplier and caches that result under -1 markers. parseBoolean and
 * parseFloat let parser functions turn single values into settings with a fallback.
 */
package org.hp.hpslib.config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.util.Mth;

import org.hp.hpslib.Hpslib;

/**
 * A {@code key=value} settings file under {@code config/hpslib/}, written with its defaults on first use and
 * reparsed when its modification time or size changes, checked at most once per reload interval.
 */
public final class HotReloadConfig<T> {
    /**
     * Half a second; TestHost.config sleeps 600 ms before writing so the next get() is sure to
     * look at the disk.
     */
    private static final long CONFIG_RELOAD_INTERVAL_MS = 500L;

    private final String name;
    private final Supplier<Path> file;
    private final String defaultContent;
    private final Supplier<T> defaults;
    private final Function<Map<String, String>, T> parser;
    /**
     * The record pairs the value with the stamp it was read from, so both are replaced in one
     * volatile write and a reader never sees a value with another file's stamp.
     */
    private volatile CachedConfig<T> cachedConfig;
    /**
     * Set before the disk is touched, so callers arriving within the interval reuse the existing
     * cache even while this read is still in progress.
     */
    private volatile long lastConfigCheckMillis;

    /**
     * @param name           what the file configures, for log lines
     * @param file           the file, resolved on every check
     * @param defaultContent written when the file is absent
     * @param defaults       used when the file can't be read
     * @param parser         turns the file's values (lower-case keys) into settings
     */
    public HotReloadConfig(String name, Supplier<Path> file, String defaultContent, Supplier<T> defaults,
                           Function<Map<String, String>, T> parser) {
        this.name = name;
        this.file = file;
        this.defaultContent = defaultContent;
        this.defaults = defaults;
        this.parser = parser;
    }

    private record CachedConfig<T>(T config, long lastModifiedMillis, long fileSize) {
    }

    /**
     * Returns the cache, a fresh parse or the defaults. Example: after a check at 1000 ms, calls
     * up to 1499 ms return the cache untouched (499 < 500), and the call at 1500 ms stats the file
     * and reparses only if its stamp differs.
     */
    public T get() {
        long now = System.currentTimeMillis();
        CachedConfig<T> cached = cachedConfig;
        // Disk is checked at most once per interval. A null cache always reads.
        if (cached != null && (now - lastConfigCheckMillis) < CONFIG_RELOAD_INTERVAL_MS) {
            return cached.config();
        }

        lastConfigCheckMillis = now;
        try {
            // The supplier runs on every check rather than once in the constructor.
            Path configFile = file.get();
            // Existence is checked again below, because creating the file may fail silently.
            if (!Files.exists(configFile)) {
                ensureDefaultConfigFile(configFile);
            }

            // -1 marks a file that is still absent.
            long mtime = Files.exists(configFile) ? Files.getLastModifiedTime(configFile).toMillis() : -1L;
            long size = Files.exists(configFile) ? Files.size(configFile) : -1L;
            // Reparses only when modification time or size changed.
            if (cached != null && cached.lastModifiedMillis() == mtime && cached.fileSize() == size) {
                return cached.config();
            }

            // parseConfig returns the defaults itself when reading fails; they are still cached
            // with the real stamp, so that file is not read again until it changes.
            T parsed = parseConfig(configFile);
            cachedConfig = new CachedConfig<>(parsed, mtime, size);
            return parsed;
        } catch (Exception e) {
            // Prefer graceful fallback over hard failures inside the render path.
            Hpslib.LOGGER.warn("Failed to read HPSlib {} config, falling back to defaults: {}", name, e.getMessage());
            T fallback = defaults.get();
            // The -1 sentinels make the next check reparse once a real file exists.
            cachedConfig = new CachedConfig<>(fallback, -1L, -1L);
            return fallback;
        }
    }

    /**
     * Parent folders are created first so the write also works in a fresh game folder.
     */
    private void ensureDefaultConfigFile(Path configFile) {
        try {
            Path parent = configFile.getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }

            // CREATE_NEW never overwrites a file that already exists.
            Files.writeString(configFile, defaultContent, StandardCharsets.UTF_8, StandardOpenOption.CREATE_NEW);
        } catch (Exception ignored) {
            // If the file already exists or cannot be written, parsing falls back to defaults.
        }
    }

    /**
     * Checked again because ensureDefaultConfigFile may have failed quietly. An existing but empty
     * file still reaches the parser, with an empty map.
     */
    private T parseConfig(Path configFile) {
        if (!Files.exists(configFile)) {
            return defaults.get();
        }

        Map<String, String> values = new HashMap<>();
        try {
            List<String> lines = Files.readAllLines(configFile, StandardCharsets.UTF_8);
            for (String rawLine : lines) {
                String line = rawLine.trim();
                // Lines starting with # or ; are comments. Lines with no key before '=' are
                // skipped.
                if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                    continue;
                }
                // A line with no '=' gives -1 and is skipped; only the first '=' splits, so
                // "a=b=c" gives key "a" and value "b=c".
                int eq = line.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                // Keys are case-insensitive. A repeated key keeps its last value.
                String key = line.substring(0, eq).trim().toLowerCase(Locale.ROOT);
                // Example: "max_pitch_degrees=-3 # tilt" stores "-3" under max_pitch_degrees.
                String val = stripInlineComment(line.substring(eq + 1).trim());
                values.put(key, val);
            }
        } catch (Exception e) {
            Hpslib.LOGGER.warn("Failed to parse HPSlib {} config: {}", name, e.getMessage());
            return defaults.get();
        }
        // Keys absent from the file are simply missing from the map, so the parser picks a default
        // for each one.
        return parser.apply(values);
    }

    /**
     * Quotes are stripped only when the same quote opens and closes the whole value, e.g. "'20'"
     * gives "20"; otherwise everything from the first # on is dropped, e.g. "5 # x" gives "5".
     */
    private static String stripInlineComment(String raw) {
        String s = raw;
        // A quoted value is returned whole, so a # inside quotes is kept.
        if (s.length() >= 2 && ((s.startsWith("\"") && s.endsWith("\"")) || (s.startsWith("'") && s.endsWith("'")))) {
            return s.substring(1, s.length() - 1).trim();
        }
        int hash = s.indexOf('#');
        if (hash >= 0) {
            s = s.substring(0, hash).trim();
        }
        return s;
    }

    /**
     * Matching ignores case, so "OFF" and "Yes" are accepted; "maybe" keeps the fallback.
     */
    public static boolean parseBoolean(String raw, boolean fallback) {
        if (raw == null || raw.isEmpty()) {
            return fallback;
        }
        // Any other spelling keeps the fallback.
        return switch (raw.toLowerCase(Locale.ROOT)) {
            case "true", "1", "yes", "on" -> true;
            case "false", "0", "no", "off" -> false;
            default -> fallback;
        };
    }

    /**
     * The fallback is returned as given, never clamped, and is used for empty, unparsable and
     * non-finite input alike.
     */
    public static float parseFloat(String raw, float fallback, float min, float max) {
        if (raw == null || raw.isEmpty()) {
            return fallback;
        }
        try {
            float parsed = Float.parseFloat(raw);
            // Float.parseFloat accepts "NaN" and "Infinity". Those are rejected here.
            if (!Float.isFinite(parsed)) {
                return fallback;
            }
            // Out-of-range values are clamped, not rejected: intensity=5 becomes 2.0.
            return Mth.clamp(parsed, min, max);
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }
}
