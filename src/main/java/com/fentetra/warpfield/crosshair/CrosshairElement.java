/*
 * Registers the crosshair as a HUD element whose state lives in a single CrosshairConfig set by
 * loadConfig. Until loadConfig runs, getters return defaults and setters do nothing. Each frame,
 * render hands that config to one long-lived CrosshairRenderer, which keeps spread, hit-flash and
 * fade state between frames. createSettingsWidgets builds a column of buttons and sliders that
 * edit the same config and save it after every change, so edits show on the next frame. Small
 * lookup tables let buttons cycle shapes, colours and colour presets, and unknown stored values
 * fall back to the first option.
 */
package com.fentetra.warpfield.crosshair;

import com.fentetra.warpfield.api.HudElement;
import com.fentetra.warpfield.api.HudElementRegistry;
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
 * HUD element providing a customizable, gameplay-aware crosshair.
 */
@WarpFieldModule
public class CrosshairElement implements HudElement {

    /**
     * Null until loadConfig runs, which is why every accessor below checks it; the renderer and
     * the settings widgets read and change this one instance directly.
     */
    private CrosshairConfig config;
    /**
     * Kept for the element's lifetime so that smoothing state, such as spread and the idle timer,
     * carries from frame to frame.
     */
    private final CrosshairRenderer renderer = new CrosshairRenderer();

    @Override public String getId() { return "crosshair"; }

    @Override public class_2561 getDisplayName() {
        return class_2561.method_43471("warpfield.element.crosshair");
    }

    @Override public boolean isEnabled() { return config != null && config.enabled; }

    @Override public void setEnabled(boolean enabled) {
        if (config != null) config.enabled = enabled;
    }

    /**
     * The stored position is saved with the config, but the renderer centres the crosshair on the
     * screen and never reads hudX or hudY.
     */
    @Override public int getX() { return config != null ? config.hudX : -1; }
    @Override public int getY() { return config != null ? config.hudY : -1; }

    @Override public int getWidth() { return 16; }
    @Override public int getHeight() { return 16; }

    @Override public void setPosition(int x, int y) {
        if (config != null) {
            config.hudX = x;
            config.hudY = y;
        }
    }

    @Override public float getScale() { return config != null ? config.scale : 1.0f; }

    @Override public float getBgOpacity() { return config != null ? config.bgOpacity : 0.0f; }
    @Override public void setBgOpacity(float opacity) {
        // Clamped to 0..1, so 1.4 is stored as 1.0 and -0.2 as 0.
        if (config != null) config.bgOpacity = Math.max(0f, Math.min(1f, opacity));
    }

    @Override public float getFgOpacity() { return config != null ? config.fgOpacity : 0.9f; }
    @Override public void setFgOpacity(float opacity) {
        if (config != null) config.fgOpacity = Math.max(0f, Math.min(1f, opacity));
    }

    @Override public boolean supportsMove() { return false; }  // no drag
    @Override public boolean supportsBgOpacity() { return false; }  // no background square

    @Override
    public void render(class_332 ctx, int screenWidth, int screenHeight, float tickDelta) {
        // Returns without drawing, and without touching renderer state, when the element is
        // disabled or no player exists.
        if (config == null || !config.enabled) return;
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        renderer.render(ctx, config, screenWidth, screenHeight, tickDelta);
    }

