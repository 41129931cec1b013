/*
 * Builds a HUD settings panel whose widgets are placed in a virtual space 1/0.75 times the real
 * screen size. Drawing is scaled down by 0.75 and incoming mouse coordinates are divided by 0.75,
 * so clicks land on widgets placed in that space. The widget-building method sets vWidth, vHeight
 * and separatorY, which the drawing method reads later. Buttons change GlobalHudConfig or each
 * HudElement and save at once, and several handlers open a fresh copy of this screen so labels
 * built from the old state are rebuilt. A nested slider edits the shared master background
 * opacity.
 */
package com.fentetra.warpfield.core;

import com.fentetra.warpfield.api.HudElement;
import com.fentetra.warpfield.api.HudElementRegistry;

import java.util.List;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * HUD Settings Panel.
 *
 * Layout (in virtual space scaled by 0.75 to fit more on screen):
 *   - Row 1: Global controls — Global BG opacity | All Transparent toggle | Arrange All
 *   - Row 2: Bulk actions — Enable All | Disable All | Reset Positions | Reset Opacity
 *   - Separator
 *   - Rows 3-N: Per-element buttons (5 columns for compact layout)
 *   - Close button
 */
public class HudMenuScreen extends class_437 {

    /** Scale factor for the entire UI — 0.75 = 75% size, fitting more on screen */
    private static final float UI_SCALE = 0.75f;

    /**
     * Sizes are in virtual units, so a 20-unit button appears 15 pixels tall at the 0.75 scale.
     */
    private static final int BTN_H = 20;
    private static final int GAP   =  4;

    /** Virtual screen width/height (actual screen divided by scale) */
    private int vWidth, vHeight;
    /**
     * Set during layout and read when drawing the separator line and the "HUD Elements" label; it
     * stays 0 until layout runs.
     */
    private int separatorY;

