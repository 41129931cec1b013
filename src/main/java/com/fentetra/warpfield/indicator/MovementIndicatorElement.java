/*
 * Adapts the movement indicator to the HUD element interface: it holds the loaded config, reports
 * position, size, scale and opacity from it, hands drawing to MovementIndicatorRenderer, and
 * builds the settings widgets. Size is learned from drawing. render passes a reused two-slot array
 * to the renderer and keeps only non-zero results, which getWidth, getHeight and the default Y
 * position then report. Every settings widget edits the config object directly and saves it to
 * disk at once. loadConfig must run first; until then the accessors return defaults and
 * createSettingsWidgets cannot be used.
 */
package com.fentetra.warpfield.indicator;

import com.fentetra.warpfield.api.HudElement;
import com.fentetra.warpfield.api.WarpFieldModule;
import com.fentetra.warpfield.core.ElementSettingsScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * HUD element for movement state indicator (Sprint, Sneak, Swim, Elytra Glide, Creative Fly).
 * Shows a single icon for the current movement state.
 */
@WarpFieldModule
public class MovementIndicatorElement implements HudElement {

    /**
     * Null until loadConfig runs. The accessors below then fall back to the same defaults the
     * config class declares, so an unloaded element reports the values of a fresh config.
     */
    private MovementIndicatorConfig config;

    // Cached element size from last render (scaled)
    private int lastWidth = 60;
    /**
     * These starting sizes are reported before anything has been drawn; after that they hold the
     * last non-zero size from the renderer.
     */
    private int lastHeight = 16;
    /**
     * Reused every frame as the renderer's out-parameter: slot 0 is width and slot 1 is height,
     * both set to zero when the renderer decides to draw nothing.
     */
    private final int[] renderSize = new int[2];

    // === HudElement Implementation ===

    @Override
    public String getId() {
        return "movement_indicator";
    }

    @Override
    public class_2561 getDisplayName() {
        return class_2561.method_43470("Movement Indicator");
    }

    @Override
    public boolean isEnabled() {
        return config != null && config.enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (config != null) {
            config.enabled = enabled;
        }
    }

    @Override
    public int getX() {
        // -1 matches the config's "no saved position" value. A loaded config without a saved
        // position reports the renderer's default spot, where the indicator is drawn.
        if (config != null && config.hudX < 0) return 4;
        return config != null ? config.hudX : -1;
    }

    @Override
    public int getY() {
        // Same fallback formula as the renderer's default posY, so the reported spot matches the
        // drawn one: with a height of 240 and a 16-high box it is 240 - 16 - 40 = 184.
        if (config != null && config.hudY < 0) return class_310.method_1551().method_22683().method_4502() - lastHeight - 40;
        return config != null ? config.hudY : -1;
    }

    @Override
    public int getWidth() {
        return lastWidth;
    }

    @Override
    public int getHeight() {
        return lastHeight;
    }

    @Override
    public void setPosition(int x, int y) {
        if (config != null) {
            config.hudX = x;
            config.hudY = y;
        }
    }

    @Override
    public float getScale() {
        return config != null ? config.scale : 1.0f;
    }

    @Override
    public float getBgOpacity() {
        return config != null ? config.bgOpacity : 0.4f;
    }

    @Override
    public void setBgOpacity(float opacity) {
        if (config != null) {
            // Clamps into 0..1, so 1.3 is stored as 1.0 and -0.2 as 0.0.
            config.bgOpacity = Math.max(0.0f, Math.min(1.0f, opacity));
        }
    }

    @Override
    public float getFgOpacity() {
        return config != null ? config.fgOpacity : 0.9f;
    }

    @Override
    public void setFgOpacity(float opacity) {
        if (config != null) {
            // Same clamp as the background opacity.
            config.fgOpacity = Math.max(0.0f, Math.min(1.0f, opacity));
        }
    }

    // === Rendering ===