    /**
     * Requires loadConfig to have run, since config is read here without a null check. Rows start
     * at startY and step 24 pixels for 20-pixel widgets, leaving a 4-pixel gap; with startY 40
     * they sit at 40, 64, 88 and so on.
     */
    @Override
    public List<class_339> createSettingsWidgets(
            class_437 screen, int x, int startY, int widgetWidth) {

        List<class_339> widgets = new ArrayList<>();
        int h = 20;
        int rowStep = 24;
        int yOff = startY;

        // Shape selector
        widgets.add(class_4185.method_46430(
                class_2561.method_43470("Shape: " + shapeName(config.shape)),
                btn -> {
                    // The field is set first so that both the relabel and the save see the new
                    // shape.
                    config.shape = nextShape(config.shape);
                    btn.method_25355(class_2561.method_43470("Shape: " + shapeName(config.shape)));
                    saveConfig();
                }).method_46434(x, yOff, widgetWidth, h).method_46431());
        yOff += rowStep;

        // Gap slider (0-10)
        widgets.add(new IntSlider(x, yOff, widgetWidth, h, "Gap", config.gap, 0, 10) {
            // Receives the integer that IntSlider has already mapped from the slider position.
            @Override protected void onValueChanged(int val) {
                config.gap = val; saveConfig();
            }
        });
        yOff += rowStep;

        // Arm Length slider (1-20)
        widgets.add(new IntSlider(x, yOff, widgetWidth, h, "Arm Length", config.armLength, 1, 20) {
            @Override protected void onValueChanged(int val) {
                config.armLength = val; saveConfig();
            }
        });
        yOff += rowStep;

        // Thickness slider (1-5)
        widgets.add(new IntSlider(x, yOff, widgetWidth, h, "Thickness", config.armThickness, 1, 5) {
            @Override protected void onValueChanged(int val) {
                config.armThickness = val; saveConfig();
            }
        });
        yOff += rowStep;

        // Center dot toggle
        widgets.add(class_4185.method_46430(
                class_2561.method_43470("Center Dot: " + (config.centerDot ? "§aON" : "§cOFF")),
                btn -> {
                    config.centerDot = !config.centerDot;
                    btn.method_25355(class_2561.method_43470("Center Dot: " + (config.centerDot ? "§aON" : "§cOFF")));
                    saveConfig();
                }).method_46434(x, yOff, widgetWidth, h).method_46431());
        yOff += rowStep;

        // Sync Dot Color toggle
        widgets.add(class_4185.method_46430(
                class_2561.method_43470("Sync Dot Color: " + (config.syncDotColor ? "§aON" : "§cOFF")),
                btn -> {
                    config.syncDotColor = !config.syncDotColor;
                    btn.method_25355(class_2561.method_43470("Sync Dot Color: " + (config.syncDotColor ? "§aON" : "§cOFF")));
                    saveConfig();
                    // Refresh the settings screen to show/hide custom dot color button
                    class_310.method_1551().method_1507(new ElementSettingsScreen(this));
                }).method_46434(x, yOff, widgetWidth, h).method_46431());
        yOff += rowStep;

        // Custom Dot Color button (only visible when sync is OFF)
        if (!config.syncDotColor) {
            // This row is built only when sync is off at the moment the list is made; when
            // present, it pushes every later row down by one rowStep.
            widgets.add(class_4185.method_46430(
                    class_2561.method_43470("Dot Color: " + colorName(config.dotColor)),
                    btn -> {
                        // A custom dot colour that is not in the preset table restarts the cycle
                        // at White.
                        config.dotColor = nextColor(config.dotColor);
                        btn.method_25355(class_2561.method_43470("Dot Color: " + colorName(config.dotColor)));
                        saveConfig();
                    }).method_46434(x, yOff, widgetWidth, h).method_46431());
            yOff += rowStep;
        }

        // Dynamic Spread toggle
        widgets.add(class_4185.method_46430(
                class_2561.method_43470("Dynamic Spread: " + (config.dynamicSpread ? "§aON" : "§cOFF")),
                btn -> {
                    config.dynamicSpread = !config.dynamicSpread;
                    btn.method_25355(class_2561.method_43470("Dynamic Spread: " + (config.dynamicSpread ? "§aON" : "§cOFF")));
                    saveConfig();
                }).method_46434(x, yOff, widgetWidth, h).method_46431());
        yOff += rowStep;

        // Hit Indicator toggle
        widgets.add(class_4185.method_46430(
                class_2561.method_43470("Hit Indicator: " + (config.hitIndicator ? "§aON" : "§cOFF")),
                btn -> {
                    config.hitIndicator = !config.hitIndicator;
                    btn.method_25355(class_2561.method_43470("Hit Indicator: " + (config.hitIndicator ? "§aON" : "§cOFF")));
                    saveConfig();
                }).method_46434(x, yOff, widgetWidth, h).method_46431());
        yOff += rowStep;

        // Idle Fade toggle
        widgets.add(class_4185.method_46430(
                class_2561.method_43470("Idle Fade: " + (config.idleFade ? "§aON" : "§cOFF")),
                btn -> {
                    config.idleFade = !config.idleFade;
                    btn.method_25355(class_2561.method_43470("Idle Fade: " + (config.idleFade ? "§aON" : "§cOFF")));
                    saveConfig();
                }).method_46434(x, yOff, widgetWidth, h).method_46431());
        yOff += rowStep;

        // Scale slider
        widgets.add(new CrosshairScaleSlider(x, yOff, widgetWidth, h, config));
        yOff += rowStep;

        // Color button (cycles through the color presets)
        widgets.add(class_4185.method_46430(
                class_2561.method_43470("Crosshair Color: " + colorName(config.crosshairColor)),
                btn -> {
                    config.crosshairColor = nextColor(config.crosshairColor);
                    btn.method_25355(class_2561.method_43470("Crosshair Color: " + colorName(config.crosshairColor)));
                    saveConfig();
                }).method_46434(x, yOff, widgetWidth, h).method_46431());
        yOff += rowStep;

        // Color Preset selector (cycles through CUSTOM + MATCH_hudElementId for each registered element)
        widgets.add(class_4185.method_46430(
                class_2561.method_43470("Color Preset: " + presetLabel(config.colorPreset)),
                btn -> {
                    config.colorPreset = nextPreset(config.colorPreset);
                    btn.method_25355(class_2561.method_43470("Color Preset: " + presetLabel(config.colorPreset)));
                    saveConfig();
                }).method_46434(x, yOff, widgetWidth, h).method_46431());

        // The last row adds no rowStep, since nothing follows it.
        return widgets;
    }

