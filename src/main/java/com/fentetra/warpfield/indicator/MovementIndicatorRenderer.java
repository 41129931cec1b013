package com.fentetra.warpfield.indicator;

import com.fentetra.warpfield.core.GlobalHudConfig;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_746;

/**
 * Renders a single icon representing the player's current movement state.
 * Shows the active state with a unified background box.
 */
public final class MovementIndicatorRenderer {
    private MovementIndicatorRenderer() {}

    public enum State {
        NONE, SNEAKING, SPRINTING, SWIMMING, ELYTRA_FLYING, CREATIVE_FLYING
    }

    // State tracking for smooth transitions
    private static State lastDisplayedState = State.NONE;
    private static State lastRawState = State.NONE;
    /**
     * Static, so the smoothing is shared by every caller. The hold counts render calls, not ticks.
     */
    private static int stateHoldFrames = 0;
    private static final int STATE_HOLD_DURATION = 4; // Frames to hold previous state

    /**
     * Get the current movement state from player status.
     * Priority: Creative flying > Elytra > Swimming > Sprinting > Sneaking
     */
    public static State getState(class_746 player) {
        // Checks run in priority order, so a sprinting player in creative flight shows as flying.
        // Only the winning state is then checked against the show flags.
        if (player == null) return State.NONE;

        // Check creative flying (highest priority)
        if (player.method_31549().field_7479) return State.CREATIVE_FLYING;

        // Check elytra gliding
        if (player.method_6128()) return State.ELYTRA_FLYING;

        // Check swimming
        if (player.method_5681()) return State.SWIMMING;

        // Check sprinting
        if (player.method_5624()) return State.SPRINTING;

        // Check sneaking
        if (player.method_5715()) return State.SNEAKING;

        return State.NONE;
    }

    /**
     * Get the state to display with smoothing to prevent flashing during transitions
     */
    private static State getDisplayState(State rawState) {
        // If we have a valid state, use it and reset hold counter
        if (rawState != State.NONE) {
            // Any active state shows at once and re-arms the hold, so a switch between two active
            // states never lingers.
            lastDisplayedState = rawState;
            lastRawState = rawState;
            stateHoldFrames = STATE_HOLD_DURATION;
            return rawState;
        }

        // If we currently have NONE but just had a state, hold it briefly
        if (stateHoldFrames > 0 && lastDisplayedState != State.NONE) {
            // After the raw state drops to NONE, the last state stays for up to 4 more calls to
            // hide brief gaps.
            stateHoldFrames--;
            return lastDisplayedState;
        }

        // Fully transitioned to NONE
        lastDisplayedState = State.NONE;
        lastRawState = State.NONE;
        return State.NONE;
    }