    @Override
    public void render(class_332 ctx, int screenWidth, int screenHeight, float tickDelta) {
        // Returning here leaves renderSize and the cached size untouched.
        if (config == null || !config.enabled) return;

        MovementIndicatorRenderer.render(ctx, screenWidth, screenHeight, tickDelta, config, renderSize);

        // Cache size from renderer (only if non-zero - preserves previous size when hidden)
        if (renderSize[0] > 0) lastWidth = renderSize[0];
        // A zero slot means nothing was drawn this frame. Skipping it keeps the last real bounds,
        // so the element keeps a usable size for placement while the indicator is hidden.
        if (renderSize[1] > 0) lastHeight = renderSize[1];
    }

    // === Settings UI ===

    @Override
    public List<class_339> createSettingsWidgets(class_437 screen, int x, int startY, int widgetWidth) {
        // Reads config without a null check, so loadConfig must have run. Widgets are 20 tall and
        // rows are 24 apart, which leaves a 4-pixel gap. The list holds 10 widgets with the
        // unified color on and 14 with it off.
        List<class_339> widgets = new ArrayList<>();
        int h = 20; // Standardized height
        int rowStep = 24;
        int yOff = startY;

        // Module-specific settings
        widgets.add(class_4185.method_46430(class_2561.method_43470("Sprint: " + onOff(config.showSprint)),
                btn -> {
                    // Each toggle flips its flag, rewrites its own label from the new value and
                    // saves at once, so the file matches what the buttons show.
                    config.showSprint = !config.showSprint;
                    btn.method_25355(class_2561.method_43470("Sprint: " + onOff(config.showSprint)));
                    saveConfig();
                }).method_46434(x, yOff, widgetWidth, h).method_46431());
        yOff += rowStep;

        widgets.add(class_4185.method_46430(class_2561.method_43470("Sneak: " + onOff(config.showSneak)),
                btn -> {
                    config.showSneak = !config.showSneak;
                    btn.method_25355(class_2561.method_43470("Sneak: " + onOff(config.showSneak)));
                    saveConfig();
                }).method_46434(x, yOff, widgetWidth, h).method_46431());
        yOff += rowStep;

        widgets.add(class_4185.method_46430(class_2561.method_43470("Swim: " + onOff(config.showSwim)),
                btn -> {
                    config.showSwim = !config.showSwim;
                    btn.method_25355(class_2561.method_43470("Swim: " + onOff(config.showSwim)));
                    saveConfig();
                }).method_46434(x, yOff, widgetWidth, h).method_46431());
        yOff += rowStep;

        widgets.add(class_4185.method_46430(class_2561.method_43470("Elytra Glide: " + onOff(config.showFly)),
                btn -> {
                    config.showFly = !config.showFly;
                    btn.method_25355(class_2561.method_43470("Elytra Glide: " + onOff(config.showFly)));
                    saveConfig();
                }).method_46434(x, yOff, widgetWidth, h).method_46431());
        yOff += rowStep;

        widgets.add(class_4185.method_46430(class_2561.method_43470("Creative Fly: " + onOff(config.showCreativeFly)),
                btn -> {
                    config.showCreativeFly = !config.showCreativeFly;
                    btn.method_25355(class_2561.method_43470("Creative Fly: " + onOff(config.showCreativeFly)));
                    saveConfig();
                }).method_46434(x, yOff, widgetWidth, h).method_46431());
        yOff += rowStep;

        widgets.add(class_4185.method_46430(class_2561.method_43470("Show Label: " + onOff(config.showLabel)),
                btn -> {
                    config.showLabel = !config.showLabel;
                    btn.method_25355(class_2561.method_43470("Show Label: " + onOff(config.showLabel)));
                    saveConfig();
                }).method_46434(x, yOff, widgetWidth, h).method_46431());
        yOff += rowStep;

        // Set All Colors toggle
        widgets.add(class_4185.method_46430(
                class_2561.method_43470("Set All Colors: " + onOff(config.useUnifiedColor)),
                btn -> {
                    config.useUnifiedColor = !config.useUnifiedColor;
                    btn.method_25355(class_2561.method_43470("Set All Colors: " + onOff(config.useUnifiedColor)));
                    saveConfig();
                    // Refresh settings screen to show/hide individual color buttons
                    if (screen instanceof ElementSettingsScreen) {
                        // Reopens the screen for this element because the color rows below are
                        // chosen only once, when this list is built. Without the rebuild, the old
                        // set of color buttons would stay on screen.
                        class_310.method_1551().method_1507(new ElementSettingsScreen(this));
                    }
                }).method_46434(x, yOff, widgetWidth, h).method_46431());
        yOff += rowStep;

        // Conditionally show individual color buttons or unified color button
        if (config.useUnifiedColor) {
            // Show only unified color button
            widgets.add(class_4185.method_46430(
                    class_2561.method_43470("Icon Color: " + colorName(config.iconColor)),
                    btn -> {
                        // Steps to the next entry in COLOR_PRESETS; nextColor describes the
                        // wrap-around and the handling of unknown colors.
                        config.iconColor = nextColor(config.iconColor);
                        btn.method_25355(class_2561.method_43470("Icon Color: " + colorName(config.iconColor)));
                        saveConfig();
                    }).method_46434(x, yOff, widgetWidth, h).method_46431());
            yOff += rowStep;
        } else {
            // Show individual color buttons for each state
            widgets.add(class_4185.method_46430(
                    class_2561.method_43470("Sprint Color: " + colorName(config.sprintColor)),
                    btn -> {
                        config.sprintColor = nextColor(config.sprintColor);
                        btn.method_25355(class_2561.method_43470("Sprint Color: " + colorName(config.sprintColor)));
                        saveConfig();
                    }).method_46434(x, yOff, widgetWidth, h).method_46431());
            yOff += rowStep;

            widgets.add(class_4185.method_46430(
                    class_2561.method_43470("Sneak Color: " + colorName(config.sneakColor)),
                    btn -> {
                        config.sneakColor = nextColor(config.sneakColor);
                        btn.method_25355(class_2561.method_43470("Sneak Color: " + colorName(config.sneakColor)));
                        saveConfig();
                    }).method_46434(x, yOff, widgetWidth, h).method_46431());
            yOff += rowStep;

            widgets.add(class_4185.method_46430(
                    class_2561.method_43470("Swim Color: " + colorName(config.swimColor)),
                    btn -> {
                        config.swimColor = nextColor(config.swimColor);
                        btn.method_25355(class_2561.method_43470("Swim Color: " + colorName(config.swimColor)));
                        saveConfig();
                    }).method_46434(x, yOff, widgetWidth, h).method_46431());
            yOff += rowStep;

            widgets.add(class_4185.method_46430(
                    class_2561.method_43470("Elytra Color: " + colorName(config.elytraColor)),
                    btn -> {
                        config.elytraColor = nextColor(config.elytraColor);
                        btn.method_25355(class_2561.method_43470("Elytra Color: " + colorName(config.elytraColor)));
                        saveConfig();
                    }).method_46434(x, yOff, widgetWidth, h).method_46431());
            yOff += rowStep;

            widgets.add(class_4185.method_46430(
                    class_2561.method_43470("Creative Fly Color: " + colorName(config.creativeFlyColor)),
                    btn -> {
                        config.creativeFlyColor = nextColor(config.creativeFlyColor);
                        btn.method_25355(class_2561.method_43470("Creative Fly Color: " + colorName(config.creativeFlyColor)));
                        saveConfig();
                    }).method_46434(x, yOff, widgetWidth, h).method_46431());
            yOff += rowStep;
        }

        // Scale slider (0.5x - 3.0x)
        widgets.add(new IndicatorScaleSlider(x, yOff, widgetWidth, h, config));
        // The icon-size slider is the last row, so no offset is added after it.
        yOff += rowStep;

        // Icon Size slider (0.5x - 3.0x)
        widgets.add(new IconSizeSlider(x, yOff, widgetWidth, h, config));

        return widgets;
    }

