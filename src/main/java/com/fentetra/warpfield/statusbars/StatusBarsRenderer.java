/*
 * Gathers durability bars for equipped items and timer bars for active potion effects, sizes a box
 * around them and draws a background with a bar and/or text for each entry. render is the entry
 * point: it calls collectEntries, which fills the list through addDurabilityEntry and the effect
 * helpers, then lays the entries out as vertical rows or horizontal columns and draws them. Bar
 * colours come from the config, optionally through gradientColor's HSB blend, and each colour's
 * alpha is scaled by applyAlpha. The caller's renderSize array receives the box size, but it is
 * left untouched when the HUD is disabled or there is no player.
 */
package com.fentetra.warpfield.statusbars;

import com.fentetra.warpfield.core.GlobalHudConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1293;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_746;
import net.minecraft.class_7923;

/**
 * Renders status/durability bars with display mode support
 * and gradient colors.
 */
public final class StatusBarsRenderer {

    private StatusBarsRenderer() {}

    /**
     * For items, fraction is curDur / maxDur and potionTimer is null; for potions, fraction is
     * clamped to 0..1, both durabilities are 1, and potionTimer is read only when isPotion is set.
     */
    private record BarEntry(String label, float fraction, int maxDur, int curDur, boolean isPotion, String potionTimer, int potionAmplifier) {}

