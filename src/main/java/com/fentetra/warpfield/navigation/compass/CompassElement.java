/*
 * Draws a compass strip centred on the player's interpolated heading, with optional rows below it
 * for the heading in degrees, block coordinates, biome name and light levels. All state lives in
 * the CompassConfig that loadConfig fills in; the HudElement accessors fall back to defaults while
 * it is null, but render returns early and createSettingsWidgets and the slider read it directly,
 * so loadConfig must run first. Each render recomputes the scaled size and stores it in
 * lastWidth/lastHeight, which getWidth/getHeight then report, so they lag one frame behind config
 * changes. Settings buttons flip or cycle config fields and save at once, and renderPlayerMarkers
 * projects other players onto the strip by their bearing from the local player.
 */
package com.fentetra.warpfield.navigation.compass;

import com.fentetra.warpfield.api.HudElement;
import com.fentetra.warpfield.api.WarpFieldModule;
import com.fentetra.warpfield.core.GlobalHudConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1944;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_640;
import net.minecraft.class_6880;
import net.minecraft.class_742;
import net.minecraft.class_746;
import org.joml.Matrix3x2fStack;

/**
 * Compass heading strip element.
 *
 * <p>Renders a horizontally-scrolling compass strip at the top of the screen.
 * Configurable: can show/hide coords and degrees, drag-to-position,
 * and has a "height last" toggle.</p>
 */
@WarpFieldModule
public class CompassElement implements HudElement {

    /**
     * Null until loadConfig runs; every accessor checks it before use.
     */
    private CompassConfig config;
    /**
     * Size from the most recent render, already multiplied by the effective scale (for example 180
     * * 0.75 = 135 at config scale 1); the initial values are used only until the first frame that
     * passes render's early exits.
     */
    private int lastWidth = 180;
    private int lastHeight = 30;
    /** Scale at which the compass strip is rendered (75% of config scale). */
    private static final float BASE_SCALE = 0.75f;

    // ─── Identity ────────────────────────────────────────────────────

    @Override
    public String getId() {
        return "compass";
    }

    /**
     * Returns a translatable text component, so the shown name comes from the language files.
     */
    @Override
    public class_2561 getDisplayName() {
        return class_2561.method_43471("warpfield.element.compass");
    }

    // ─── State ───────────────────────────────────────────────────────

    @Override
    public boolean isEnabled() {
        // An element without a loaded config counts as disabled.
        return config != null && config.enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (config != null) config.enabled = enabled;
    }

    // ─── Geometry ────────────────────────────────────────────────────

    @Override
    public int getX() {
        // -1 means auto-center
        return config != null ? config.hudX : -1;
    }

    @Override
    public int getY() {
        // Falls back to y = 6 when no config is loaded.
        return config != null ? config.hudY : 6;
    }

