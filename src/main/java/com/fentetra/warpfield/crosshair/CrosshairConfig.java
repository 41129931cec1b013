package com.fentetra.warpfield.crosshair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Configuration for the Crosshair HUD element.
 * Persisted to config/warpfield/crosshair.json.
 */
public class CrosshairConfig {
    /**
     * Pretty printing keeps the saved file readable and hand-editable.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir()
            .resolve("warpfield").resolve("crosshair.json");

    // Enable
    public boolean enabled = false;

    // Position & scale
    public float scale = 1.0f;

    // Appearance
    public float bgOpacity = 0.0f;  // Background square opacity (0 = hidden)
    public float fgOpacity = 0.9f;  // Foreground crosshair opacity
    /**
     * -1 is the unset value that the element's getX/getY also return when no config is loaded.
     */
    public int hudX = -1, hudY = -1; // Position

    // Shape
    public String shape = "CROSS"; // CROSS, DOT, CIRCLE, CHEVRON, T_SHAPE

    // Cross parameters
    public int gap = 2;          // Center gap radius (pixels at base scale)
    public int armLength = 4;    // Arm length (pixels at base scale)
    public int armThickness = 1; // Arm thickness (pixels at base scale)
    // Center dot
    public boolean centerDot = false;
    public boolean syncDotColor = true; // true = dot uses same color as crosshair, false = custom color
    public int dotColor = 0xFF5555; // custom dot color (if syncDotColor is false)

    // Color
    public int crosshairColor = 0xFFFFFF; // white default
    /**
     * The part after "MATCH_" is a HUD element id looked up in HudElementRegistry.
     */
    public String colorPreset = "CUSTOM"; // CUSTOM, or "MATCH_{hudElementId}"

    // Effect toggles
    public boolean dynamicSpread = true;
    public boolean hitIndicator = true;
    public boolean idleFade = true;

    // Dynamic spread
    public float spreadAmount = 4.0f;   // max extra gap at full speed (pixels)

    // Idle fade
    public float idleFadeDelay = 3.0f;     // seconds before fade starts
    public float idleFadeMinAlpha = 0.3f;  // minimum alpha when fully faded

    /**
     * A missing file, an I/O error or JSON that parses to null (such as an empty file) all yield a
     * fresh default config. Keys absent from the file keep their field initializer values.
     */
    public static CrosshairConfig load() {
        try {
            if (Files.exists(CONFIG_PATH)) {
                String json = Files.readString(CONFIG_PATH);
                CrosshairConfig cfg = GSON.fromJson(json, CrosshairConfig.class);
                if (cfg != null) return cfg;
            }
        } catch (IOException | JsonParseException e) {
            System.err.println("[WarpField/Crosshair] Failed to load config: " + e.getMessage());
        }
        return new CrosshairConfig();
    }

    /**
     * Failures are only logged, so in-memory settings survive but are lost on restart.
     */
    public void save() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            Files.writeString(CONFIG_PATH, GSON.toJson(this));
        } catch (IOException e) {
            System.err.println("[WarpField/Crosshair] Failed to save config: " + e.getMessage());
        }
    }
}