    /**
     * Renders the current movement state icon at the configured position.
     * @param ctx          draw context
     * @param screenWidth  screen width  in scaled pixels
     * @param screenHeight screen height in scaled pixels
     * @param tickDelta    frame delta
     * @param config       config with position, scale, visibility and colors
     * @param outSize      [width, height] of the rendered element (scaled)
     */
    public static void render(class_332 ctx, int screenWidth, int screenHeight, float tickDelta,
                              MovementIndicatorConfig config, int[] outSize) {
        if (!config.enabled) return;

        class_310 mc = class_310.method_1551();
        class_746 player = mc.field_1724;
        if (player == null) return;

        // Get state with smoothing to prevent flashing
        State rawState = getState(player);
        State state = getDisplayState(rawState);
        // A zero size makes the element keep its last non-zero size.
        if (state == State.NONE) {
            // Nothing drawn - report zero size
            outSize[0] = 0;
            outSize[1] = 0;
            return;
        }

        // Only show if enabled for this state
        if (!isStateEnabled(state, config)) {
            // Nothing drawn - report zero size
            outSize[0] = 0;
            // A lower state is not tried. Sprinting while sneaking with showSprint off draws
            // nothing.
            outSize[1] = 0;
            return;
        }

        float scale = config.scale;
        GlobalHudConfig global = GlobalHudConfig.get();

        // Background opacity from global config (centralized control)
        float bgOpacity = global.effectiveBgOpacity(config.bgOpacity);
        // Foreground stays module-specific
        float fgOpacity = config.fgOpacity;

        // Example: scale 1.5 and iconSize 2.0 give a 30 px icon.
        int iconPx = (int)(10 * scale * config.iconSize); // Icon size scales with config.iconSize
        String label = config.showLabel ? stateLabel(state) : "";

        // Calculate unified box size (icon + optional label)
        class_327 tr = mc.field_1772;
        // The measured width is multiplied by scale because the text is drawn under a matching
        // scale transform.
        int labelW = label.isEmpty() ? 0 : (int)(tr.method_1727(label) * scale);
        int padding = (int)(3 * scale);
        // With scale 1, iconSize 1 and a 50 px label: icon 10, padding 3, width 10 + 3 + 50 + 6 =
        // 69, height 16.
        int totalW = iconPx + (labelW > 0 ? padding + labelW : 0) + padding * 2;
        int totalH = iconPx + padding * 2;

        // Track element size (represents scaled dimensions)
        outSize[0] = totalW;
        outSize[1] = totalH;

        // Calculate position
        int posX = config.hudX;
        int posY = config.hudY;
        if (posX < 0) posX = 4;
        // Default spot: 4 px from the left, with the box bottom 40 px above the screen bottom.
        if (posY < 0) posY = screenHeight - totalH - 40;

        // Get color for current state with alpha channel
        int cfgColor = 0xFF000000 | (getStateColor(state, config) & 0x00FFFFFF);
        // cfgColor forces alpha to 0xFF so RGB-only colors aren't transparent before fgOpacity is
        // applied. Background base alpha 0x88 (136) times opacity 0.4 gives 54.
        int bgColor = applyAlpha(0x88000000, bgOpacity);
        int fgColor = applyAlpha(cfgColor, fgOpacity);

        // Draw unified background box
        ctx.method_25294(posX, posY, posX + totalW, posY + totalH, bgColor);

        // Draw icon
        int iconX = posX + padding;
        int iconY = posY + padding;
        drawStateIcon(ctx, state, iconX, iconY, iconPx, fgColor);

        // Draw label (if present)
        if (!label.isEmpty()) {
            int labelX = iconX + iconPx + padding;
            // 9 px text height, scaled like the text, centered in the box.
            int labelY = posY + (totalH - (int)(9 * scale)) / 2; // Center vertically

            // Scale the text around its top-left corner
            ctx.method_51448().pushMatrix();
            // Push and pop must stay paired. The text is drawn at the origin of the translated,
            // scaled matrix.
            ctx.method_51448().translate(labelX, labelY);
            ctx.method_51448().scale(scale, scale);
            ctx.method_27535(tr, class_2561.method_43470(label), 0, 0, fgColor);
            ctx.method_51448().popMatrix();
        }
    }

    private static int getStateColor(State state, MovementIndicatorConfig config) {
        // If unified color is enabled, always use the main icon color
        if (config.useUnifiedColor) {
            return config.iconColor;
        }

        // Otherwise use state-specific colors
        return switch (state) {
            case SPRINTING -> config.sprintColor;
            case SNEAKING -> config.sneakColor;
            case SWIMMING -> config.swimColor;
            case ELYTRA_FLYING -> config.elytraColor;
            case CREATIVE_FLYING -> config.creativeFlyColor;
            default -> config.iconColor;
        };
    }

    private static boolean isStateEnabled(State state, MovementIndicatorConfig config) {
        return switch (state) {
            case SPRINTING -> config.showSprint;
            case SNEAKING -> config.showSneak;
            case SWIMMING -> config.showSwim;
            case ELYTRA_FLYING -> config.showFly;
            case CREATIVE_FLYING -> config.showCreativeFly;
            default -> false;
        };
    }

    private static String stateLabel(State state) {
        return switch (state) {
            case SPRINTING -> "Sprinting";
            case SNEAKING -> "Sneaking";
            case SWIMMING -> "Swimming";
            case ELYTRA_FLYING -> "Gliding";
            case CREATIVE_FLYING -> "Flying";
            default -> "";
        };
    }

    private static void drawStateIcon(class_332 ctx, State state, int x, int y, int size, int color) {
        // NONE has no case here; render returns before reaching this with it.
        switch (state) {
            case SNEAKING -> drawSneakIcon(ctx, x, y, size, color);
            case SPRINTING -> drawSprintIcon(ctx, x, y, size, color);
            case SWIMMING -> drawSwimIcon(ctx, x, y, size, color);
            case ELYTRA_FLYING -> drawElytraIcon(ctx, x, y, size, color);
            case CREATIVE_FLYING -> drawFlyIcon(ctx, x, y, size, color);
        }
    }

