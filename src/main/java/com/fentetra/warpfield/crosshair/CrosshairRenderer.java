package com.fentetra.warpfield.crosshair;

import com.fentetra.warpfield.api.HudElement;
import com.fentetra.warpfield.api.HudElementRegistry;
import com.fentetra.warpfield.navigation.compass.CompassConfig;
import com.fentetra.warpfield.navigation.compass.CompassElement;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_746;

/**
 * Renders the customizable crosshair with dynamic spread, hit indicators,
 * and idle fade.
 */
public final class CrosshairRenderer {

    /**
     * Smoothing and timer state carries across frames, so each element needs its own renderer.
     */
    private float currentSpread = 0f;
    private float hitFlash = 0f;
    private float idleTimer = 0f;
    private float currentIdleAlpha = 1f;
    private double prevX, prevY, prevZ;
    private boolean hasPrevPos = false;
    private int lastAttackTime = -999;

    public void render(class_332 ctx, CrosshairConfig config,
                       int screenWidth, int screenHeight, float tickDelta) {
        class_310 mc = class_310.method_1551();
        class_746 player = mc.field_1724;
        if (player == null) return;

        // The frame's length in seconds: the game's delta ticks at 20 ticks a second.
        float dt = mc.method_61966().method_60636() / 20f;

        // ── Dynamic Spread ────────────────────────────────────────────
        double px = player.method_23317(), py = player.method_23318(), pz = player.method_23321();
        // With no previous position, the first frame sees zero movement and no spread jump.
        double dx = hasPrevPos ? (px - prevX) : 0;
        double dy = hasPrevPos ? (py - prevY) : 0;
        double dz = hasPrevPos ? (pz - prevZ) : 0;
        // Blocks per second, for example 0.1 blocks moved in a 0.05 s frame gives speed 2.0. A
        // frame shorter than the game's clock can measure counts as no movement.
        double speed = dt > 0 ? Math.sqrt(dx * dx + dy * dy + dz * dz) / dt : 0;
        prevX = px; prevY = py; prevZ = pz;
        hasPrevPos = true;

        float targetSpread = 0f;
        if (config.dynamicSpread) {
            // Linear in speed, capped at spreadAmount from speed 8 upward. For example speed 4
            // with amount 4 gives 2.
            targetSpread = Math.min(config.spreadAmount, (float) (speed / 8.0) * config.spreadAmount);
        }
        // Spread open: fast. Spread close: slow.
        float lerpRate = (targetSpread > currentSpread) ? 0.04f : 0.03f;
        // Moves 4% (opening) or 3% (closing) of the remaining distance each 1/20 s, so the spread
        // approaches the target without overshoot.
        currentSpread += (targetSpread - currentSpread) * (1f - (float) Math.pow(1f - lerpRate, dt * 20f));

        // ── Hit Indicators ────────────────────────────────────────────
        if (config.hitIndicator) {
            int attackTime = player.method_6083();
            // lastAttackTime starts at -999, so the first value read only seeds it and does not
            // flash.
            if (attackTime != lastAttackTime && lastAttackTime >= 0) {
                hitFlash = 1.0f;
            }
            lastAttackTime = attackTime;
            // Decays 6 per second, from the frame it is set in: at 20 frames a second the visible
            // peak is 0.7 and it clears within 4 frames.
            hitFlash = Math.max(0f, hitFlash - dt * 6f);
        } else {
            hitFlash = 0f;
        }

        // ── Idle Fade ─────────────────────────────────────────────────
        if (config.idleFade) {
            boolean isMoving = speed > 0.1;
            boolean isAttacking = hitFlash > 0;
            boolean isUsing = mc.field_1690.field_1886.method_1434() || mc.field_1690.field_1904.method_1434();

            if (isMoving || isAttacking || isUsing) {
                idleTimer = 0;
                currentIdleAlpha = 1f;
            } else {
                idleTimer += dt;
                if (idleTimer > config.idleFadeDelay) {
                    // The fade runs over 2 s after the delay. For example delay 3, min 0.3 and
                    // timer 4 give progress 0.5 and alpha 0.65.
                    float fadeProgress = Math.min(1f, (idleTimer - config.idleFadeDelay) / 2f);
                    currentIdleAlpha = 1f - fadeProgress * (1f - config.idleFadeMinAlpha);
                }
            }
        } else {
            currentIdleAlpha = 1f;
        }

        // ── Color ─────────────────────────────────────────────────────
        int baseColor = resolveColor(config);
        int r = (baseColor >> 16) & 0xFF;
        int g = (baseColor >> 8) & 0xFF;
        int b = baseColor & 0xFF;

        // Blend toward white on hit flash
        if (hitFlash > 0) {
            // hitFlash stays within 0..1, so each channel stays within 0..255.
            r = (int)(r + (255 - r) * hitFlash);
            g = (int)(g + (255 - g) * hitFlash);
            b = (int)(b + (255 - b) * hitFlash);
        }

        float alpha = config.fgOpacity * currentIdleAlpha;
        // Clamps fgOpacity values above 1 that can come from the JSON file.
        int a = Math.min(255, (int)(alpha * 255));
        int color = (a << 24) | (r << 16) | (g << 8) | b;

        // ── Render shape ──────────────────────────────────────────────
        float cx = screenWidth / 2f;
        float cy = screenHeight / 2f;
        float spread = currentSpread;
        float scale = config.scale;

        // Truncates, so an odd width of 427 centers at 213.
        int icx = (int) cx, icy = (int) cy;

        // Null and unrecognized shape strings both draw the cross.
        String shape = config.shape != null ? config.shape : "CROSS";
        switch (shape) {
            case "DOT" -> drawDot(ctx, icx, icy, scale, color);
            case "CIRCLE" -> drawCircle(ctx, icx, icy, scale, spread, color, config);
            case "CHEVRON" -> drawChevron(ctx, icx, icy, scale, spread, color, config);
            case "T_SHAPE" -> drawTShape(ctx, icx, icy, scale, spread, color, config);
            default -> drawCross(ctx, icx, icy, scale, spread, color, config);
        }

        // Center dot
        if (config.centerDot) {
            // At least 1 px. The offset centers odd sizes, for example scale 1.5 gives size 3
            // starting at icx - 1.
            int dotSize = Math.max(1, (int)(2 * scale));
            int dotX = icx - (dotSize - 1) / 2;
            int dotY = icy - (dotSize - 1) / 2;
            int dotColor = resolveDotColor(config, color);
            ctx.method_25294(dotX, dotY, dotX + dotSize, dotY + dotSize, dotColor);
        }

        // Hit flash center dot (only if center dot not already enabled — avoid double-dot)
        if (hitFlash > 0.1f && !config.centerDot) {
            // Fades with both the flash and the current opacity.
            int dotAlpha = Math.min(255, (int)(hitFlash * alpha * 255));
            int dotColor = (dotAlpha << 24) | (r << 16) | (g << 8) | b;
            ctx.method_25294(icx, icy, icx + 1, icy + 1, dotColor);
        }
    }

