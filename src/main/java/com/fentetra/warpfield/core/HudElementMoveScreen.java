/*
 * Moves one target element by dragging while the other enabled elements are drawn for context.
 * Press, drag and release use the same grab-offset and clamping scheme as HudArrangeScreen but
 * test only target. method_25419 saves target and opens a new ElementSettingsScreen for it, whose
 * widgets are built from the current state.
 */
package com.fentetra.warpfield.core;

import com.fentetra.warpfield.api.HudElement;
import com.fentetra.warpfield.api.HudElementRegistry;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Screen to drag a single HudElement to a new position over the real game HUD.
 * Press ESC to save and return to the settings screen.
 */
public class HudElementMoveScreen extends class_437 {

    /**
     * Unlike in the arrange screen, it is highlighted and grabbable even when disabled or when
     * supportsMove is false.
     */
    private final HudElement target;
    /**
     * True from a left press inside target until the next left release; selects the brighter
     * border.
     */
    private boolean isDragging = false;
    private int dragOffX, dragOffY;

    public HudElementMoveScreen(HudElement target) {
        super(class_2561.method_43470("Move: " + target.getDisplayName().getString()));
        this.target = target;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int sw = this.field_22787.method_22683().method_4486();
        int sh = this.field_22787.method_22683().method_4502();

        // Render all enabled HUD elements so user can see context
        for (HudElement el : HudElementRegistry.getElements()) {
            if (!el.isEnabled()) continue;
            el.render(context, sw, sh, delta);
        }

        // Target element border highlight; negative X means horizontally centered
        int ex = target.getX();
        if (ex < 0) ex = (sw - target.getWidth()) / 2;
        int ey = target.getY();
        int ew = target.getWidth();
        int eh = target.getHeight();

        // Drawn even when target is disabled and so was not rendered above.
        int highlight = isDragging ? 0xFF00FF00 : 0xAA00CC00;
        context.method_25294(ex - 1, ey - 1, ex + ew + 1, ey, highlight);
        context.method_25294(ex - 1, ey + eh, ex + ew + 1, ey + eh + 1, highlight);
        context.method_25294(ex - 1, ey - 1, ex, ey + eh + 1, highlight);
        context.method_25294(ex + ew, ey - 1, ex + ew + 1, ey + eh + 1, highlight);

        context.method_27535(this.field_22793, target.getDisplayName(), ex, ey - 10, 0xFF00CC00);

        context.method_27534(this.field_22793,
                class_2561.method_43470("§eDrag to move " + target.getDisplayName().getString()
                        + " §7|§e ESC to save"),
                this.field_22789 / 2, this.field_22790 - 14, 0xFFFFFFFF);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (click.method_74245() == 0) {
            int mx = (int) click.comp_4798();
            int my = (int) click.comp_4799();
            int sw = this.field_22787.method_22683().method_4486();

            int ex = target.getX();
            if (ex < 0) ex = (sw - target.getWidth()) / 2;
            int ey = target.getY();
            int ew = target.getWidth();
            int eh = target.getHeight();

            // Inclusive bounds: a press at ex + ew still starts the drag. A press at (200, 20) on
            // an element at (190, 10) stores offsets (10, 10).
            if (mx >= ex && mx <= ex + ew && my >= ey && my <= ey + eh) {
                isDragging = true;
                dragOffX = mx - ex;
                dragOffY = my - ey;
                return true;
            }
        }
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        if (isDragging && click.method_74245() == 0) {
            int sw = this.field_22787.method_22683().method_4486();
            int sh = this.field_22787.method_22683().method_4502();
            int newX = (int) click.comp_4798() - dragOffX;
            int newY = (int) click.comp_4799() - dragOffY;
            // With sw 480, width 100 and offset 10, a cursor at 470 gives newX 460, clamped to
            // 380. A centred target gets a fixed x from here on.
            newX = Math.max(0, Math.min(newX, sw - target.getWidth()));
            newY = Math.max(0, Math.min(newY, sh - target.getHeight()));
            target.setPosition(newX, newY);
            return true;
        }
        return super.method_25403(click, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        // Only a left release ends the drag; others pass to the superclass.
        if (click.method_74245() == 0 && isDragging) {
            isDragging = false;
            return true;
        }
        return super.method_25406(click);
    }

    @Override
    public void method_25419() {
        // Save position when moving is done
        target.saveConfig();
        this.field_22787.method_1507(new ElementSettingsScreen(target));
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
