package com.fentetra.warpfield.indicator;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Configuration for the Movement Indicator HUD module.
 * Controls which movement states are shown, colors, and position.
 */
public class MovementIndicatorConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir()
            .resolve("warpfield").resolve("movement_indicator.json");

    // Element settings
    public boolean enabled = false;
    public float scale = 1.0f;
    public float bgOpacity = 0.4f;
    public float fgOpacity = 0.9f;
    /**
     * Negative means no saved position; the renderer then picks a default spot near the
     * bottom-left.
     */
    public int hudX = -1;
    public int hudY = -1;

    // Which states to show
    public boolean showSprint = true;
    public boolean showSneak = true;
    public boolean showSwim = true;
    public boolean showFly = true;
    public boolean showCreativeFly = true;

    // Colors (RGB, no alpha)
    public int iconColor = 0x00FFFFFF;        // White (default unified color)
    public boolean useUnifiedColor = true;    // If true, use iconColor for all states
    /**
     * These and iconColor hold RGB only; any alpha bits are dropped where the colors are used or
     * cycled.
     */
    public int sprintColor = 0x0055FF55;      // Green
    public int sneakColor = 0x00FFFF55;       // Yellow
    public int swimColor = 0x0055FFFF;        // Cyan
    public int elytraColor = 0x00FF55FF;      // Magenta
    public int creativeFlyColor = 0x005555FF; // Blue

    // Icon size multiplier (affects icon size only)
    public float iconSize = 1.0f;

    // Label
    public boolean showLabel = true;          // Show state name next to icon

    /**
     * Returns defaults when the file is absent, unreadable, or holds JSON null. Gson builds the
     * object through the no-arg constructor, so fields missing from the file keep their
     * initializer values.
     */
    public static MovementIndicatorConfig load() {
        try {
            if (Files.exists(CONFIG_PATH)) {
                String json = Files.readString(CONFIG_PATH);
                MovementIndicatorConfig cfg = GSON.fromJson(json, MovementIndicatorConfig.class);
                if (cfg != null) return cfg;
            }
        } catch (IOException | JsonParseException e) {
            System.err.println("[WarpField/Indicator] Failed to load config: " + e.getMessage());
        }
        return new MovementIndicatorConfig();
    }

    public void save() {
        try {
            // The config folder may not exist yet on first save. Write failures are only logged.
            Files.createDirectories(CONFIG_PATH.getParent());
            Files.writeString(CONFIG_PATH, GSON.toJson(this));
        } catch (IOException e) {
            System.err.println("[WarpField/Indicator] Failed to save config: " + e.getMessage());
        }
    }
}