    private void drawCross(class_332 ctx, int cx, int cy,
                           float scale, float spread, int color, CrosshairConfig config) {
        // Spread is added before scaling, so the spread widens with scale too.
        int gapPx = (int) ((config.gap + spread) * scale);
        int armPx = (int) (config.armLength * scale);
        int thick = Math.max(1, (int)(config.armThickness * scale));
        int halfThick = thick / 2;

        // Top
        ctx.method_25294(cx - halfThick, cy - gapPx - armPx, cx - halfThick + thick, cy - gapPx, color);
        // Bottom
        ctx.method_25294(cx - halfThick, cy + gapPx, cx - halfThick + thick, cy + gapPx + armPx, color);
        // Left
        ctx.method_25294(cx - gapPx - armPx, cy - halfThick, cx - gapPx, cy - halfThick + thick, color);
        // Right
        ctx.method_25294(cx + gapPx, cy - halfThick, cx + gapPx + armPx, cy - halfThick + thick, color);
    }

    private void drawDot(class_332 ctx, int cx, int cy, float scale, int color) {
        int size = Math.max(2, (int)(4 * scale));
        int half = size / 2;
        ctx.method_25294(cx - half, cy - half, cx - half + size, cy - half + size, color);
    }

    private void drawCircle(class_332 ctx, int cx, int cy,
                            float scale, float spread, int color, CrosshairConfig config) {
        // The radius sits at the outer end of the cross arms.
        int radius = (int)((config.gap + config.armLength + spread) * scale);
        int thick = Math.max(1, (int)(config.armThickness * scale));
        // Draw circle approximation using arc segments
        for (int angle = 0; angle < 360; angle += 3) {
            double rad = Math.toRadians(angle);
            int px = cx + (int)(Math.cos(rad) * radius);
            int py = cy + (int)(Math.sin(rad) * radius);
            ctx.method_25294(px, py, px + thick, py + thick, color);
        }
    }