    @Override
    public void saveConfig() {
        if (config != null) {
            // Creates the config directory if it is missing; write errors are only printed, so the
            // call never throws.
            config.save();
        }
    }

    @Override
    public void loadConfig() {
        // Falls back to a new default config when the file is missing, unreadable or holds invalid
        // JSON, so config is non-null after this call.
        config = MovementIndicatorConfig.load();
    }

    // === Helpers ===

    private static String onOff(boolean val) {
        return val ? "\u00A7aON" : "\u00A7cOFF";
    }

    /**
     * Array order defines the cycle used by nextColor, and COLOR_NAMES must stay index-aligned
     * with it.
     */
    private static final int[] COLOR_PRESETS = {
        0x00FFFFFF, // White
        0x00FF5555, // Red
        0x0055FF55, // Green
        0x005555FF, // Blue
        0x00FFFF55, // Yellow
        0x00FF55FF, // Magenta
        0x0055FFFF, // Cyan
        0x00FFAA00, // Orange
        0x00AAAAAA, // Gray
        0x00000000, // Black
    };
    private static final String[] COLOR_NAMES = {
        "White", "Red", "Green", "Blue", "Yellow", "Magenta", "Cyan", "Orange", "Gray", "Black"
    };

    private static int nextColor(int current) {
        // Drops the top byte, so a stored value with alpha bits still matches a preset. Black, the
        // last preset, wraps to White, and any color not in the list restarts at White.
        int rgb = current & 0x00FFFFFF;
        for (int i = 0; i < COLOR_PRESETS.length; i++) {
            if (COLOR_PRESETS[i] == rgb) return COLOR_PRESETS[(i + 1) % COLOR_PRESETS.length];
        }
        return COLOR_PRESETS[0];
    }

