/*
 * Keeps the compass element's settings as public fields that Gson turns into and out of
 * config/warpfield/compass.json. load reads the file into a new object and falls back to a default
 * one when anything goes wrong; save writes the current field values back. Each load call returns
 * a separate instance, so edits reach the file only through save on that instance.
 */
package com.fentetra.warpfield.navigation.compass;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Configuration for the Compass HUD element.
 * Persisted to config/warpfield/compass.json.
 */
public class CompassConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir()
            .resolve("warpfield").resolve("compass.json");

    public boolean enabled = false;

    // Position & scale; X -1 centres the strip horizontally
    public float scale = 1.0f;
    public int hudX = -1;
    public int hudY = 6;

    public float bgOpacity = 1.0f;
    public float fgOpacity = 0.85f;

    // Colors (RGB)
    public int textColor = 0xFFFFFF;
    public int backgroundColor = 0x000000;
    public int arrowColor = 0xFF5555;

    // Rows below the strip
    public boolean showDegrees = true;
    public boolean showCoords = true;
    public boolean heightLast = false; // X / Z / Y instead of X / Y / Z
    public boolean showBiome = false;
    public boolean showSkyLight = false;
    public boolean showBlockLight = false;

    // Player markers: NONE, ALL or TRACK_ONE
    public String markerMode = "NONE";
    public String trackedPlayerUUID = "";
    public String trackedPlayerName = "";

    public static CompassConfig load() {
        try {
            if (Files.exists(CONFIG_PATH)) {
                String json = Files.readString(CONFIG_PATH);
                // Gson builds the object with the no-argument constructor, so keys missing from
                // the file keep the defaults declared above.
                CompassConfig cfg = GSON.fromJson(json, CompassConfig.class);
                // Empty or whitespace-only JSON parses to null, which falls through to the
                // defaults.
                if (cfg != null) return cfg;
            }
        } catch (IOException | JsonParseException e) {
            System.err.println("[WarpField/Compass] Failed to load config: " + e.getMessage());
        }
        // Reached on a missing file, a read or parse error, or null JSON; a bad file stays as it
        // is until the next save overwrites it.
        return new CompassConfig();
    }

    public void save() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            Files.writeString(CONFIG_PATH, GSON.toJson(this));
        } catch (IOException e) {
            System.err.println("[WarpField/Compass] Failed to save config: " + e.getMessage());
        }
    }
}