    @Override
    public int getWidth() {
        // Value from the last completed render, not from the current config.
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

    /**
     * Config scale; render multiplies it by BASE_SCALE before drawing.
     */
    @Override
    public float getScale() {
        return config != null ? config.scale : 1.0f;
    }

    // ─── Opacity ─────────────────────────────────────────────────────

    @Override
    public float getBgOpacity() {
        return config != null ? config.bgOpacity : 1.0f;
    }

    @Override
    public void setBgOpacity(float opacity) {
        if (config != null) {
            // Clamped to [0, 1], so an input of 1.4 is stored as 1.0 and -0.2 as 0.0.
            config.bgOpacity = Math.max(0f, Math.min(1f, opacity));
        }
    }

    @Override
    public float getFgOpacity() {
        // Defaults to 0.85 foreground opacity without a config.
        return config != null ? config.fgOpacity : 0.85f;
    }

    @Override
    public void setFgOpacity(float opacity) {
        if (config != null) {
            config.fgOpacity = Math.max(0f, Math.min(1f, opacity));
        }
    }

    // ─── Rendering ───────────────────────────────────────────────

    @Override
    public void render(class_332 ctx, int screenWidth, int screenHeight, float tickDelta) {
        // A disabled or unloaded element draws nothing and leaves lastWidth/lastHeight unchanged.
        if (config == null || !config.enabled) return;

        class_310 mc = class_310.method_1551();
        class_746 player = mc.field_1724;
        // Without a player (for example while no world is loaded) nothing is drawn.
        if (player == null) return;
        class_327 tr = mc.field_1772;

        // ── Compass yaw calculation ──────────────────────────────────
        // MC yaw: 0 = south(+Z), 90 = west(-X), 180 = north(-Z), 270 = east(+X)
        // Compass: 0 = south, 90 = west, 180 = north, 270 = east (same as MC yaw)
        float mcYaw = player.method_5705(tickDelta);
        // Java's % keeps the sign, so adding 360 and taking % again maps any yaw into [0, 360):
        // -90 gives 270, and 450 gives 90.
        float compass = ((mcYaw % 360f) + 360f) % 360f;

        // ── Configurable scale: base (75%) × config scale ────────────
        float scale = config.scale * BASE_SCALE;

        // ── Pre-compute all effective colors ─────────────────────────
        GlobalHudConfig gcfg = GlobalHudConfig.get();
        // Only the background opacity passes through the global HUD config; the foreground opacity
        // is used as stored.
        float bgOpacity = gcfg.effectiveBgOpacity(config.bgOpacity);
        float fgOpacity = config.fgOpacity;

        // Forces full alpha while keeping the configured RGB, so any alpha bits stored in the
        // config are ignored and transparency comes only from applyAlpha at draw time.
        int cfgText = 0xFF000000 | (config.textColor & 0x00FFFFFF);
        int cfgBg = 0xFF000000 | (config.backgroundColor & 0x00FFFFFF);
        int cfgArrow = 0xFF000000 | (config.arrowColor & 0x00FFFFFF);
        // Dimmed variants: 80% brightness for intercardinal labels and row text, 55% for minor
        // ticks.
        int cfgTextDim = dimColor(cfgText, 0.80f);
        int cfgTickDim = dimColor(cfgText, 0.55f);

        // ── Pre-compute base dimensions (in "unscaled" coordinates) ──
        int baseStripWidth = 180;
        int baseStripHeight = 14;
        int baseTickH = 4;        // minor tick height
        // Major ticks are 14 / 2 + 1 = 8 units tall, twice the minor tick height.
        int baseBigTickH = baseStripHeight / 2 + 1;
        // With degrees hidden the row still reserves 4 units of padding under the strip.
        int baseDegreeRowHeight = config.showDegrees ? 12 : 4;
        int baseCoordRowHeight = config.showCoords ? 14 : 0;
        int baseBiomeRowHeight = config.showBiome ? 12 : 0;
        int baseLightRowHeight = (config.showSkyLight || config.showBlockLight) ? 12 : 0;
        // With every row enabled this is 14 + 12 + 14 + 12 + 12 = 64 units; with all rows off it
        // is 14 + 4 = 18.
        int baseTotalHeight = baseStripHeight + baseDegreeRowHeight + baseCoordRowHeight + baseBiomeRowHeight + baseLightRowHeight;

        // ── Report scaled dimensions to the framework ────────────────
        int scaledWidth = (int) (baseStripWidth * scale);
        // Casts truncate: with config scale 1 the effective scale is 0.75, giving 135 by 48 for
        // the all-rows layout.
        int scaledHeight = (int) (baseTotalHeight * scale);
        lastWidth = scaledWidth;
        lastHeight = scaledHeight;

        // ── Compute screen position ──────────────────────────────────
        int posX = config.hudX;
        // A negative hudX means horizontal auto-centring, e.g. a 480-wide screen and a 135-wide
        // strip give x = 172; hudY is always used as stored.
        if (posX < 0) {
            // Auto-center at top of screen
            posX = (screenWidth - scaledWidth) / 2;
        }
        int posY = config.hudY;

        // ── Apply transform: translate to position, then scale ───────
        Matrix3x2fStack matrices = ctx.method_51448();
        // The push is matched by the pop at the end of render, so translate and scale do not leak
        // into later HUD drawing.
        matrices.pushMatrix();
        matrices.translate(posX, posY);
        matrices.scale(scale, scale);

        // Everything below draws in unscaled (base) coordinates.
        // Local draw coords start at 0.

        // Pre-apply bg opacity to the resolved bg color
        int bgBase = (cfgBg & 0x00FFFFFF) | 0x88000000;  // ~53% alpha base
        // The background alpha is 0x88 (136) scaled by the effective opacity, e.g. 0.5 gives 68.
        ctx.method_25294(0, 0, baseStripWidth, baseTotalHeight, applyAlpha(bgBase, bgOpacity));

        // The strip always shows a 180-degree window across 180 units, so one unit is one degree
        // and the centre column is the current heading.
        float degreesPerPixel = 180f / baseStripWidth;
        float centerDeg = compass;

        // ── Layer 1: Draw tick marks (under text) ────────────────────
        {
            // Each column is mapped to a heading and snapped to the nearest of 32 slots 11.25
            // degrees apart; a tick is drawn only when the column lies within 0.6 degrees of the
            // slot, so normally a single column per slot gets one.
            int halfW = baseStripWidth / 2;
            for (int px = 0; px < baseStripWidth; px++) {
                // Negative results from the column offset are brought back into [0, 360) on the
                // next line.
                float deg = (centerDeg + (px - halfW) * degreesPerPixel) % 360f;
                if (deg < 0) deg += 360f;
                // Quantize to 11.25-degree increments: 32 tick marks
                float slot = deg / 11.25f;
                // The % 32 folds a heading just under 360 (slot rounding to 32) back to slot 0.
                int nearestSlot = Math.round(slot) % 32;
                float slotDeg = nearestSlot * 11.25f;
                float diff = Math.abs(deg - slotDeg);
                // Handles wrap-around: at 359.9 degrees slot 0 is at 0, the raw difference 359.9
                // becomes 0.1, and the column still gets the south tick.
                if (diff > 180f) diff = 360f - diff;
                // Example at heading 0: column 90 is 0 degrees, slot 0 ("S"), a major tick; column
                // 101 is 11 degrees, slot 1 at 11.25, difference 0.25 < 0.6, so a minor tick.
                if (diff < degreesPerPixel * 0.6f) {
                    String label = DIRECTIONS[nearestSlot];
                    if (!label.isEmpty()) {
                        ctx.method_25294(px, 0, px + 1, baseBigTickH, applyAlpha(cfgText, fgOpacity));
                    } else {
                        ctx.method_25294(px, 0, px + 1, baseTickH, applyAlpha(cfgTickDim, fgOpacity));
                    }
                }
            }
        }

        // ── Layer 2: Draw direction labels ───────────────────────────
        {
            // Repeats the same column-to-slot selection as the tick pass; a separate pass makes
            // every tick draw before any label text so labels sit on top.
            int halfW = baseStripWidth / 2;
            for (int px = 0; px < baseStripWidth; px++) {
                float deg = (centerDeg + (px - halfW) * degreesPerPixel) % 360f;
                if (deg < 0) deg += 360f;
                float slot = deg / 11.25f;
                int nearestSlot = Math.round(slot) % 32;
                float slotDeg = nearestSlot * 11.25f;
                float diff = Math.abs(deg - slotDeg);
                if (diff > 180f) diff = 360f - diff;
                if (diff < degreesPerPixel * 0.6f) {
                    String label = DIRECTIONS[nearestSlot];
                    if (!label.isEmpty()) {
                        // Cardinals are one letter drawn at 85% scale two units below the major
                        // tick; intercardinals use 60% scale, the dimmed colour, and sit directly
                        // under the tick.
                        boolean isCardinal = label.length() == 1; // N, S, E, W
                        float labelScale = isCardinal ? 0.85f : 0.60f;
                        int labelY = isCardinal ? baseBigTickH + 2 : baseBigTickH;
                        int labelColor = isCardinal ? applyAlpha(cfgText, fgOpacity) : applyAlpha(cfgTextDim, fgOpacity);
                        int labelW = tr.method_1727(label);
                        // Halving the scaled text width centres the label on its tick column.
                        float drawX = px - labelW * labelScale / 2f;
                        // A nested push/pop keeps each label's translate and scale from affecting
                        // the next label.
                        matrices.pushMatrix();
                        matrices.translate(drawX, labelY);
                        matrices.scale(labelScale, labelScale);
                        ctx.method_27535(tr, class_2561.method_43470(label), 0, 0, labelColor);
                        matrices.popMatrix();
                    }
                }
            }
        }

        // ── Layer 3: Center arrows ───────────────────────────────────
        {
            int centerX = baseStripWidth / 2;
            int arrowH = 3;
            int arrowBaseHalf = 2;
            // Top arrow (pointing down)
            int arrowCol = applyAlpha(cfgArrow, fgOpacity);
            // Top arrow rows i = 0..2 get half-widths 2 - 2*i/2 = 2, 1, 0, i.e. widths 5, 3, 1, a
            // triangle pointing down into the strip.
            for (int i = 0; i < arrowH; i++) {
                int halfW = arrowBaseHalf - (arrowBaseHalf * i / (arrowH - 1));
                ctx.method_25294(centerX - halfW, i, centerX + halfW + 1, i + 1, arrowCol);
            }
            // Bottom arrow (pointing up)
            int bottomBase = baseStripHeight;
            for (int i = 0; i < arrowH; i++) {
                // The reversed index gives half-widths 0, 1, 2 on rows 11, 12, 13, so widths 1, 3,
                // 5 form an upward triangle ending at the strip's bottom edge.
                int halfW = arrowBaseHalf - (arrowBaseHalf * (arrowH - 1 - i) / (arrowH - 1));
                ctx.method_25294(centerX - halfW, bottomBase - arrowH + i, centerX + halfW + 1, bottomBase - arrowH + i + 1, arrowCol);
            }

            // ── Layer 3b: Player position markers ────────────────────
            renderPlayerMarkers(ctx, mc, player, centerDeg, degreesPerPixel, centerX, baseStripWidth, arrowH, baseStripHeight, fgOpacity);
        }

        // ── Rows below the strip (always in base coordinate space) ───
        int nextY = baseStripHeight;

        // The heading text is centred one unit below the strip.
        if (config.showDegrees) {
            // Leave a 1px gap below the strip
            int degreeY = nextY + 1;
            // Rounds to whole degrees, so 359.6 is shown as "360°".
            String degText = String.format("%.0f°", compass);
            int degW = tr.method_1727(degText);
            int halfW = baseStripWidth / 2;
            ctx.method_27535(tr, class_2561.method_43470(degText), halfW - degW / 2, degreeY,
                    applyAlpha(cfgText, fgOpacity));
        }
        // Advances by the reserved row height even when degrees are hidden, keeping the 4-unit
        // padding.
        nextY += baseDegreeRowHeight;

        if (config.showCoords) {
            // The player's block position; heightLast only swaps the order in which Y and Z
            // appear.
            class_2338 pos = player.method_24515();
            String coordText;
            if (config.heightLast) {
                // X / Z / Y format
                coordText = "Block Pos: " + pos.method_10263() + " / " + pos.method_10260() + " / " + pos.method_10264();
            } else {
                // X / Y / Z format
                coordText = "Block Pos: " + pos.method_10263() + " / " + pos.method_10264() + " / " + pos.method_10260();
            }
            // Text is centred in the 180-unit strip; text wider than the strip gets a negative x
            // and extends past the left edge.
            int coordW = tr.method_1727(coordText);
            int coordX = (baseStripWidth - coordW) / 2;
            // Subtle separator line above the coord row
            ctx.method_25294(2, nextY - 1, baseStripWidth - 2, nextY,
                    applyAlpha(dimColor(cfgText, 0.27f), bgOpacity));
            // The separator above was drawn with the background opacity so it fades with the
            // panel, while the text uses the foreground opacity.
            ctx.method_27535(tr, class_2561.method_43470(coordText), coordX, nextY + 1,
                    applyAlpha(cfgTextDim, fgOpacity));
            nextY += baseCoordRowHeight;
        }

        if (config.showBiome) {
            // The name is built from the biome registry path each frame.
            String biomeName = getBiomeName(mc, player);
            int biomeW = tr.method_1727(biomeName);
            int biomeX = (baseStripWidth - biomeW) / 2;
            // Subtle separator line above the biome row
            ctx.method_25294(2, nextY - 1, baseStripWidth - 2, nextY,
                    applyAlpha(dimColor(cfgText, 0.27f), bgOpacity));
            ctx.method_27535(tr, class_2561.method_43470(biomeName), biomeX, nextY + 1,
                    applyAlpha(cfgTextDim, fgOpacity));
            nextY += baseBiomeRowHeight;
        }

        if (config.showSkyLight || config.showBlockLight) {
            class_2338 pos = player.method_24515();
            StringBuilder lightText = new StringBuilder();
            if (config.showSkyLight) {
                // Both light values are read at the player's block position and shown as 0 when
                // there is no client world.
                int skyLight = mc.field_1687 != null ? mc.field_1687.method_8314(class_1944.field_9284, pos) : 0;
                lightText.append("Sky: ").append(skyLight);
            }
            // Two spaces separate the readings only when both are enabled.
            if (config.showSkyLight && config.showBlockLight) {
                lightText.append("  ");
            }
            if (config.showBlockLight) {
                int blockLight = mc.field_1687 != null ? mc.field_1687.method_8314(class_1944.field_9282, pos) : 0;
                lightText.append("Block: ").append(blockLight);
            }
            String lt = lightText.toString();
            int ltW = tr.method_1727(lt);
            int ltX = (baseStripWidth - ltW) / 2;
            // Subtle separator line above the light row
            ctx.method_25294(2, nextY - 1, baseStripWidth - 2, nextY,
                    applyAlpha(dimColor(cfgText, 0.27f), bgOpacity));
            ctx.method_27535(tr, class_2561.method_43470(lt), ltX, nextY + 1,
                    applyAlpha(cfgTextDim, fgOpacity));
        }

        // ── Restore ──────────────────────────────────────────────────
        matrices.popMatrix();
    }

    /**
     * Renders diamond-shaped markers for other players within the compass
     * strip, vertically centered between the arrows.  Their size and opacity
     * shrink with distance (close → large, opaque marker).
     * Colour is determined by {@link PlayerMarkerColor}.
     */
    private void renderPlayerMarkers(class_332 ctx, class_310 mc,
                                      class_746 localPlayer,
                                      float centerDeg, float degreesPerPixel,
                                      int halfW, int stripWidth, int arrowH,
                                      int stripHeight, float fgOpacity) {
        // NONE mode draws no markers; the world check below guards the player list.
        if (config == null || "NONE".equals(config.markerMode)) return;
        if (mc.field_1687 == null) return;

        // The space between the arrows is 14 - 2*3 = 8 units; the largest half-size is max(1,
        // (int)(8 * 0.65 / 2)) = 2.
        int arrowGap = stripHeight - 2 * arrowH;
        int maxHalf = Math.max(1, (int)(arrowGap * MARKER_MAX_SIZE_FRACTION / 2.0f));
        // Markers are centred vertically at row 7 of the strip.
        int markerCenterY = stripHeight / 2;

        double localX = localPlayer.method_23317();
        double localZ = localPlayer.method_23321();

        UUID trackedUUID = null;
        // An empty or malformed stored UUID leaves trackedUUID null, so TRACK_ONE mode then shows
        // no one.
        if ("TRACK_ONE".equals(config.markerMode) && !config.trackedPlayerUUID.isEmpty()) {
            try {
                trackedUUID = UUID.fromString(config.trackedPlayerUUID);
            } catch (IllegalArgumentException ignored) {}
        }

        // Iterates the client world's players, skipping the local player and, in TRACK_ONE mode,
        // everyone except the tracked UUID.
        for (class_742 other : mc.field_1687.method_18456()) {
            if (other == localPlayer) continue;
            if ("TRACK_ONE".equals(config.markerMode)
                    && (trackedUUID == null || !other.method_5667().equals(trackedUUID))) continue;

            double dx = other.method_23317() - localX;
            double dz = other.method_23321() - localZ;
            // Distance is horizontal only; height difference does not affect size or opacity.
            float dist = (float) Math.sqrt(dx * dx + dz * dz);

            // atan2(-dx, dz) uses the same convention as yaw: a player due south (dz > 0, dx = 0)
            // gives 0, due west (dx < 0) gives 90, and the result is normalised to [0, 360).
            float bearing = (float) Math.toDegrees(Math.atan2(-dx, dz));
            bearing = ((bearing % 360f) + 360f) % 360f;

            // The offset is wrapped into [-180, 180]: bearing 10 with heading 350 gives -340,
            // corrected to +20, i.e. 20 units right of centre.
            float degOffset = bearing - centerDeg;
            if (degOffset > 180f) degOffset -= 360f;
            if (degOffset < -180f) degOffset += 360f;

            // At one degree per unit, offsets beyond about ±90 degrees land off the strip and the
            // player is skipped.
            float px = halfW + degOffset / degreesPerPixel;
            if (px < 0 || px >= stripWidth) continue;

            // sizeFactor is 1 up to 16 blocks, 0 from 512 blocks, linear in between: 264 blocks
            // gives 1 - 248/496 = 0.5.
            float sizeFactor = 1.0f - Math.min(1.0f, Math.max(0.0f, (dist - MARKER_NEAR_DIST) / (MARKER_FAR_DIST - MARKER_NEAR_DIST)));
            // At factor 0.5, halfSize is max(1, (int)(2 * 0.5)) = 1 and alpha factor 0.35 + 0.65 *
            // 0.5 = 0.675.
            int halfSize = Math.max(MARKER_MIN_HALF, (int)(maxHalf * sizeFactor));
            float alphaFactor = MARKER_MIN_ALPHA + (1.0f - MARKER_MIN_ALPHA) * sizeFactor;

            // The colour depends only on the UUID, so a player keeps the same marker colour across
            // frames.
            int color = PlayerMarkerColor.colorForUUID(other.method_5667());
            int finalColor = applyAlpha(color, fgOpacity * alphaFactor);

            int cx = (int) px;
            // Each row dy spans halfSize - |dy| on each side, so half-size 2 draws widths 1, 3, 5,
            // 3, 1; rows and columns outside the strip are clipped.
            for (int dy = -halfSize; dy <= halfSize; dy++) {
                int span = halfSize - Math.abs(dy);
                int y = markerCenterY + dy;
                if (y < 0 || y >= stripHeight) continue;
                int left = Math.max(0, cx - span);
                int right = Math.min(stripWidth, cx + span + 1);
                ctx.method_25294(left, y, right, y + 1, finalColor);
            }
        }
    }

    /** Gets a human-readable biome name from the player's current position. */
    private static String getBiomeName(class_310 mc, class_746 player) {
        // Without a client world the row shows "Unknown".
        if (mc.field_1687 == null) return "Unknown";
        class_2338 pos = player.method_24515();
        class_6880<class_1959> biomeEntry = mc.field_1687.method_23753(pos);
        // Uses the entry's registry key id, or the path "unknown" when the entry has no key.
        class_2960 biomeId = biomeEntry.method_40230()
                .map(key -> key.method_29177())
                .orElse(class_2960.method_60656("unknown"));
        // Convert registry path (e.g. "dark_forest") to display name ("Dark Forest")
        String path = biomeId.method_12832();
        StringBuilder sb = new StringBuilder();
        // Splits on underscores and upper-cases each part's first letter; empty parts from doubled
        // underscores add only a space.
        for (String part : path.split("_")) {
            if (!sb.isEmpty()) sb.append(' ');
            if (!part.isEmpty()) {
                sb.append(Character.toUpperCase(part.charAt(0)));
                if (part.length() > 1) sb.append(part.substring(1));
            }
        }
        return sb.toString();
    }

    /**
     * Scales each RGB channel by the factor and keeps alpha; the 255 cap only matters for factors
     * above 1.
     */
    private static int dimColor(int argb, float factor) {
        int a = (argb >>> 24) & 0xFF;
        int r = Math.min(255, (int) (((argb >> 16) & 0xFF) * factor));
        int g = Math.min(255, (int) (((argb >> 8) & 0xFF) * factor));
        int b = Math.min(255, (int) ((argb & 0xFF) * factor));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Reads config without a null check, so loadConfig must have run before the settings screen
     * builds these widgets.
     */
    @Override
    public List<class_339> createSettingsWidgets(class_437 screen, int x, int startY, int widgetWidth) {
        List<class_339> widgets = new ArrayList<>();
        // Buttons are 20 units tall and stacked every 24 units from startY.
        int h = 20;
        int rowStep = 24;
        int yOff = startY;

        // Show Coords toggle
        widgets.add(class_4185.method_46430(
                class_2561.method_43470("Coordinates: " + (config.showCoords ? "§aON" : "§cOFF")),
                btn -> {
                    // Each toggle flips its field, relabels its own button, and saves immediately.
                    config.showCoords = !config.showCoords;
                    btn.method_25355(class_2561.method_43470("Coordinates: " + (config.showCoords ? "§aON" : "§cOFF")));
                    saveConfig();
                }
        ).method_46434(x, yOff, widgetWidth, h).method_46431());
        yOff += rowStep;

        // Height Last toggle (only meaningful when coords are shown)
        String coordLabel = config.heightLast ? "Coords: X / Z / Y (height last)" : "Coords: X / Y / Z (Minecraft)";
        // The label names the current order; clicking swaps it and saves.
        widgets.add(class_4185.method_46430(
                class_2561.method_43470(coordLabel),
                btn -> {
                    config.heightLast = !config.heightLast;
                    String label = config.heightLast ? "Coords: X / Z / Y (height last)" : "Coords: X / Y / Z (Minecraft)";
                    btn.method_25355(class_2561.method_43470(label));
                    saveConfig();
                }
        ).method_46434(x, yOff, widgetWidth, h).method_46431());
        yOff += rowStep;

        // Show Degrees toggle
        widgets.add(class_4185.method_46430(
                class_2561.method_43470("Degrees: " + (config.showDegrees ? "§aON" : "§cOFF")),
                btn -> {
                    config.showDegrees = !config.showDegrees;
                    btn.method_25355(class_2561.method_43470("Degrees: " + (config.showDegrees ? "§aON" : "§cOFF")));
                    saveConfig();
                }
        ).method_46434(x, yOff, widgetWidth, h).method_46431());
        yOff += rowStep;

        // Show Biome toggle
        widgets.add(class_4185.method_46430(
                class_2561.method_43470("Biome: " + (config.showBiome ? "§aON" : "§cOFF")),
                btn -> {
                    config.showBiome = !config.showBiome;
                    btn.method_25355(class_2561.method_43470("Biome: " + (config.showBiome ? "§aON" : "§cOFF")));
                    saveConfig();
                }
        ).method_46434(x, yOff, widgetWidth, h).method_46431());
        yOff += rowStep;

        // Show Sky Light toggle
        widgets.add(class_4185.method_46430(
                class_2561.method_43470("Sky Light: " + (config.showSkyLight ? "§aON" : "§cOFF")),
                btn -> {
                    config.showSkyLight = !config.showSkyLight;
                    btn.method_25355(class_2561.method_43470("Sky Light: " + (config.showSkyLight ? "§aON" : "§cOFF")));
                    saveConfig();
                }
        ).method_46434(x, yOff, widgetWidth, h).method_46431());
        yOff += rowStep;

        // Show Block Light toggle
        widgets.add(class_4185.method_46430(
                class_2561.method_43470("Block Light: " + (config.showBlockLight ? "§aON" : "§cOFF")),
                btn -> {
                    config.showBlockLight = !config.showBlockLight;
                    btn.method_25355(class_2561.method_43470("Block Light: " + (config.showBlockLight ? "§aON" : "§cOFF")));
                    saveConfig();
                }
        ).method_46434(x, yOff, widgetWidth, h).method_46431());
        yOff += rowStep;

        // Scale slider — range 25%-300%
        widgets.add(new CompassScaleSlider(x, yOff, widgetWidth, h, config));
        yOff += rowStep;

        // Colors (cycle through presets)
        widgets.add(class_4185.method_46430(
                class_2561.method_43470("Text Color: " + colorName(config.textColor)),
                btn -> {
                    // Colours cycle through the presets; the new colour shows on the next render
                    // because render rebuilds its colours every frame.
                    config.textColor = nextColor(config.textColor);
                    btn.method_25355(class_2561.method_43470("Text Color: " + colorName(config.textColor)));
                    saveConfig();
                }
        ).method_46434(x, yOff, widgetWidth, h).method_46431());
        yOff += rowStep;

        widgets.add(class_4185.method_46430(
                class_2561.method_43470("BG Color: " + colorName(config.backgroundColor)),
                btn -> {
                    config.backgroundColor = nextColor(config.backgroundColor);
                    btn.method_25355(class_2561.method_43470("BG Color: " + colorName(config.backgroundColor)));
                    saveConfig();
                }
        ).method_46434(x, yOff, widgetWidth, h).method_46431());
        yOff += rowStep;

        widgets.add(class_4185.method_46430(
                class_2561.method_43470("Arrow Color: " + colorName(config.arrowColor)),
                btn -> {
                    config.arrowColor = nextColor(config.arrowColor);
                    btn.method_25355(class_2561.method_43470("Arrow Color: " + colorName(config.arrowColor)));
                    saveConfig();
                }
        ).method_46434(x, yOff, widgetWidth, h).method_46431());
        yOff += rowStep;

        // Player Markers mode
        widgets.add(class_4185.method_46430(
                class_2561.method_43470("Player Markers: " + markerModeLabel(config.markerMode)),
                btn -> {
                    // Cycles NONE → ALL → TRACK_ONE → NONE.
                    config.markerMode = nextMarkerMode(config.markerMode);
                    btn.method_25355(class_2561.method_43470("Player Markers: " + markerModeLabel(config.markerMode)));
                    saveConfig();
                }
        ).method_46434(x, yOff, widgetWidth, h).method_46431());
        yOff += rowStep;

        // Tracked player name (only relevant in TRACK_ONE mode)
        String trackLabel = config.trackedPlayerName.isEmpty() ? "No Player" : config.trackedPlayerName;
        // Each click advances to the next other player in the tab list.
        widgets.add(class_4185.method_46430(
                class_2561.method_43470("Track: " + trackLabel),
                btn -> {
                    // Runs the cycle first so the relabel shows the newly chosen name, or "No
                    // Player" when the cycle cleared it.
                    cycleTrackedPlayer();
                    String name = config.trackedPlayerName.isEmpty() ? "No Player" : config.trackedPlayerName;
                    btn.method_25355(class_2561.method_43470("Track: " + name));
                    saveConfig();
                }
        ).method_46434(x, yOff, widgetWidth, h).method_46431());

        return widgets;
    }

    private static String markerModeLabel(String mode) {
        // § codes colour the label; any unrecognised mode is shown as None.
        return switch (mode) {
            case "ALL" -> "§aAll";
            case "TRACK_ONE" -> "§bTrack One";
            default -> "§7None";
        };
    }

    private static String nextMarkerMode(String current) {
        // Any unrecognised mode string also moves to NONE.
        return switch (current) {
            case "NONE" -> "ALL";
            case "ALL" -> "TRACK_ONE";
            default -> "NONE";
        };
    }

    private void cycleTrackedPlayer() {
        class_310 mc = class_310.method_1551();
        class_746 localPlayer = mc.field_1724;
        // Needs both a player and the network handler whose tab list provides candidates;
        // otherwise the selection is left unchanged.
        if (localPlayer == null || mc.method_1562() == null) return;

        List<class_640> others = new ArrayList<>();
        UUID localUUID = localPlayer.method_5667();
        // Collects tab-list entries whose profile id differs from the local player's.
        for (class_640 entry : mc.method_1562().method_2880()) {
            if (!entry.method_2966().id().equals(localUUID)) {
                others.add(entry);
            }
        }
        // With no other players the tracked UUID and name are cleared.
        if (others.isEmpty()) {
            config.trackedPlayerUUID = "";
            config.trackedPlayerName = "";
            return;
        }

        // A case-insensitive name sort gives a stable cycling order between clicks.
        others.sort((first, second) -> first.method_2966().name().compareToIgnoreCase(second.method_2966().name()));

        // If nothing is tracked or the tracked player has left, currentIdx stays -1 and the next
        // pick is index 0, the first name alphabetically.
        int currentIdx = -1;
        if (!config.trackedPlayerUUID.isEmpty()) {
            try {
                UUID current = UUID.fromString(config.trackedPlayerUUID);
                for (int i = 0; i < others.size(); i++) {
                    if (others.get(i).method_2966().id().equals(current)) {
                        currentIdx = i;
                        break;
                    }
                }
            } catch (IllegalArgumentException ignored) {}
        }

        // The modulo wraps the cycle: with three players and index 2 the next index is 3 % 3 = 0.
        int nextIdx = (currentIdx + 1) % others.size();
        class_640 next = others.get(nextIdx);
        config.trackedPlayerUUID = next.method_2966().id().toString();
        config.trackedPlayerName = next.method_2966().name();
    }

    // Color presets for cycling (RGB only)
    private static final int[] COLOR_PRESETS = {
        0xFFFFFF, 0xFF5555, 0x55FF55, 0x5555FF,
        0xFFFF55, 0xFF55FF, 0x55FFFF, 0xFFAA00,
        0xAAAAAA, 0x000000,
    };
    /**
     * Names are matched to COLOR_PRESETS by index, so both arrays must keep the same order and
     * length.
     */
    private static final String[] COLOR_NAMES = {
        "White", "Red", "Green", "Blue",
        "Yellow", "Magenta", "Cyan", "Orange",
        "Gray", "Black",
    };

    /**
     * Compares RGB only; Black wraps to White, and a colour not in the presets also returns White.
     */
    private static int nextColor(int current) {
        for (int i = 0; i < COLOR_PRESETS.length; i++) {
            if (COLOR_PRESETS[i] == (current & 0x00FFFFFF)) {
                return COLOR_PRESETS[(i + 1) % COLOR_PRESETS.length];
            }
        }
        return COLOR_PRESETS[0];
    }

    /**
     * Colours outside the presets are shown as hex, e.g. 0x123456 as "#123456".
     */
    private static String colorName(int color) {
        int rgb = color & 0x00FFFFFF;
        for (int i = 0; i < COLOR_PRESETS.length; i++) {
            if (COLOR_PRESETS[i] == rgb) return COLOR_NAMES[i];
        }
        return String.format("#%06X", rgb);
    }

    @Override
    public void saveConfig() {
        // Writes the current config; a no-op before loadConfig.
        if (config != null) config.save();
    }

    @Override
    public void loadConfig() {
        // Replaces the config object; widgets built earlier still hold the previous instance.
        config = CompassConfig.load();
    }

    // ─── Inner slider widget ─────────────────────────────────────────────

    private static class CompassScaleSlider extends class_357 {
        /**
         * The slider holds the element's config object, so a scale it writes shows on the next
         * render.
         */
        private final CompassConfig cfg;

        public CompassScaleSlider(int x, int y, int w, int h, CompassConfig cfg) {
            // The initial value inverts the 0.25–3.0 mapping: scale 1.0 gives (1.0 - 0.25) / 2.75
            // ≈ 0.273, labelled "Scale: 100%".
            super(x, y, w, h, class_2561.method_43470("Scale: " + (int)(cfg.scale * 100) + "%"),
                    (cfg.scale - 0.25) / 2.75);
            this.cfg = cfg;
        }

        @Override
        protected void method_25346() {
            // Percent is truncated, so a scale of 1.249 reads 124%.
            int pct = (int)(cfg.scale * 100);
            method_25355(class_2561.method_43470("Scale: " + pct + "%"));
        }

        /**
         * Maps slider value v to 0.25 + 2.75 * v, e.g. 0.5 gives 1.625, and saves on every change.
         */
        @Override
        protected void method_25344() {
            // Remap 0.0-1.0 to 0.25-3.0
            cfg.scale = (float)(0.25 + this.field_22753 * 2.75);
            cfg.save();
        }
    }

    // ─── Marker constants ────────────────────────────────────────────────
    private static final float MARKER_MAX_SIZE_FRACTION = 0.65f;
    /**
     * Even the most distant marker keeps half-size 1, a diamond of widths 1, 3, 1.
     */
    private static final int MARKER_MIN_HALF = 1;
    /**
     * Within 16 blocks markers have full size and alpha; from 512 blocks they are at minimum.
     */
    private static final float MARKER_NEAR_DIST = 16f;
    private static final float MARKER_FAR_DIST = 512f;
    /**
     * The farthest markers keep 35% of the foreground opacity.
     */
    private static final float MARKER_MIN_ALPHA = 0.35f;

    // ─── Compass data ────────────────────────────────────────────────────
    private static final String[] DIRECTIONS = {
            "S", "",  "",  "",  "SW", "",  "",  "",
            "W", "",  "",  "",  "NW", "",  "",  "",
            "N", "",  "",  "",  "NE", "",  "",  "",
            "E", "",  "",  "",  "SE", "",  "",  "",
    };

    /**
     * Multiplies the colour's existing alpha rather than replacing it, so callers pass full-alpha
     * colours: 0xFF at opacity 0.85 gives 216; results above 255 are capped.
     */
    private static int applyAlpha(int argb, float opacity) {
        int a = (argb >>> 24) & 0xFF;
        a = (int) (a * opacity);
        if (a > 255) a = 255;
        return (a << 24) | (argb & 0x00FFFFFF);
    }
}