    // ── Enum helpers ────────────────────────────────────────────────────

    private static final String[] SHAPES = {"CROSS", "DOT", "CIRCLE", "CHEVRON", "T_SHAPE"};
    private static final String[] SHAPE_NAMES = {"Cross", "Dot", "Circle", "Chevron", "T-Shape"};

    /**
     * Returns the next shape, wrapping from T_SHAPE back to CROSS; a null or unknown stored shape
     * also yields CROSS.
     */
    private static String nextShape(String current) {
        for (int i = 0; i < SHAPES.length; i++) {
            if (SHAPES[i].equals(current)) return SHAPES[(i + 1) % SHAPES.length];
        }
        return SHAPES[0];
    }

    /**
     * Unknown shapes are labelled Cross, which matches the renderer's default branch.
     */
    private static String shapeName(String shape) {
        for (int i = 0; i < SHAPES.length; i++) {
            if (SHAPES[i].equals(shape)) return SHAPE_NAMES[i];
        }
        return "Cross";
    }

    private static final int[] COLOR_PRESETS = {
        0xFFFFFF, 0xFF5555, 0x55FF55, 0x5555FF, 0xFFFF55, 0xFF55FF, 0x55FFFF, 0xFFAA00, 0xAAAAAA, 0x000000
    };
    private static final String[] COLOR_NAMES = {
        "White", "Red", "Green", "Blue", "Yellow", "Magenta", "Cyan", "Orange", "Gray", "Black"
    };

    /**
     * Compares only the low 24 bits, so an alpha byte in the stored value does not block a match.
     * After Black it wraps to White, and a colour outside the table jumps to White.
     */
    private static int nextColor(int current) {
        for (int i = 0; i < COLOR_PRESETS.length; i++) {
            if (COLOR_PRESETS[i] == (current & 0xFFFFFF)) {
                return COLOR_PRESETS[(i + 1) % COLOR_PRESETS.length];
            }
        }
        return COLOR_PRESETS[0];
    }

    private static String colorName(int color) {
        int rgb = color & 0xFFFFFF;
        for (int i = 0; i < COLOR_PRESETS.length; i++) {
            if (COLOR_PRESETS[i] == rgb) return COLOR_NAMES[i];
        }
        // A colour outside the table is shown as six hex digits; for example, 0x12AB34 gives
        // #12AB34.
        return String.format("#%06X", rgb);
    }