    /**
     * renderSize needs at least two slots; index 0 gets the box width and index 1 its height, both
     * already scaled.
     */
    public static void render(class_332 ctx, int screenWidth, int screenHeight, float tickDelta, StatusBarsConfig config, int[] renderSize) {
        if (!config.enabled) return;
        class_310 mc = class_310.method_1551();
        class_746 player = mc.field_1724;
        if (player == null) return;

        List<BarEntry> entries = collectEntries(player, config);
        // With nothing to show, the size is reported as 0 by 0 and no background is drawn.
        if (entries.isEmpty()) { renderSize[0] = 0; renderSize[1] = 0; return; }

        float scale = config.scale;
        GlobalHudConfig global = GlobalHudConfig.get();
        float bgOpacity = global.effectiveBgOpacity(config.bgOpacity);
        float fgOpacity = config.fgOpacity;
        class_327 tr = mc.field_1772;

        // Config sizes are in unscaled pixels, so a barLength of 40 at scale 1.5 gives 60; the
        // thickness is floored at 1 so a tiny scale still draws a bar.
        int baseBarLen = (int)(config.barLength * scale);
        int barThick = Math.max(1, (int)(config.barThickness * scale));
        int spacing = (int)(config.barSpacing * scale);
        int pad = (int)(3 * scale);
        // 9 = font line height
        int textH = (int)(9 * scale);
        boolean vertical = "VERTICAL".equals(config.orientation);
        boolean showName = config.showItemName && vertical;

        int entrySize = vertical ? (barThick + (config.showDurabilityText ? textH + 1 : 0)) : (baseBarLen + spacing);

        int numRows = entries.size();

        // Display mode
        boolean hasBar = !"PERCENT".equals(config.displayMode);
        // "PERCENT" hides the bar and "BAR" hides the text; any other mode shows both, though text
        // also needs showDurabilityText.
        boolean hasDurText = !"BAR".equals(config.displayMode) && config.showDurabilityText;

        // Horizontal text size: 70% of normal
        float horizontalTextScale = scale * 0.7f;

        int totalW, totalH;
        int[] perColumnW = null;
        int nameW = 0;
        if (vertical) {
            if (showName) {
                for (BarEntry e : entries) nameW = Math.max(nameW, (int)(tr.method_1727(e.label) * scale));
                nameW += pad;
            }
            int durDigitW = 0;
            if (hasDurText) {
                // The text column always reserves at least the width of "100%", and it grows only
                // when a potion timer, with its numeral, is wider.
                durDigitW = (int)(tr.method_1727("100%") * scale);
                for (BarEntry e : entries) {
                    if (e.isPotion) durDigitW = Math.max(durDigitW, (int)(tr.method_1727(e.potionTimer
                            + (config.potionShowAmplifier && e.potionAmplifier > 0 ? " " + toRoman(e.potionAmplifier + 1) : "")) * scale));
                }
                durDigitW += pad;
            }
            int gap = (hasBar && hasDurText) ? pad : 0;
            int barWidth = hasBar ? baseBarLen : 0;
            // Width of the "100%" string is reserved for the text column, so item percentages
            // never widen the box; a wider potion timer widens it.
            totalW = nameW + barWidth + gap + durDigitW + pad * 2;
            int rowH = hasBar ? barThick : 0;
            if (hasDurText) rowH = Math.max(rowH, textH);
            // Each row takes the taller of bar and text, and the last spacing is dropped; for
            // example, three rows of height 9 with spacing 2 and pad 3 give 3 * 11 - 2 + 6 = 37.
            totalH = numRows * (rowH + spacing) - spacing + pad * 2;
        } else {
            // Per-column width
            perColumnW = new int[numRows];
            int calcTotal = 0;
            for (int i = 0; i < numRows; i++) {
                int cw = barThick;
                if (hasDurText) {
                    BarEntry e = entries.get(i);
                    // In horizontal mode, each column is as wide as its own text at 70% scale, so
                    // an item's column narrows as its percentage drops from "100%" to "9%".
                    String dtxt = e.isPotion ? e.potionTimer : (int)(e.fraction * 100) + "%";
                    if (e.isPotion && config.potionShowAmplifier && e.potionAmplifier > 0)
                        dtxt += " " + toRoman(e.potionAmplifier + 1);
                    cw = Math.max(cw, (int)(tr.method_1727(dtxt) * horizontalTextScale));
                }
                perColumnW[i] = cw;
                calcTotal += cw;
            }
            calcTotal += (numRows - 1) * spacing;
            totalW = calcTotal + pad * 2;
            // The text row sits under the bars, so its height is one 9-pixel line at the smaller
            // text scale plus a pad.
            int textRowH = hasDurText ? (int)(9 * horizontalTextScale) + pad : 0;
            int barH = hasBar ? baseBarLen : 0;
            totalH = barH + pad * 2 + textRowH;
        }
        renderSize[0] = totalW;
        renderSize[1] = totalH;

        // A negative hudX or hudY means automatic placement: the box sits against the right edge
        // with a 4-pixel margin and is centred vertically, e.g. x = 480 - 100 - 4 = 376.
        int posX = (config.hudX >= 0) ? config.hudX : screenWidth - totalW - 4;
        int posY = (config.hudY >= 0) ? config.hudY : screenHeight / 2 - totalH / 2;

        // The base alpha 0x88 is scaled by the opacity, so an opacity of 0.5 gives an alpha of
        // 0x44.
        int bgColor = applyAlpha(0x88000000, bgOpacity);
        ctx.method_25294(posX, posY, posX + totalW, posY + totalH, bgColor);

        // Draw entries
        long time = System.currentTimeMillis();
        int drawX = posX + pad, drawY = posY + pad;
        for (int i = 0; i < entries.size(); i++) {
            BarEntry entry = entries.get(i);
            int barColor;

            if (entry.isPotion) {
                // OR-ing in 0xFF000000 makes a config colour with no alpha fully opaque before
                // fgOpacity scales it.
                barColor = applyAlpha((config.potionBarColor) | 0xFF000000, fgOpacity);
            } else if (config.autoGradient) {
                // Inverted color: opposite on hue wheel, gradual shift to full color
                barColor = applyAlpha(gradientColor(config.fullColor, entry.fraction) | 0xFF000000, fgOpacity);
            } else {
                barColor = applyAlpha((config.fullColor) | 0xFF000000, fgOpacity);
            }

            // Only items flash; below the threshold, the bar dims to 30% of its alpha on every
            // other 300 ms slice of the wall clock.
            if (!entry.isPotion && config.flashOnLow && entry.fraction * 100 < config.flashThreshold) {
                boolean flash = ((time / 300) % 2) == 0;
                if (!flash) barColor = applyAlpha(barColor, 0.3f);
            }

            int labelColor = applyAlpha(0xFFFFFFFF, fgOpacity);
            // The empty track uses half the background opacity, so the filled part stands out
            // against it.
            int trackBg = applyAlpha(0xFF333333, bgOpacity * 0.5f);

            if (vertical) {
                int curX = drawX;
                if (showName) {
                    // Text is drawn at the origin inside a pushed, translated and scaled matrix;
                    // the pop restores the transform for the next draw.
                    ctx.method_51448().pushMatrix();
                    ctx.method_51448().translate(drawX, drawY);
                    ctx.method_51448().scale(scale, scale);
                    ctx.method_27535(tr, class_2561.method_43470(entry.label), 0, 0, labelColor);
                    ctx.method_51448().popMatrix();
                    curX += nameW;
                }
                if (hasBar) {
                    ctx.method_25294(curX, drawY, curX + baseBarLen, drawY + barThick, trackBg);
                    // The fill width is truncated, so a fraction of 0.37 on a 60-pixel bar fills
                    // 22 pixels.
                    int w = (int)(baseBarLen * entry.fraction);
                    ctx.method_25294(curX, drawY, curX + w, drawY + barThick, barColor);
                }
                if (hasDurText) {
                    String txt = entry.isPotion ? entry.potionTimer : (int)(entry.fraction * 100) + "%";
                    if (entry.isPotion && config.potionShowAmplifier && entry.potionAmplifier > 0) txt += " " + toRoman(entry.potionAmplifier + 1);
                    int percentX = hasBar ? curX + baseBarLen + pad : curX;
                    ctx.method_51448().pushMatrix();
                    ctx.method_51448().translate(percentX, drawY);
                    ctx.method_51448().scale(scale, scale);
                    ctx.method_27535(tr, class_2561.method_43470(txt), 0, 0, labelColor);
                    ctx.method_51448().popMatrix();
                }
                int rowH = hasBar ? barThick : 0;
                if (hasDurText) rowH = Math.max(rowH, textH);
                drawY += rowH + spacing;
            } else {
                int cw = perColumnW[i];
                // Bar centered in column
                int centerOff = (cw - barThick) / 2;
                if (hasBar) {
                    ctx.method_25294(drawX + centerOff, drawY, drawX + centerOff + barThick, drawY + baseBarLen, trackBg);
                    int w = (int)(baseBarLen * entry.fraction);
                    // Horizontal bars fill upward: the fill starts w pixels above the bar's bottom
                    // edge.
                    int fillY = drawY + baseBarLen - w;
                    ctx.method_25294(drawX + centerOff, fillY, drawX + centerOff + barThick, drawY + baseBarLen, barColor);
                }
                if (hasDurText) {
                    String txt = entry.isPotion ? entry.potionTimer : (int)(entry.fraction * 100) + "%";
                    if (entry.isPotion && config.potionShowAmplifier && entry.potionAmplifier > 0) txt += " " + toRoman(entry.potionAmplifier + 1);
                    int textY = hasBar ? drawY + baseBarLen + pad : drawY;
                    ctx.method_51448().pushMatrix();
                    ctx.method_51448().translate(drawX, textY);
                    ctx.method_51448().scale(horizontalTextScale, horizontalTextScale);
                    ctx.method_27535(tr, class_2561.method_43470(txt), 0, 0, labelColor);
                    ctx.method_51448().popMatrix();
                }
                drawX += cw + spacing;
            }
        }
    }