    private void drawChevron(class_332 ctx, int cx, int cy,
                             float scale, float spread, int color, CrosshairConfig config) {
        int gapPx = (int) ((config.gap + spread) * scale);
        int armPx = (int)(config.armLength * scale);
        int thick = Math.max(1, (int)(config.armThickness * scale));
        // V-shape pointing down
        int tipY = cy + gapPx + armPx;
        int wingY = cy + gapPx;
        // Wings start 0.8 arm lengths from center and meet at cx on the last row. If armPx is 0, t
        // is NaN, which casts to 0, so one row still draws.
        int wingSpread = (int)(armPx * 0.8f);

        // Both wings (line approximation)
        for (int i = 0; i <= armPx; i++) {
            float t = (float) i / armPx;
            int leftX = cx - wingSpread + (int)(wingSpread * t);
            int rightX = cx + wingSpread - (int)(wingSpread * t);
            int drawY = wingY + i;
            ctx.method_25294(leftX, drawY, leftX + thick, drawY + thick, color);
            ctx.method_25294(rightX, drawY, rightX + thick, drawY + thick, color);
        }
    }

    private void drawTShape(class_332 ctx, int cx, int cy,
                            float scale, float spread, int color, CrosshairConfig config) {
        int gapPx = (int) ((config.gap + spread) * scale);
        int armPx = (int)(config.armLength * scale);
        int thick = Math.max(1, (int)(config.armThickness * scale));
        int halfThick = thick / 2;

        // Left
        ctx.method_25294(cx - gapPx - armPx, cy - halfThick, cx - gapPx, cy - halfThick + thick, color);
        // Right
        ctx.method_25294(cx + gapPx, cy - halfThick, cx + gapPx + armPx, cy - halfThick + thick, color);
        // Bottom (no top arm — the T)
        ctx.method_25294(cx - halfThick, cy + gapPx, cx - halfThick + thick, cy + gapPx + armPx, color);
    }

    /** Resolve the dot color: main color if synced, otherwise custom dotColor. */
    private int resolveDotColor(CrosshairConfig config, int mainColor) {
        if (config.syncDotColor) return mainColor;
        // Preserve the alpha of the main color but use dot RGB
        int a = (mainColor >>> 24) & 0xFF;
        int rgb = config.dotColor & 0x00FFFFFF;
        return (a << 24) | rgb;
    }

    private int resolveColor(CrosshairConfig config) {
        if ("CUSTOM".equals(config.colorPreset)) {
            // Alpha here is discarded by render, which rebuilds the colour from r, g, b and its
            // own alpha.
            return (0xFF << 24) | (config.crosshairColor & 0x00FFFFFF);
        }

        // Generic MATCH_{hudElementId} — look up the element and read its text color
        if (config.colorPreset.startsWith("MATCH_")) {
            String elementId = config.colorPreset.substring(6);
            HudElement element = HudElementRegistry.get(elementId);
            if (element != null) {
                // If this element has a CompassConfig, use its textColor
                if (element instanceof CompassElement) {
                    CompassConfig compassCfg = CompassConfig.load();
                    return (0xFF << 24) | (compassCfg.textColor & 0x00FFFFFF);
                }
                // Other elements fall back to the crosshair color.
            }
        }

        return (0xFF << 24) | (config.crosshairColor & 0x00FFFFFF);
    }
}