    /**
     * Build the list of preset options: CUSTOM + MATCH_{id} for each registered element
     * (excluding crosshair itself).
     */
    private static List<String> getPresetOptions() {
        // The order follows the registry's iteration order; with compass and crosshair registered,
        // the list is CUSTOM, MATCH_compass.
        List<String> presets = new ArrayList<>();
        presets.add("CUSTOM");
        for (HudElement el : HudElementRegistry.getElements()) {
            if (!"crosshair".equals(el.getId())) {
                presets.add("MATCH_" + el.getId());
            }
        }
        return presets;
    }

    private static String nextPreset(String current) {
        List<String> options = getPresetOptions();
        int idx = options.indexOf(current);
        // A preset that is unknown, or whose element is no longer registered, resets to CUSTOM;
        // the last option wraps back to CUSTOM.
        if (idx < 0) return "CUSTOM";
        return options.get((idx + 1) % options.size());
    }

    private static String presetLabel(String preset) {
        if ("CUSTOM".equals(preset)) return "Custom";
        if (preset.startsWith("MATCH_")) {
            // Drops the six characters of MATCH_, leaving the element id.
            String id = preset.substring(6);
            HudElement el = HudElementRegistry.get(id);
            if (el != null) {
                return "Match " + el.getDisplayName().getString();
            }
            // If no element is registered under that id, the raw id is shown instead.
            return "Match " + id;
        }
        return preset;
    }

    @Override public void saveConfig() {
        // Writes the whole config; nothing is written before loadConfig has run.
        if (config != null) config.save();
    }

    @Override public void loadConfig() {
        // Replaces the config object. The buttons and int sliders read the field on each use and
        // so follow the new object, while a CrosshairScaleSlider that was already built keeps its
        // own reference.
        config = CrosshairConfig.load();
    }

    // ── Scale slider ────────────────────────────────────────────────────

    private static class CrosshairScaleSlider extends class_357 {
        /**
         * Holds the config passed in at construction, edits it directly and saves through it
         * rather than through the element.
         */
        private final CrosshairConfig cfg;

        public CrosshairScaleSlider(int x, int y, int w, int h, CrosshairConfig cfg) {
            // Maps scale 0.5..3.0 onto the slider's 0..1 position; scale 1.0 starts at (1.0 - 0.5)
            // / 2.5 = 0.2.
            super(x, y, w, h, class_2561.method_43470("Scale: " + (int)(cfg.scale * 100) + "%"),
                    (cfg.scale - 0.5) / 2.5);
            this.cfg = cfg;
        }

        @Override protected void method_25346() {
            // Truncates to a whole percent, so a scale of 1.257 shows as 125%.
            int pct = (int)(cfg.scale * 100);
            method_25355(class_2561.method_43470("Scale: " + pct + "%"));
        }

        @Override protected void method_25344() {
            // Inverse of the constructor's mapping: position 0.2 gives 0.5 + 0.5 = 1.0, and
            // position 1.0 gives the maximum of 3.0.
            cfg.scale = (float)(0.5 + this.field_22753 * 2.5);
            cfg.save();
        }
    }

    private abstract static class IntSlider extends class_357 {
        private final int min, max;
        private final String label;

        public IntSlider(int x, int y, int w, int h, String label, int current, int min, int max) {
            super(x, y, w, h, class_2561.method_43470(label + ": " + current),
                    (double)(current - min) / (max - min));
            this.label = label;
            this.min = min;
            this.max = max;
        }

        protected abstract void onValueChanged(int val);

        @Override protected void method_25346() {
            // Truncates, so the top value appears only at the far right; for Arm Length 1..20,
            // position 0.99 gives 1 + 18 = 19, and only 1.0 gives 20.
            int val = min + (int)(this.field_22753 * (max - min));
            method_25355(class_2561.method_43470(label + ": " + val));
        }

        /**
         * Uses the same mapping as the label, so the stored value matches the number shown.
         */
        @Override protected void method_25344() {
            int val = min + (int)(this.field_22753 * (max - min));
            onValueChanged(val);
        }
    }

}
