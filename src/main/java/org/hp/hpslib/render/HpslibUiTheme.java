/*
 * Keeps the panel and scrollbar theme in a HotReloadConfig over ui_theme.toml in the mod's config
 * folder, and current() returns whatever that config has cached. parseTheme starts from
 * PanelTheme.defaults() and replaces each field whose key is present, reading modes through
 * parseEnum and colours through parseColor and keeping the default for any value that doesn't
 * parse. Texture strings are passed through as written. The local texture directory always comes
 * from the defaults, never from the file.
 */
package org.hp.hpslib.render;

import java.nio.file.Path;
import java.util.Locale;
import java.util.Map;

import net.neoforged.fml.loading.FMLPaths;

import org.hp.hpslib.Hpslib;
import org.hp.hpslib.config.HotReloadConfig;
import org.jetbrains.annotations.Nullable;

/**
 * Panel and scrollbar theme, hot-reloaded from {@code config/hpslib/ui_theme.toml} like the camera shake
 * settings. Texture specs are a file path under a local texture folder, or {@code namespace:path} for a
 * resource; an empty spec uses the built-in texture.
 */
public final class HpslibUiTheme {
    /**
     * Keys and values here must match what parseTheme reads and PanelTheme.defaults().
     */
    private static final String DEFAULT_CONFIG_CONTENT = """
# HPSlib 界面主题 / HPSlib UI theme
# 修改保存后约 0.5 秒自动生效，无需重启游戏 / Changes apply automatically within ~0.5s without restarting
# 贴图：本地文件路径（先找 ui_theme_textures/，再找 textures/），或资源 id namespace:path；留空使用内置贴图
# Textures: a file path (looked up in ui_theme_textures/, then textures/) or a resource id namespace:path; empty uses the built-in one
# 颜色为 0xAARRGGBB / Colours are 0xAARRGGBB

# TEXTURE, COLOR or NONE
panel_background_mode=TEXTURE
panel_background_texture=
panel_background_color=0xFFC6C6C6
panel_border_top_left_color=0xFFFFFFFF
panel_border_bottom_right_color=0xFF555555

# AUTO (JEI's own scrollbar where present), TEXTURE or COLOR
scrollbar_mode=AUTO
scrollbar_track_texture=
scrollbar_thumb_texture=
scrollbar_track_color=0xFF373737
scrollbar_thumb_color=0xFFC6C6C6
scrollbar_thumb_border_color=0xFFFFFFFF
""";

    /**
     * The path lambda resolves the config folder on every disk check. PanelTheme::defaults serves
     * whenever the file can't be read.
     */
    private static final HotReloadConfig<PanelTheme> CONFIG = new HotReloadConfig<>("UI theme",
            () -> configDir().resolve("ui_theme.toml"), DEFAULT_CONFIG_CONTENT, PanelTheme::defaults,
            HpslibUiTheme::parseTheme);

    private HpslibUiTheme() {
    }

    public enum PanelBackgroundMode {
        TEXTURE,
        COLOR,
        NONE
    }

    public enum ScrollbarMode {
        AUTO,
        TEXTURE,
        COLOR
    }

    /**
     * Colours are ARGB. localTextureDirectory is tried before the shared local textures folder.
     */
    public record PanelTheme(
            PanelBackgroundMode panelBackgroundMode,
            String panelBackgroundTexture,
            int panelBackgroundColor,
            int panelBorderTopLeftColor,
            int panelBorderBottomRightColor,
            ScrollbarMode scrollbarMode,
            String scrollbarTrackTexture,
            String scrollbarThumbTexture,
            int scrollbarTrackColor,
            int scrollbarThumbColor,
            int scrollbarThumbBorderColor,
            @Nullable Path localTextureDirectory) {
        /**
         * The theme texture folder is resolved afresh on each call.
         */
        public static PanelTheme defaults() {
            // Keep in step with DEFAULT_CONFIG_CONTENT.
            return new PanelTheme(PanelBackgroundMode.TEXTURE, "", 0xFFC6C6C6, 0xFFFFFFFF, 0xFF555555,
                    ScrollbarMode.AUTO, "", "", 0xFF373737, 0xFFC6C6C6, 0xFFFFFFFF, themeTexturesDir());
        }
    }

    /**
     * The theme in force, read again from disk when the settings file changed.
     */
    public static PanelTheme current() {
        // Calls within the reload interval return the same record instance.
        return CONFIG.get();
    }

    /**
     * The shared folder of local texture files, {@code config/hpslib/textures}.
     */
    public static Path getLocalTexturesDir() {
        // Distinct from ui_theme_textures, which belongs to the theme alone.
        return configDir().resolve("textures");
    }

    private static Path themeTexturesDir() {
        return configDir().resolve("ui_theme_textures");
    }

    private static Path configDir() {
        return FMLPaths.CONFIGDIR.get().resolve(Hpslib.MOD_ID);
    }

    /**
     * Example: a file holding only "scrollbar_mode=color" yields ScrollbarMode.COLOR with every
     * other field at its default. A key written with an empty value, such as
     * "panel_background_texture=", stores "", which matches the default.
     */
    private static PanelTheme parseTheme(Map<String, String> values) {
        PanelTheme d = PanelTheme.defaults();
        return new PanelTheme(
                parseEnum(values.get("panel_background_mode"), d.panelBackgroundMode()),
                values.getOrDefault("panel_background_texture", d.panelBackgroundTexture()),
                parseColor(values.get("panel_background_color"), d.panelBackgroundColor()),
                parseColor(values.get("panel_border_top_left_color"), d.panelBorderTopLeftColor()),
                parseColor(values.get("panel_border_bottom_right_color"), d.panelBorderBottomRightColor()),
                parseEnum(values.get("scrollbar_mode"), d.scrollbarMode()),
                values.getOrDefault("scrollbar_track_texture", d.scrollbarTrackTexture()),
                values.getOrDefault("scrollbar_thumb_texture", d.scrollbarThumbTexture()),
                parseColor(values.get("scrollbar_track_color"), d.scrollbarTrackColor()),
                parseColor(values.get("scrollbar_thumb_color"), d.scrollbarThumbColor()),
                parseColor(values.get("scrollbar_thumb_border_color"), d.scrollbarThumbBorderColor()),
                d.localTextureDirectory());
    }

    private static <E extends Enum<E>> E parseEnum(String raw, E fallback) {
        try {
            // Trimming and upper-casing let " color " and "Color" both match COLOR; an unknown
            // name makes valueOf throw, and the fallback is kept.
            return raw == null ? fallback : Enum.valueOf(fallback.getDeclaringClass(), raw.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return fallback;
        }
    }

    /**
     * Hex ARGB with an optional 0x prefix; six digits mean an opaque colour.
     */
    private static int parseColor(String raw, int fallback) {
        if (raw == null) {
            return fallback;
        }
        // The prefix match ignores case, so "0X" is removed as well.
        String hex = raw.regionMatches(true, 0, "0x", 0, 2) ? raw.substring(2) : raw;
        try {
            if (hex.length() == 6) {
                // Example: "FF0000" becomes 0xFFFF0000, opaque red.
                return 0xFF000000 | Integer.parseInt(hex, 16);
            }
            // Eight digits are parsed unsigned because values such as "FF000000" exceed
            // Integer.MAX_VALUE; any other length, such as "FFF", keeps the fallback.
            return hex.length() == 8 ? Integer.parseUnsignedInt(hex, 16) : fallback;
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }
}