    private static void drawSprintIcon(class_332 ctx, int x, int y, int size, int color) {
        // Draw double chevron (>>)
        int mid = size / 2;
        // At least 1 px so tiny icons still draw.
        int thick = Math.max(1, size / 8);
        int armLen = size / 3;

        // Chevron 1
        int cx1 = x + size / 3;
        for (int i = 0; i <= armLen; i++) {
            int py = y + mid - armLen / 2 + i;
            // x steps out by one stroke per row in the first half and back in the second, drawing
            // a '>' shape.
            int px = (i <= armLen / 2) ? cx1 + i * thick : cx1 + (armLen - i) * thick;
            ctx.method_25294(px, py, px + thick, py + thick, color);
        }

        // Chevron 2
        int cx2 = cx1 + armLen / 2 + thick;
        for (int i = 0; i <= armLen; i++) {
            int py = y + mid - armLen / 2 + i;
            int px = (i <= armLen / 2) ? cx2 + i * thick : cx2 + (armLen - i) * thick;
            ctx.method_25294(px, py, px + thick, py + thick, color);
        }
    }

    private static void drawSneakIcon(class_332 ctx, int x, int y, int size, int color) {
        // Draw two stacked bars with a center dot
        int mid = size / 2;
        int thick = Math.max(1, size / 8);

        // Upper bar (above the middle line)
        ctx.method_25294(x + size/4, y + mid - thick, x + size*3/4, y + mid, color);
        // Lower bar (below the middle line)
        int len = size / 2;
        ctx.method_25294(x + size/4, y + mid, x + size/4 + len, y + mid + thick, color);
        // Small dot at center
        int dotSize = Math.max(1, size / 5);
        ctx.method_25294(x + mid - dotSize/2, y + mid - dotSize/2, x + mid + dotSize/2, y + mid + dotSize/2 + thick, color);
    }

    private static void drawSwimIcon(class_332 ctx, int x, int y, int size, int color) {
        // Draw wave pattern
        int thick = Math.max(1, size / 8);
        int waveW = size * 3 / 4;
        int startX = x + (size - waveW) / 2;

        // Three horizontal wave lines
        for (int row = 0; row < 3; row++) {
            // Rows sit at a quarter, half and three quarters of the size; size 10 gives y + 2, 4,
            // 6.
            int ry = y + size / 4 + row * (size / 4);
            int segLen = waveW / 3;

            // Wave segments
            ctx.method_25294(startX, ry, startX + segLen, ry + thick, color);
            ctx.method_25294(startX + segLen * 2, ry, startX + segLen * 3, ry + thick, color);
        }
    }

    private static void drawElytraIcon(class_332 ctx, int x, int y, int size, int color) {
        // Draw winged shape (wide V / gliding wings)
        int thick = Math.max(1, size / 8);
        int mid = size / 2;
        int wingLen = size * 2 / 5;

        // Left wing
        for (int i = 0; i <= wingLen; i++) {
            // With size below 3, wingLen is 0 and t is NaN. The int cast turns NaN into 0, so dy
            // is 0.
            float t = (float) i / wingLen;
            int dy = (int)(t * size / 3);
            ctx.method_25294(x + mid - i, y + mid - dy, x + mid - i + thick, y + mid - dy + thick, color);
            // Right wing
            ctx.method_25294(x + mid + i, y + mid - dy, x + mid + i + thick, y + mid - dy + thick, color);
        }

        // Body center
        ctx.method_25294(x + mid, y + mid - size / 6, x + mid + thick, y + mid + size / 4, color);
    }

    private static void drawFlyIcon(class_332 ctx, int x, int y, int size, int color) {
        // Draw upward-pointing arrow
        int thick = Math.max(1, size / 8);
        int mid = size / 2;

        // Body (vertical stick)
        ctx.method_25294(x + mid, y + size / 4, x + mid + thick, y + size * 3 / 4, color);

        // Triangle/arrow head (pointing up)
        int headLen = size / 4;
        for (int i = 0; i <= headLen; i++) {
            int py = y + size / 4 + i;
            ctx.method_25294(x + mid - i, py, x + mid - i + thick, py + thick, color);
            ctx.method_25294(x + mid + i, py, x + mid + i + thick, py + thick, color);
        }
    }

    /** Scales the alpha channel of an ARGB color by the opacity factor. */
    private static int applyAlpha(int argb, float opacity) {
        // Scales the existing alpha instead of replacing it: 0xFF at 0.9 gives 229.
        int a = (argb >>> 24) & 0xFF;
        a = Math.min(255, (int)(a * opacity));
        return (a << 24) | (argb & 0x00FFFFFF);
    }
}
