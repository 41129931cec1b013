/*
 * Adapts the status-bars feature to HudElement. It owns a StatusBarsConfig, forwards drawing to
 * StatusBarsRenderer, and builds a settings panel whose buttons and sliders write straight into
 * that config and save it. config stays null until loadConfig runs; until then most getters fall
 * back to defaults and setters do nothing, while createSettingsWidgets reads config directly and
 * needs it loaded. The size the renderer reports is cached in lastWidth/lastHeight, which also
 * feed the default position in getX/getY.
 */
package com.fentetra.warpfield.statusbars;

import com.fentetra.warpfield.api.HudElement;
import com.fentetra.warpfield.api.WarpFieldModule;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@WarpFieldModule
public class StatusBarsElement implements HudElement {

	/**
	 * Replaced wholesale by loadConfig. Lambdas and anonymous sliders read this field on each use,
	 * while ScaleSlider keeps the instance it was given.
	 */
	private StatusBarsConfig config;

	/**
	 * Seeded at 120x80 so layout and default placement have a size before the first render.
	 */
	private int lastWidth = 120;
	private int lastHeight = 80;
	/**
	 * Passed to StatusBarsRenderer.render and read back afterwards as width in [0] and height in
	 * [1]; one array reused every frame.
	 */
	private final int[] renderSize = new int[2];

	@Override
	public String getId() {
		return "status_bars";
	}

	@Override
	public class_2561 getDisplayName() {
		return class_2561.method_43470("Status Bars");
	}

	@Override
	public boolean isEnabled() {
		// Stays false until loadConfig has run.
		return config != null && config.enabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (config != null) config.enabled = enabled;
	}

	// ===== Position & size =====

	@Override
	public int getX() {
		// Without a saved position, the spot the renderer draws at: right-aligned 4 px from the
		// edge and centred vertically.
		if (config != null && config.hudX < 0) return class_310.method_1551().method_22683().method_4486() - lastWidth - 4;
		// A stored hudX of 0 or more is returned unchanged; -1 with no config.
		return config != null ? config.hudX : -1;
	}

