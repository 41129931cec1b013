package com.fentetra.warpfield.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Settings shared by every HUD element: the master background opacity and the all-transparent
 * switch. Persisted to config/warpfield/global.json, so profiles carry it with the element configs.
 */
public class GlobalHudConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir()
            .resolve("warpfield").resolve("global.json");

    private static GlobalHudConfig instance = new GlobalHudConfig();

    public float masterBgOpacity = 1.0f;
    public boolean allTransparent = false;

    public static GlobalHudConfig get() {
        return instance;
    }

    /**
     * A missing file, an I/O error or JSON that parses to null (such as an empty file) all yield
     * the defaults.
     */
    public static void load() {
        instance = new GlobalHudConfig();
        try {
            if (Files.exists(CONFIG_PATH)) {
                GlobalHudConfig cfg = GSON.fromJson(Files.readString(CONFIG_PATH), GlobalHudConfig.class);
                if (cfg != null) instance = cfg;
            }
        } catch (IOException | JsonParseException e) {
            System.err.println("[WarpField/Global] Failed to load config: " + e.getMessage());
        }
    }

    public void save() {
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            Files.writeString(CONFIG_PATH, GSON.toJson(this));
        } catch (IOException e) {
            System.err.println("[WarpField/Global] Failed to save config: " + e.getMessage());
        }
    }

    /** An element's background opacity after the global settings: 0 while all are transparent. */
    public float effectiveBgOpacity(float elementOpacity) {
        return allTransparent ? 0f : elementOpacity * masterBgOpacity;
    }
}