    private static String colorName(int color) {
        int rgb = color & 0x00FFFFFF;
        for (int i = 0; i < COLOR_PRESETS.length; i++) {
            if (COLOR_PRESETS[i] == rgb) return COLOR_NAMES[i];
        }
        // Colors outside the presets are shown as six hex digits; for example, 0x123ABC gives
        // "#123ABC".
        return String.format("#%06X", rgb);
    }

    /**
     * Maps the slider's 0..1 position linearly onto a scale from 0.5 to 3.0.
     */
    private static class IndicatorScaleSlider extends class_357 {
        private final MovementIndicatorConfig cfg;

        public IndicatorScaleSlider(int x, int y, int w, int h, MovementIndicatorConfig cfg) {
            // The starting position inverts that mapping: a scale of 1.0 starts at (1.0 - 0.5) /
            // 2.5 = 0.2 and is labelled 100%.
            super(x, y, w, h, class_2561.method_43470("Scale: " + (int)(cfg.scale * 100) + "%"), (cfg.scale - 0.5) / 2.5);
            this.cfg = cfg;
        }

        @Override
        protected void method_25346() {
            // The cast truncates to a whole percent, so 1.255 shows as 125%.
            method_25355(class_2561.method_43470("Scale: " + (int)(cfg.scale * 100) + "%"));
        }

        @Override
        protected void method_25344() {
            // Position 0 gives 0.5 and position 1 gives 3.0. The file is saved every time this
            // method applies a value.
            cfg.scale = (float)(0.5 + this.field_22753 * 2.5);
            cfg.save();
        }
    }

    /**
     * Uses the same mapping as the scale slider but writes iconSize, which the renderer multiplies
     * with scale to size only the icon.
     */
    private static class IconSizeSlider extends class_357 {
        private final MovementIndicatorConfig cfg;

        public IconSizeSlider(int x, int y, int w, int h, MovementIndicatorConfig cfg) {
            super(x, y, w, h, class_2561.method_43470("Icon Size: " + (int)(cfg.iconSize * 100) + "%"), (cfg.iconSize - 0.5) / 2.5);
            this.cfg = cfg;
        }

        @Override
        protected void method_25346() {
            method_25355(class_2561.method_43470("Icon Size: " + (int)(cfg.iconSize * 100) + "%"));
        }

        @Override
        protected void method_25344() {
            // For example, position 0.5 gives 0.5 + 0.5 * 2.5 = 1.75, labelled 175%.
            cfg.iconSize = (float)(0.5 + this.field_22753 * 2.5);
            cfg.save();
        }
    }
}