	@Override
	public int getY() {
		// With 240 from method_4502 and lastHeight 80, the default Y is 120 - 40 = 80.
		if (config != null && config.hudY < 0) return class_310.method_1551().method_22683().method_4502() / 2 - lastHeight / 2;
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
			// A negative value on either axis brings back the automatic placement for that axis
			// only.
			config.hudX = x;
			config.hudY = y;
		}
	}

	// ===== Scale & opacity =====

	@Override
	public float getScale() {
		// No scale setter exists here; ScaleSlider writes the config field itself.
		return config != null ? config.scale : 1.0f;
	}

	@Override
	public float getBgOpacity() {
		return config != null ? config.bgOpacity : 0.4f;
	}

	@Override
	public void setBgOpacity(float opacity) {
		// Clamped to the range 0 to 1, so 1.3 stores 1.0 and -0.2 stores 0.0.
		if (config != null) config.bgOpacity = Math.max(0.0f, Math.min(1.0f, opacity));
	}

	@Override
	public float getFgOpacity() {
		return config != null ? config.fgOpacity : 0.9f;
	}

	@Override
	public void setFgOpacity(float opacity) {
		if (config != null) config.fgOpacity = Math.max(0.0f, Math.min(1.0f, opacity));
	}

	// ===== Rendering =====

	@Override
	public void render(class_332 ctx, int screenWidth, int screenHeight, float tickDelta) {
		// When disabled or unloaded nothing is drawn and the cached size is left as it was.
		if (config == null || !config.enabled) return;
		StatusBarsRenderer.render(ctx, screenWidth, screenHeight, tickDelta, config, renderSize);
		// Sizes of zero or less are ignored, so the cache keeps the last positive size.
		if (renderSize[0] > 0) lastWidth = renderSize[0];
		if (renderSize[1] > 0) lastHeight = renderSize[1];
	}

	// ===== Settings panel widgets =====

	@Override
	public List<class_339> createSettingsWidgets(class_437 screen, int x, int startY, int widgetWidth) {
		// Rows step 24 px with 20 px widgets, leaving 4 px gaps. The 20th widget, the scale
		// slider, sits at startY + 19*24 and ends 476 px below startY.
		List<class_339> widgets = new ArrayList<>();
		int h = 20;
		int rowStep = 24;
		int yOff = startY;

		// Slot toggles
		widgets.add(toggleButton("Helmet", config.showHelmet, x, yOff, widgetWidth, h,
				val -> config.showHelmet = val));
		yOff += rowStep;
		widgets.add(toggleButton("Chestplate", config.showChestplate, x, yOff, widgetWidth, h,
				val -> config.showChestplate = val));
		yOff += rowStep;
		widgets.add(toggleButton("Leggings", config.showLeggings, x, yOff, widgetWidth, h,
				val -> config.showLeggings = val));
		yOff += rowStep;
		widgets.add(toggleButton("Boots", config.showBoots, x, yOff, widgetWidth, h,
				val -> config.showBoots = val));
		yOff += rowStep;

		widgets.add(toggleButton("Main Hand", config.showMainHand, x, yOff, widgetWidth, h,
				val -> config.showMainHand = val));
		yOff += rowStep;
		widgets.add(toggleButton("Off Hand", config.showOffHand, x, yOff, widgetWidth, h,
				val -> config.showOffHand = val));
		yOff += rowStep;

		widgets.add(toggleButton("Potion Effects", config.showPotionEffects, x, yOff, widgetWidth, h,
				val -> config.showPotionEffects = val));
		yOff += rowStep;

		// Display mode button
		widgets.add(class_4185.method_46430(class_2561.method_43470("Display: " + displayModeName(config.displayMode)), btn -> {
			config.displayMode = nextDisplayMode(config.displayMode);
			btn.method_25355(class_2561.method_43470("Display: " + displayModeName(config.displayMode)));
			saveConfig();
		}).method_46434(x, yOff, widgetWidth, h).method_46431());
		yOff += rowStep;

		// Orientation button
		widgets.add(class_4185.method_46430(class_2561.method_43470("Layout: " +
				config.orientation.substring(0, 1) + config.orientation.substring(1).toLowerCase()), btn -> {
			// Any value other than VERTICAL, unknown ones included, becomes VERTICAL.
			config.orientation = "VERTICAL".equals(config.orientation) ? "HORIZONTAL" : "VERTICAL";
			btn.method_25355(class_2561.method_43470("Layout: " +
					config.orientation.substring(0, 1) + config.orientation.substring(1).toLowerCase()));
			saveConfig();
		}).method_46434(x, yOff, widgetWidth, h).method_46431());
		yOff += rowStep;

		// Bar length slider
		widgets.add(new IntSlider(x, yOff, widgetWidth, h, "Bar Length", config.barLength, 10, 100) {
			@Override
			protected void onValueChanged(int val) { config.barLength = val; saveConfig(); }
		});
		yOff += rowStep;

		// Bar thickness slider
		widgets.add(new IntSlider(x, yOff, widgetWidth, h, "Bar Thickness", config.barThickness, 1, 10) {
			@Override
			protected void onValueChanged(int val) { config.barThickness = val; saveConfig(); }
		});
		yOff += rowStep;

		// Bar color button
		widgets.add(class_4185.method_46430(class_2561.method_43470("Bar Color: " + colorName(config.fullColor)), btn -> {
			config.fullColor = nextColor(config.fullColor);
			btn.method_25355(class_2561.method_43470("Bar Color: " + colorName(config.fullColor)));
			saveConfig();
		}).method_46434(x, yOff, widgetWidth, h).method_46431());
		yOff += rowStep;

		// Auto gradient toggle
		widgets.add(toggleButton("Auto Gradient", config.autoGradient, x, yOff, widgetWidth, h,
				val -> config.autoGradient = val));
		yOff += rowStep;

		// Show item name
		widgets.add(toggleButton("Show Item Name", config.showItemName, x, yOff, widgetWidth, h,
				val -> config.showItemName = val));
		yOff += rowStep;

		// Show durability text
		widgets.add(toggleButton("Show % Text", config.showDurabilityText, x, yOff, widgetWidth, h,
				val -> config.showDurabilityText = val));
		yOff += rowStep;

		// Flash on low
		widgets.add(toggleButton("Flash on Low", config.flashOnLow, x, yOff, widgetWidth, h,
				val -> config.flashOnLow = val));
		yOff += rowStep;

		// Flash threshold slider
		widgets.add(new IntSlider(x, yOff, widgetWidth, h, "Flash Below %", config.flashThreshold, 1, 50) {
			@Override
			protected void onValueChanged(int val) { config.flashThreshold = val; saveConfig(); }
		});
		yOff += rowStep;

		// Only show below % slider
		widgets.add(new IntSlider(x, yOff, widgetWidth, h, "Only Show Below %", config.showBelowPercent, 0, 100) {
			@Override
			protected void onValueChanged(int val) { config.showBelowPercent = val; saveConfig(); }
		});
		yOff += rowStep;

		// Potion bar color button
		widgets.add(class_4185.method_46430(class_2561.method_43470("Potion Color: " + colorName(config.potionBarColor)), btn -> {
			config.potionBarColor = nextColor(config.potionBarColor);
			btn.method_25355(class_2561.method_43470("Potion Color: " + colorName(config.potionBarColor)));
			saveConfig();
		}).method_46434(x, yOff, widgetWidth, h).method_46431());
		yOff += rowStep;

		// Scale slider
		widgets.add(new ScaleSlider(x, yOff, widgetWidth, h, config));

		return widgets;
	}

	@Override
	public void saveConfig() {
		if (config != null) config.save();
	}

	@Override
	public void loadConfig() {
		config = StatusBarsConfig.load();
	}

	// ===== Helpers =====

	private class_4185 toggleButton(String label, boolean initial, int x, int y, int w, int h, BoolSetter setter) {
		// A one-element array lets the click lambda flip its captured state. That state starts
		// from the config value and is never re-read, and each click pushes it into the config,
		// relabels the button and saves.
		boolean[] state = {initial};
		return class_4185.method_46430(class_2561.method_43470(label + ": " + onOff(state[0])), btn -> {
			state[0] = !state[0];
			setter.set(state[0]);
			btn.method_25355(class_2561.method_43470(label + ": " + onOff(state[0])));
			saveConfig();
		}).method_46434(x, y, w, h).method_46431();
	}

	private static String onOff(boolean val) {
		// §a and §c are Minecraft text formatting codes for green and red.
		return val ? "§aON" : "§cOFF";
	}

	private static final String[] DISPLAY_MODES = {"BAR", "PERCENT", "BOTH"};
	private static final String[] DISPLAY_MODE_NAMES = {"Bar Only", "% Only", "Bar + %"};

	private static String nextDisplayMode(String current) {
		for (int i = 0; i < DISPLAY_MODES.length; i++) {
			if (DISPLAY_MODES[i].equals(current)) {
				// The modulo wraps the last mode back to the first.
				return DISPLAY_MODES[(i + 1) % DISPLAY_MODES.length];
			}
		}
		return DISPLAY_MODES[0];
	}

	private static String displayModeName(String mode) {
		for (int i = 0; i < DISPLAY_MODES.length; i++) {
			if (DISPLAY_MODES[i].equals(mode)) return DISPLAY_MODE_NAMES[i];
		}
		// Matches the label of the default mode, BOTH.
		return "Bar + %";
	}

	private static final int[] COLOR_PRESETS = {
			0x55FF55, 0xFF5555, 0x5555FF, 0xFFFF55, 0xFF55FF, 0x55FFFF,
			0xFFAA00, 0xFFFFFF, 0xAAAAAA, 0x9955FF
	};
	private static final String[] COLOR_NAMES = {
			"Green", "Red", "Blue", "Yellow", "Magenta", "Cyan",
			"Orange", "White", "Gray", "Purple"
	};

	private static int nextColor(int current) {
		// Alpha is masked off before matching, so 0xFF55FF55 still counts as Green.
		int rgb = current & 0x00FFFFFF;
		for (int i = 0; i < COLOR_PRESETS.length; i++) {
			if (COLOR_PRESETS[i] == rgb) {
				return COLOR_PRESETS[(i + 1) % COLOR_PRESETS.length];
			}
		}
		return COLOR_PRESETS[0];
	}

	private static String colorName(int color) {
		int rgb = color & 0x00FFFFFF;
		for (int i = 0; i < COLOR_PRESETS.length; i++) {
			if (COLOR_PRESETS[i] == rgb) return COLOR_NAMES[i];
		}
		// Unmatched colors show as six-digit hex, so 0x123456 shows as #123456.
		return String.format("#%06X", rgb);
	}

	@FunctionalInterface
	private interface BoolSetter {
		void set(boolean value);
	}

	/** An int-valued slider widget. */
	private static abstract class IntSlider extends class_357 {
		private final int min;
		private final int max;
		private final String label;

		public IntSlider(int x, int y, int w, int h, String label, int current, int min, int max) {
			// Normalises current into a position: barLength 40 on the range 10 to 100 gives 30/90,
			// about 0.333.
			super(x, y, w, h, class_2561.method_43470(label + ": " + current),
					(double) (current - min) / (max - min));
			this.label = label;
			this.min = min;
			this.max = max;
		}

		protected abstract void onValueChanged(int value);

		@Override
		protected void method_25346() {
			// Truncates toward min: a position of 0.335 on 10 to 100 gives 10 + (int) 30.15 = 40.
			int val = min + (int) (this.field_22753 * (max - min));
			this.method_25355(class_2561.method_43470(label + ": " + val));
		}

		@Override
		protected void method_25344() {
			// Uses the same mapping as the label, so the stored value equals the shown one; the
			// anonymous subclasses store and save it.
			int val = min + (int) (this.field_22753 * (max - min));
			onValueChanged(val);
		}
	}

	private static class ScaleSlider extends class_357 {
		private final StatusBarsConfig cfg;

		public ScaleSlider(int x, int y, int w, int h, StatusBarsConfig cfg) {
			super(x, y, w, h, class_2561.method_43470("Scale: " + (int) (cfg.scale * 100) + "%"),
					(cfg.scale - 0.5) / 2.5);
			this.cfg = cfg;
		}

		@Override
		protected void method_25346() {
			// Shows cfg.scale rather than the raw position, so the text reflects what method_25344
			// last stored; 1.25 shows as 125%.
			this.method_25355(class_2561.method_43470("Scale: " + (int) (cfg.scale * 100) + "%"));
		}

		@Override
		protected void method_25344() {
			// Inverse of the constructor mapping: position 0.2 gives 0.5 + 0.2 * 2.5 = 1.0. Saving
			// goes through cfg itself, not through saveConfig.
			cfg.scale = (float) (0.5 + this.field_22753 * 2.5);
			cfg.save();
		}
	}
}