    public HudMenuScreen() {
        super(class_2561.method_43471("screen.warpfield.hud_menu"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Dividing by the scale enlarges the space, for example 480 real pixels become 640 virtual
        // units, and the cast truncates any fraction.
        vWidth  = (int)(field_22789  / UI_SCALE);
        vHeight = (int)(field_22790 / UI_SCALE);

        GlobalHudConfig globalCfg = GlobalHudConfig.get();
        List<HudElement> elements = HudElementRegistry.getElements();

        // ── Row 1: Global controls ────────────────────────────────────────────
        int globalCols   = 4;
        int globalGap    = 6;
        int globalAreaWidth = (int)(vWidth * 0.75);
        // With vWidth 640 the area is 480; removing three 6-unit gaps leaves 462, and integer
        // division gives 115 per button, so a few units stay unused on the right.
        int globalBtnW = (globalAreaWidth - (globalCols - 1) * globalGap) / globalCols;
        int globalStartX = (vWidth - globalAreaWidth) / 2;
        // Starting at 40 leaves room for the title at 10, the subtitle at 22 and the section label
        // at 32, which the drawing method places.
        int y = 40;

        // Master BG opacity slider (spans 2 columns)
        int doubleW = globalBtnW * 2 + globalGap;
        // The slider covers two columns plus the gap between them, so the toggle and Arrange All
        // take columns three and four.
        this.method_37063(new MasterBgOpacitySlider(
            globalStartX, y, doubleW, BTN_H, globalCfg));

        // All Transparent toggle
        // The handler rebuilds the label itself because the button is not recreated when toggled.
        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("All BG Transparent: " + (globalCfg.allTransparent ? "§aON" : "§cOFF")),
            btn -> {
                // The shared config object is changed in place and written to disk on every press.
                globalCfg.allTransparent = !globalCfg.allTransparent;
                btn.method_25355(class_2561.method_43470("All BG Transparent: " + (globalCfg.allTransparent ? "§aON" : "§cOFF")));
                globalCfg.save();
            }
        ).method_46434(globalStartX + doubleW + globalGap, y, globalBtnW, BTN_H).method_46431());

        // Arrange All button
        this.method_37063(class_4185.method_46430(
            class_2561.method_43471("screen.warpfield.arrange_all"),
            btn -> field_22787.method_1507(new HudArrangeScreen())
        ).method_46434(
            globalStartX + doubleW + globalGap + globalBtnW + globalGap,
            y, globalBtnW, BTN_H
        ).method_46431());

        y += BTN_H + GAP;

        // ── Row 2: Bulk actions ───────────────────────────────────────────────
        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("§aEnable All"),
            btn -> {
                for (HudElement el : HudElementRegistry.getElements()) {
                    el.setEnabled(true); el.saveConfig();
                }
                // The per-element ON/OFF labels are fixed when the buttons are created, so a new
                // screen is opened to show the changed state.
                field_22787.method_1507(new HudMenuScreen());
            }
        ).method_46434(globalStartX, y, globalBtnW, BTN_H).method_46431());

        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("§cDisable All"),
            btn -> {
                for (HudElement el : HudElementRegistry.getElements()) {
                    el.setEnabled(false); el.saveConfig();
                }
                field_22787.method_1507(new HudMenuScreen());
            }
        ).method_46434(globalStartX + globalBtnW + globalGap, y, globalBtnW, BTN_H).method_46431());

        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("Reset Positions"),
            btn -> {
                for (HudElement el : HudElementRegistry.getElements()) {
                    // WarpFieldClient clamps only positions where both coordinates are zero or
                    // above, so an x of -1 passes through unclamped. No reopen follows here,
                    // because no label on this screen shows a position.
                    el.setPosition(-1, 6); el.saveConfig();
                }
            }
        ).method_46434(globalStartX + 2 * (globalBtnW + globalGap), y, globalBtnW, BTN_H).method_46431());

        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("Reset Opacity"),
            btn -> {
                // The slider and toggle labels were built from the old values, so the reopen at
                // the end is needed to show 100% and OFF.
                globalCfg.masterBgOpacity = 1.0f;
                globalCfg.allTransparent  = false;
                globalCfg.save();
                for (HudElement el : HudElementRegistry.getElements()) {
                    el.setBgOpacity(1.0f); el.setFgOpacity(0.85f); el.saveConfig();
                }
                field_22787.method_1507(new HudMenuScreen());
            }
        ).method_46434(globalStartX + 3 * (globalBtnW + globalGap), y, globalBtnW, BTN_H).method_46431());

        y += BTN_H + GAP + 4;

        // ── Separator ─────────────────────────────────────────────────────────
        this.separatorY = y;
        // Ten units below the line leave space for the "HUD Elements" label, which is drawn at
        // separatorY + 3.
        y += 10;

        // ── Per-element buttons (5 columns for compact layout) ───────────────
        int elemCols   = 5;
        int elemGap    = 6;
        int elemAreaWidth = (int)(vWidth * 0.80);
        // With vWidth 640 the area is 512; removing four gaps leaves 488, so each of the five
        // buttons is 97 units wide.
        int elemBtnW   = (elemAreaWidth - (elemCols - 1) * elemGap) / elemCols;
        int elemStartX = (vWidth - elemAreaWidth) / 2;
        int col = 0, rowY = y;

        for (HudElement el : elements) {
            String toggleLabel = el.isEnabled() ? "§aON" : "§cOFF";
            String label = el.getDisplayName().getString();
            int bx = elemStartX + col * (elemBtnW + elemGap);

            // Each lambda captures its own el, so every button opens the settings for the element
            // it was built for.
            this.method_37063(class_4185.method_46430(
                class_2561.method_43470(label + " [" + toggleLabel + "§r]"),
                btn -> field_22787.method_1507(new ElementSettingsScreen(el))
            ).method_46434(bx, rowY, elemBtnW, BTN_H).method_46431());

            col++;
            // With seven elements, the fifth wraps col back to 0 and adds one row, and the loop
            // ends with col at 2.
            if (col >= elemCols) {
                col = 0;
                rowY += BTN_H + elemGap;
            }
        }

        // In the seven-element case this steps past the second row. With exactly ten elements, col
        // is 0 and the wrap inside the loop has already advanced rowY.
        if (col > 0) rowY += BTN_H + elemGap; // move past last partial row
        rowY += 8;

        // ── Close button ──────────────────────────────────────────────────────
        int closeBtnW = 120;
        this.method_37063(class_4185.method_46430(
            class_2561.method_43471("screen.warpfield.close"),
            btn -> this.method_25419()
        ).method_46434(
            (vWidth - closeBtnW) / 2,
            rowY,
            closeBtnW, BTN_H
        ).method_46431());
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Scale down for mouse coords
        int vMouseX = (int)(mouseX / UI_SCALE);
        // The mouse position is divided to match the widget layout, for example a real x of 300
        // becomes virtual 400.
        int vMouseY = (int)(mouseY / UI_SCALE);

        // Render in scaled space
        ctx.method_51448().pushMatrix();
        ctx.method_51448().scale(UI_SCALE, UI_SCALE);

        // The parent draws the widgets with the virtual mouse position, so hover checks match the
        // layout coordinates.
        super.method_25394(ctx, vMouseX, vMouseY, delta);

        ctx.method_27534(field_22793,
            field_22785,
            vWidth / 2, 10, 0xFFFFFFFF);
        ctx.method_27534(field_22793,
            class_2561.method_43470("§7WarpField HUD Framework"),
            vWidth / 2, 22, 0xFF888888);

        // Section labels
        ctx.method_27535(field_22793, class_2561.method_43470("§e§l▶ Global Controls"),
            (int)(vWidth * 0.125), 32, 0xFFFFAA00);

        // Separator line
        int sepLeft = (int)(vWidth * 0.05);
        int sepRight = (int)(vWidth * 0.95);
        // The line is one unit high and spans 5% to 95% of the virtual width.
        ctx.method_25294(sepLeft, separatorY, sepRight, separatorY + 1, 0xFF555555);
        ctx.method_27535(field_22793, class_2561.method_43470("§b§l▶ HUD Elements"),
            (int)(vWidth * 0.10), separatorY + 3, 0xFF55AAFF);

        // Popping the matrix restores the transform pushed above, so drawing done afterwards is
        // not scaled.
        ctx.method_51448().popMatrix();
    }

    // ── Mouse click handling with scaling ───────────────────────────────────────

    private class_11909 scaleClick(class_11909 click) {
        // Only the two coordinates are divided; the third component is passed through unchanged.
        double vx = click.comp_4798() / UI_SCALE;
        double vy = click.comp_4799() / UI_SCALE;
        return new class_11909(vx, vy, click.comp_4800());
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        return super.method_25402(scaleClick(click), doubled);
    }

    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        // The drag deltas are divided too, so a dragged widget moves the same virtual distance as
        // the cursor.
        return super.method_25403(scaleClick(click), deltaX / UI_SCALE, deltaY / UI_SCALE);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        return super.method_25406(scaleClick(click));
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Only the position is scaled; the scroll amounts pass through as given.
        return super.method_25401(mouseX / UI_SCALE, mouseY / UI_SCALE, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25421() { return false; }

    // ── Master BG opacity slider ──────────────────────────────────────────────

    private static class MasterBgOpacitySlider extends class_357 {
        /**
         * This is the same config object the screen's buttons change, so the slider and the Reset
         * Opacity button write to one shared instance.
         */
        private final GlobalHudConfig cfg;

        public MasterBgOpacitySlider(int x, int y, int w, int h, GlobalHudConfig cfg) {
            // The label truncates the percentage, for example 0.856 shows as 85%, and the slider
            // starts at the stored opacity.
            super(x, y, w, h,
                class_2561.method_43470("Master BG Opacity: " + (int)(cfg.masterBgOpacity * 100) + "%"),
                cfg.masterBgOpacity);
            this.cfg = cfg;
        }

        @Override
        protected void method_25346() {
            // The label is built from cfg rather than from the slider's own value, so it shows
            // whatever was last written to the config.
            int pct = (int)(cfg.masterBgOpacity * 100);
            this.method_25355(class_2561.method_43470("Master BG Opacity: " + pct + "%"));
        }

        @Override
        protected void method_25344() {
            // The value is copied to the config and saved on every call, so the file is rewritten
            // each time this method runs during a drag.
            cfg.masterBgOpacity = (float)this.field_22753;
            cfg.save();
        }
    }
}