    private static List<BarEntry> collectEntries(class_746 player, StatusBarsConfig config) {
        List<BarEntry> entries = new ArrayList<>();
        // Entries appear in a fixed order: helmet, chestplate, leggings, boots, main hand, off
        // hand, then effects in the order the player's collection yields them.
        if (config.showHelmet) addDurabilityEntry(entries, player.method_6118(class_1304.field_6169), "Helmet", config);
        if (config.showChestplate) addDurabilityEntry(entries, player.method_6118(class_1304.field_6174), "Chestplate", config);
        if (config.showLeggings) addDurabilityEntry(entries, player.method_6118(class_1304.field_6172), "Leggings", config);
        if (config.showBoots) addDurabilityEntry(entries, player.method_6118(class_1304.field_6166), "Boots", config);
        if (config.showMainHand) addDurabilityEntry(entries, player.method_6047(), "Main Hand", config);
        if (config.showOffHand) addDurabilityEntry(entries, player.method_6079(), "Off Hand", config);
        if (config.showPotionEffects) {
            for (class_1293 effect : player.method_6026()) {
                int maxDuration = getMaxDuration(effect);
                // The remaining ticks are divided by an estimated maximum, and the divisor is
                // floored at 1 so it can never be zero.
                float fraction = (float) effect.method_5584() / Math.max(1, maxDuration);
                fraction = Math.min(1f, Math.max(0f, fraction));
                String timer = formatDuration(effect.method_5584());
                String name = class_7923.field_41174.method_10221(effect.method_5579().comp_349()).method_12832();
                // The effect's registry path becomes its label, with the first letter upper-cased
                // and underscores turned to spaces, so "night_vision" becomes "Night vision".
                name = name.substring(0, 1).toUpperCase() + name.substring(1).replace('_', ' ');
                entries.add(new BarEntry(name, fraction, 1, 1, true, timer, effect.method_5578()));
            }
        }
        return entries;
    }

    private static void addDurabilityEntry(List<BarEntry> entries, class_1799 stack, String fallbackLabel, StatusBarsConfig config) {
        // Empty stacks and stacks with a maximum damage of zero or less are skipped, which also
        // keeps the division below from dividing by zero.
        if (stack.method_7960() || stack.method_7936() <= 0) return;
        int maxDur = stack.method_7936(), curDur = maxDur - stack.method_7919();
        float fraction = (float) curDur / maxDur;
        // A positive showBelowPercent hides healthy items: at 50, an item at 62% is dropped and
        // one at 49% is kept; a value of zero or less shows every item.
        if (config.showBelowPercent > 0 && fraction * 100 >= config.showBelowPercent) return;
        String label = stack.method_7964().getString();
        entries.add(new BarEntry(label, fraction, maxDur, curDur, false, null, 0));
    }

    // ── Inverted color gradient ─────────────────────────────────

