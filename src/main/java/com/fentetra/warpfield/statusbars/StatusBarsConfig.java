package com.fentetra.warpfield.statusbars;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Gson reads and writes the public fields. Renaming a field makes its previously saved value be
 * ignored.
 */
public class StatusBarsConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir()
			.resolve("warpfield").resolve("status_bars.json");

	public boolean enabled = false;

	// Shared HUD settings
	public float scale = 1.0f;
	public float bgOpacity = 0.4f;
	public float fgOpacity = 0.9f;
	/**
	 * -1 means no saved position. The element also reports -1 while its config is null.
	 */
	public int hudX = -1;
	public int hudY = -1;

	// Slot toggles
	public boolean showHelmet = true;
	public boolean showChestplate = true;
	public boolean showLeggings = true;
	public boolean showBoots = true;
	public boolean showMainHand = true;
	public boolean showOffHand = true;
	public boolean showPotionEffects = true;

	// Display mode: BAR, PERCENT, or BOTH
	public String displayMode = "BOTH";

	// Orientation: VERTICAL or HORIZONTAL
	public String orientation = "VERTICAL";

	// Bar dimensions
	public int barLength = 40;
	public int barThickness = 4;
	public int barSpacing = 2;

	// Bar color (RGB)
	public int fullColor = 0x55FF55;

	// Automatic color gradient
	public boolean autoGradient = true;

	// Only show bars below this %
	public int showBelowPercent = 0;

	// Warning flash
	public boolean flashOnLow = true;
	public int flashThreshold = 10;

	// Label options
	public boolean showItemName = false;
	public boolean showDurabilityText = true;

	// Potion effects
	public boolean potionShowTimer = true;
	public boolean potionShowAmplifier = true;
	public int potionBarColor = 0x9955FF;

	/**
	 * A missing file, a read failure, malformed JSON, or JSON that parses to null (such as an
	 * empty file) all yield defaults. Keys absent from the JSON keep their field defaults.
	 */
	public static StatusBarsConfig load() {
		try {
			if (Files.exists(CONFIG_PATH)) {
				String json = Files.readString(CONFIG_PATH);
				StatusBarsConfig cfg = GSON.fromJson(json, StatusBarsConfig.class);
				if (cfg != null) {
					return cfg;
				}
			}
		} catch (IOException | JsonParseException e) {
			System.err.println("[WarpField/StatusBars] Failed to load config: " + e.getMessage());
		}
		return new StatusBarsConfig();
	}

	public void save() {
		try {
			// The warpfield subdirectory may not exist before the first save.
			Files.createDirectories(CONFIG_PATH.getParent());
			// This rewrites the whole file. On failure the error is only logged, and the in-memory
			// values stay as they are.
			Files.writeString(CONFIG_PATH, GSON.toJson(this));
		} catch (IOException e) {
			System.err.println("[WarpField/StatusBars] Failed to save config: " + e.getMessage());
		}
	}
}
