/*
 * Lets the user drag any enabled, movable HUD element with the left button. method_25394 draws
 * every enabled element plus a border and name for movable ones; method_25402 picks the topmost
 * element under the cursor and records the grab point inside it; method_25403 moves that element
 * so the grab point stays under the cursor, clamped to the window; method_25406 ends the drag.
 * Positions change in memory as the drag goes and are saved for all elements in method_25419.
 */
package com.fentetra.warpfield.core;

import com.fentetra.warpfield.api.HudElement;
import com.fentetra.warpfield.api.HudElementRegistry;

import java.util.List;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Screen for arranging all HUD elements.
 * Renders a semi-transparent overlay; elements can be dragged
 * to new positions. Press ESC to save and return.
 */
public class HudArrangeScreen extends class_437 {

    /**
     * Null unless a left press landed on a movable element; cleared on left release.
     */
    private HudElement dragging = null;
    /**
     * Cursor position relative to the element's top-left when the drag began.
     */
    private int dragOffX, dragOffY;

    public HudArrangeScreen() {
        super(class_2561.method_43471("screen.warpfield.arrange_all"));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Draw subtle dark overlay so editor is distinguishable
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0x44000000);

        // Render all enabled elements
        int sw = this.field_22787.method_22683().method_4486();
        int sh = this.field_22787.method_22683().method_4502();

        List<HudElement> elements = HudElementRegistry.getElements();
        for (HudElement el : elements) {
            if (!el.isEnabled()) continue;
            el.render(context, sw, sh, delta);
            if (!el.supportsMove()) continue;

            int ex = el.getX();
            int ey = el.getY();
            // Negative X means horizontally centered
            if (ex < 0) ex = (sw - el.getWidth()) / 2;
            int ew = el.getWidth();
            int eh = el.getHeight();

            // Draw element border highlight (dim green normally, bright green when being dragged)
            int highlight = (dragging == el) ? 0xFF00FF00 : 0xAA00CC00;
            // Four 1 px strips just outside the element bounds, so the border never covers the
            // element itself.
            context.method_25294(ex - 1, ey - 1, ex + ew + 1, ey, highlight);
            context.method_25294(ex - 1, ey + eh, ex + ew + 1, ey + eh + 1, highlight);
            context.method_25294(ex - 1, ey - 1, ex, ey + eh + 1, highlight);
            context.method_25294(ex + ew, ey - 1, ex + ew + 1, ey + eh + 1, highlight);

            // Element name label above the box
            context.method_27535(this.field_22793,
                    el.getDisplayName(), ex, ey - 10, 0xFF00CC00);
        }

        context.method_27534(this.field_22793,
                class_2561.method_43470("§eDrag elements to reposition §7|§e ESC to save & close"),
                this.field_22789 / 2, this.field_22790 - 14, 0xFFFFFFFF);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (click.method_74245() == 0) {
            int mx = (int) click.comp_4798();
            int my = (int) click.comp_4799();
            int sw = this.field_22787.method_22683().method_4486();

            List<HudElement> elements = HudElementRegistry.getElements();
            // Walks backwards, opposite to draw order, so where elements overlap the one drawn
            // last takes the click.
            for (int i = elements.size() - 1; i >= 0; i--) {
                HudElement el = elements.get(i);
                if (!el.isEnabled() || !el.supportsMove()) continue;

                int ex = el.getX();
                if (ex < 0) ex = (sw - el.getWidth()) / 2;
                int ey = el.getY();
                int ew = el.getWidth();
                int eh = el.getHeight();

                // Bounds are inclusive, so a click one pixel past the right or bottom edge still
                // hits.
                if (mx >= ex && mx <= ex + ew && my >= ey && my <= ey + eh) {
                    dragging = el;
                    dragOffX = mx - ex;
                    dragOffY = my - ey;
                    return true;
                }
            }
        }
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        if (dragging != null && click.method_74245() == 0) {
            int sw = this.field_22787.method_22683().method_4486();
            int sh = this.field_22787.method_22683().method_4502();
            int newX = (int) click.comp_4798() - dragOffX;
            int newY = (int) click.comp_4799() - dragOffY;
            // Keeps the element on screen; one wider than sw is pinned at 0. The stored x is now
            // non-negative, so a centred element stops being centred once dragged.
            newX = Math.max(0, Math.min(newX, sw - dragging.getWidth()));
            newY = Math.max(0, Math.min(newY, sh - dragging.getHeight()));
            dragging.setPosition(newX, newY);
            return true;
        }
        return super.method_25403(click, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        if (click.method_74245() == 0 && dragging != null) {
            dragging = null;
            return true;
        }
        return super.method_25406(click);
    }

    @Override
    public void method_25419() {
        // Save all elements' config so positions persist
        for (HudElement el : HudElementRegistry.getElements()) {
            el.saveConfig();
        }
        this.field_22787.method_1507(new HudMenuScreen());
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