    /** Inverted gradient: starts at opposite hue, gradually shifts to full color. */
    private static int gradientColor(int fullColor, float fraction) {
        float[] fullHSB = rgbToHsb(fullColor);
        // Adding half a turn gives the complementary hue, so red at 0 becomes 0.5, which is cyan.
        float oppositeHue = (fullHSB[0] + 0.5f) % 1.0f;
        // At fraction 0 this gives the opposite hue with saturation 0.8 and brightness 0.7. At
        // fraction 1 it gives exactly the full colour. The hue moves in a straight line, not round
        // the shorter arc.
        float hue = lerp(oppositeHue, fullHSB[0], fraction);
        float sat = lerp(0.8f, fullHSB[1], fraction);
        float bright = lerp(0.7f, fullHSB[2], fraction);
        return hsbToRgb(hue, sat, bright);
    }

    private static float lerp(float a, float b, float t) { return a + (b - a) * t; }

    private static float[] rgbToHsb(int rgb) {
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        float rf = r / 255f, gf = g / 255f, bf = b / 255f;
        float max = Math.max(rf, Math.max(gf, bf));
        float min = Math.min(rf, Math.min(gf, bf));
        float delta = max - min;
        float hue = 0;
        if (delta > 0) {
            // The hue is found in sixths of the wheel from whichever channel is largest; the red
            // branch can go negative, and the later wrap adds 1 to keep the hue in 0..1.
            if (max == rf) hue = (gf - bf) / delta % 6;
            else if (max == gf) hue = (bf - rf) / delta + 2;
            else hue = (rf - gf) / delta + 4;
            hue /= 6;
            if (hue < 0) hue += 1;
        }
        // Black gives a saturation of 0 rather than dividing by zero, and the brightness is the
        // largest channel.
        float sat = max == 0 ? 0 : delta / max;
        return new float[]{hue, sat, max};
    }

    private static int hsbToRgb(float h, float s, float b) {
        float c = b * s;
        float x = c * (1 - Math.abs((h * 6) % 2 - 1));
        float m = b - c;
        float rf, gf, bf;
        // The sector comes from truncating h * 6, and the modulo maps a hue of exactly 1.0 back to
        // sector 0; for h 0.5 at full saturation and brightness, the sector is 3 and the result is
        // 0, 255, 255.
        int hi = (int)(h * 6) % 6;
        switch (hi) {
            case 0 -> { rf = c; gf = x; bf = 0; }
            case 1 -> { rf = x; gf = c; bf = 0; }
            case 2 -> { rf = 0; gf = c; bf = x; }
            case 3 -> { rf = 0; gf = x; bf = c; }
            case 4 -> { rf = x; gf = 0; bf = c; }
            default -> { rf = c; gf = 0; bf = x; }
        }
        // The clamp keeps float rounding from pushing a channel past 255; the alpha byte is left
        // at zero for the caller to set.
        int r = Math.min(255, (int)((rf + m) * 255));
        int g = Math.min(255, (int)((gf + m) * 255));
        int bv = Math.min(255, (int)((bf + m) * 255));
        return (r << 16) | (g << 8) | bv;
    }

    // ── Helpers ──────────────────────────────────────────────────

    private static String formatDuration(int ticks) {
        // This assumes 20 ticks per second, so 1250 ticks is 62 s and gives "1:02", while 500
        // ticks gives "25s".
        int totalSec = ticks / 20, min = totalSec / 60, sec = totalSec % 60;
        return min > 0 ? min + ":" + String.format("%02d", sec) : sec + "s";
    }

    private static int getMaxDuration(class_1293 effect) {
        int dur = effect.method_5584();
        // The maximum is guessed by bucket from the remaining ticks alone, with ceilings of 1800,
        // 3600 and 9600; above 9600 the bar is full. At the boundaries the fraction jumps: 3601
        // ticks gives 3601 / 9600, about 0.375, while 3600 gives 1.0.
        if (dur > 9600) return dur;
        if (dur > 3600) return 9600;
        if (dur > 1800) return 3600;
        return 1800;
    }

    private static String toRoman(int num) {
        // Levels 1 to 5 get numerals and higher levels fall back to digits, so an amplifier of 5
        // shows "6".
        return switch (num) { case 1 -> "I"; case 2 -> "II"; case 3 -> "III"; case 4 -> "IV"; case 5 -> "V"; default -> String.valueOf(num); };
    }

    private static int applyAlpha(int argb, float opacity) {
        // The existing alpha is scaled rather than replaced, and it is capped at 255 when the
        // opacity is above 1; the RGB bits pass through unchanged.
        int a = (argb >>> 24) & 0xFF; a = Math.min(255, (int)(a * opacity));
        return (a << 24) | (argb & 0x00FFFFFF);
    }
}
