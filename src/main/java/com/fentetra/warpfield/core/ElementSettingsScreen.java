/*
 * Builds a settings screen for one element, laid out in a virtual space equal to the real size
 * divided by UI_SCALE, then drawn scaled by UI_SCALE and shifted up by scrollOffset. method_25426
 * stacks rows top to bottom, records section headers in sections and the total height in
 * contentHeight. method_25394 draws in that space, and scaleClick maps mouse events into it so
 * hit-testing matches. Controls write straight to the HudElement and call saveConfig, and
 * method_25419 saves once more before opening HudMenuScreen.
 */
package com.fentetra.warpfield.core;

import com.fentetra.warpfield.api.HudElement;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Universal settings screen for any HudElement.
 * Drives everything from the {@link HudElement} interface:
 * position, opacity sliders, toggle, and element-specific
 * {@link class_339} entries returned by
 * {@link HudElement#createSettingsWidgets}.
 */
public class ElementSettingsScreen extends class_437 {

    /** Virtual resolution scale — 0.75 = 75% of real GUI size. */
    private static final float UI_SCALE = 0.75f;

    private final HudElement element;

    /** Virtual resolution = real display / UI_SCALE. */
    private int vWidth, vHeight;

    /** Y-pixel positions where section headers must be drawn (collected during init). */
    private final List<SectionInfo> sections = new ArrayList<>();

    /**
     * Virtual pixels the content is scrolled up by, kept between 0 and maxScroll() by
     * method_25401.
     */
    private int scrollOffset = 0;
    /**
     * Virtual y of the last row's bottom plus 10, set at the end of method_25426 and read by
     * maxScroll.
     */
    private int contentHeight = 0;

    public ElementSettingsScreen(HudElement element) {
        super(class_2561.method_43470(element.getDisplayName().getString() + " Settings"));
        this.element = element;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Cleared first so a repeated call does not duplicate every header.
        sections.clear();

        // All layout uses a virtual resolution = real display / UI_SCALE
        vWidth = (int) (this.field_22789 / UI_SCALE);
        vHeight = (int) (this.field_22790 / UI_SCALE);

        // Example: field_22789 480 and field_22790 270 give vWidth 640 and vHeight 360, so
        // areaWidth is 480 and startX is 80, centring the column.
        int areaWidth = (int) (vWidth * 0.75);
        int startX = (vWidth - areaWidth) / 2;
        int y = 40;
        int btnH = 20;
        int gap = 4;
        int colGap = 6;

        // ── General ──────────────────────────────────────────────
        sections.add(new SectionInfo("§e§l▶ General", startX, y - 8));
        // Each header is recorded 8 px above the current y, and y then moves down 2; with y at 40
        // the rule sits at 32 and the toggle at 42.
        y += 2;

        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("Enabled: " + (element.isEnabled() ? "§aON" : "§cOFF")),
                btn -> {
            // Flips the flag, relabels from the new state, and saves at once.
            element.setEnabled(!element.isEnabled());
            btn.method_25355(class_2561.method_43470("Enabled: " + (element.isEnabled() ? "§aON" : "§cOFF")));
            element.saveConfig();
        })
                .method_46434(startX, y, areaWidth, btnH)
                .method_46431());
        y += btnH + gap;

        // Opacity sliders
        int halfW = (areaWidth - colGap) / 2;
        // halfW is (480 - 6) / 2 = 237 in the example, so the second slider starts at 323 and ends
        // at 560, the right edge of the area.
        BgOpacitySlider bgSlider = new BgOpacitySlider(startX, y, halfW, btnH, element);
        // The slider is still added when background opacity is unsupported; only its field_22763
        // is set false.
        if (!element.supportsBgOpacity()) bgSlider.field_22763 = false;
        this.method_37063(bgSlider);
        this.method_37063(new FgOpacitySlider(startX + halfW + colGap, y, halfW, btnH, element));
        y += btnH + gap * 2;

        // ── Features & Appearance (from element) ────────────────
        List<class_339> allCustom = element.createSettingsWidgets(this, startX, 0, areaWidth);

        // Custom widgets arrive with y 0 and are repositioned below. Any class_357 goes to
        // Appearance as a slider even if its label mentions color; other widgets whose lower-cased
        // label contains color go to the color grid; everything else lands in Features.
        List<class_339> toggleWidgets = new ArrayList<>();
        List<class_339> colorWidgets = new ArrayList<>();
        List<class_339> sliderWidgets = new ArrayList<>();

        for (class_339 w : allCustom) {
            String msg = w.method_25369().getString().toLowerCase();
            if (w instanceof class_357) {
                sliderWidgets.add(w);
            } else if (msg.contains("color")) {
                colorWidgets.add(w);
            } else {
                toggleWidgets.add(w);
            }
        }

        // ── Features ───────────────────────────────────────────
        if (!toggleWidgets.isEmpty()) {
            y += 4;
            sections.add(new SectionInfo("§b§l▶ Features", startX, y - 8));
            y += 2;
            // Two per row; with three widgets the first pair share a row at halfW each and the
            // third takes the full areaWidth alone.
            for (int i = 0; i < toggleWidgets.size(); i += 2) {
                class_339 w1 = toggleWidgets.get(i);
                if (i + 1 < toggleWidgets.size()) {
                    class_339 w2 = toggleWidgets.get(i + 1);
                    w1.method_46421(startX);
                    w1.method_46419(y);
                    w1.method_25358(halfW);
                    w2.method_46421(startX + halfW + colGap);
                    w2.method_46419(y);
                    w2.method_25358(halfW);
                    this.method_37063(w1);
                    this.method_37063(w2);
                } else {
                    w1.method_46421(startX);
                    w1.method_46419(y);
                    w1.method_25358(areaWidth);
                    this.method_37063(w1);
                }
                y += btnH + gap;
            }
            y += gap;
        }

        // ── Appearance ─────────────────────────────────────────
        if (!sliderWidgets.isEmpty() || !colorWidgets.isEmpty()) {
            y += 4;
            sections.add(new SectionInfo("§d§l▶ Appearance", startX, y - 8));
            y += 2;
            for (class_339 slider : sliderWidgets) {
                slider.method_46421(startX);
                slider.method_46419(y);
                slider.method_25358(areaWidth);
                this.method_37063(slider);
                y += btnH + gap;
            }
            if (!colorWidgets.isEmpty()) {
                // Up to three columns: five color widgets give cols 3 and colW (480 - 12) / 3 =
                // 156, at x 80, 242 and 404, with two more on a second row; two widgets give cols
                // 2 and colW 237.
                int cols = Math.min(colorWidgets.size(), 3);
                int colW = (areaWidth - (cols - 1) * colGap) / cols;
                for (int i = 0; i < colorWidgets.size(); i += 3) {
                    for (int c = 0; c < 3 && (i + c) < colorWidgets.size(); c++) {
                        class_339 w = colorWidgets.get(i + c);
                        w.method_46421(startX + c * (colW + colGap));
                        w.method_46419(y);
                        w.method_25358(colW);
                        this.method_37063(w);
                    }
                    y += btnH + gap;
                }
            }
            y += gap;
        }

        // ── Actions ────────────────────────────────────────────
        y += 4;
        // Actions always appear, whether or not the element supplied custom widgets.
        sections.add(new SectionInfo("§7§l▶ Actions", startX, y - 8));
        y += 2;

        int actionCols = 3;
        // Three equal columns, 156 wide in the example.
        int actionW = (areaWidth - (actionCols - 1) * colGap) / actionCols;

        class_4185 moveBtn = class_4185.method_46430(
                class_2561.method_43471("screen.warpfield.move_element"),
                btn -> this.field_22787.method_1507(new HudElementMoveScreen(element)))
                .method_46434(startX, y, actionW, btnH)
                .method_46431();
        if (!element.supportsMove()) moveBtn.field_22763 = false;
        this.method_37063(moveBtn);

        class_4185 resetBtn = class_4185.method_46430(
                class_2561.method_43471("screen.warpfield.reset_position"),
                btn -> {
                    // x -1 is the negative value the move and arrange screens treat as centred, so
                    // reset centres the element 6 px from the top.
                    element.setPosition(-1, 6);
                    element.saveConfig();
                })
                .method_46434(startX + actionW + colGap, y, actionW, btnH)
                .method_46431();
        if (!element.supportsMove()) resetBtn.field_22763 = false;
        this.method_37063(resetBtn);

        this.method_37063(class_4185.method_46430(
                class_2561.method_43471("screen.warpfield.back"),
                btn -> this.method_25419())
                .method_46434(startX + 2 * (actionW + colGap), y, actionW, btnH)
                .method_46431());
        y += btnH + gap;

        contentHeight = y + 10;
    }

    private int maxScroll() {
        // With contentHeight 400 and vHeight 360 the limit is 400 - 340 = 60; it is 0 whenever
        // everything fits.
        int visible = vHeight - 20;
        return Math.max(0, contentHeight - visible);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Map mouse to virtual space + scroll
        int vMouseX = (int) (mouseX / UI_SCALE);
        // Converted like clicks in scaleClick, so hover checks in the superclass see virtual,
        // scrolled coordinates.
        int vMouseY = (int) (mouseY / UI_SCALE) + scrollOffset;

        context.method_51448().pushMatrix();
        context.method_51448().scale(UI_SCALE, UI_SCALE);
        // Applied after scale, so the shift is in virtual pixels and moves widgets and headers
        // together.
        context.method_51448().translate(0, -scrollOffset);
        super.method_25394(context, vMouseX, vMouseY, delta);

        // Section divider lines + header text
        for (SectionInfo sec : sections) {
            int sepLeft = sec.x;
            // Repeats the 0.75 factor used for areaWidth so each rule spans the widget column.
            int sepRight = sec.x + (int) (vWidth * 0.75);
            context.method_25294(sepLeft, sec.y, sepRight, sec.y + 1, 0xFF555555);
            context.method_27535(this.field_22793,
                    class_2561.method_43470(sec.label), sec.x, sec.y + 3, 0xFFFFFFFF);
        }

        // Title
        context.method_51448().translate(0, scrollOffset);
        // The translate just above cancels the scroll shift, so the title stays at virtual y 18
        // while content moves.
        context.method_27534(this.field_22793, this.field_22785,
                vWidth / 2, 18, 0xFFFFFFFF);
        context.method_51448().popMatrix();
    }

    /**
     * A real click at (300, 60) with scrollOffset 20 becomes (400, 100); the third component
     * passes through unchanged.
     */
    private class_11909 scaleClick(class_11909 click) {
        return new class_11909(
                click.comp_4798() / UI_SCALE,
                click.comp_4799() / UI_SCALE + scrollOffset,
                click.comp_4800());
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        return super.method_25402(scaleClick(click), doubled);
    }

    @Override
    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        // Deltas are scaled but not offset, since scrolling does not change a distance.
        return super.method_25403(scaleClick(click), deltaX / UI_SCALE, deltaY / UI_SCALE);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        return super.method_25406(scaleClick(click));
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int step = 20;
        // A wheel amount of 1 moves content 20 px back toward the top; the cast truncates, so 0.5
        // moves 10. The clamp keeps the offset within range and the event is always reported
        // handled.
        scrollOffset -= (int) (verticalAmount * step);
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
        return true;
    }

    @Override
    public void method_25419() {
        // Save config before returning to the menu
        element.saveConfig();
        this.field_22787.method_1507(new HudMenuScreen());
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    private static class BgOpacitySlider extends class_357 {
        private final HudElement element;

        public BgOpacitySlider(int x, int y, int w, int h, HudElement element) {
            super(x, y, w, h, class_2561.method_43470("Background: " + (int)(element.getBgOpacity() * 100f) + "%"),
                    element.getBgOpacity());
            this.element = element;
        }

        @Override
        protected void method_25346() {
            // Reads the element's stored value, not field_22753, so it shows what method_25344
            // last wrote; 0.456 truncates to 45%.
            int pct = (int)(element.getBgOpacity() * 100f);
            method_25355(class_2561.method_43470("Background: " + pct + "%"));
        }

        @Override
        protected void method_25344() {
            // Each applied change is saved immediately, not only on close.
            element.setBgOpacity((float) field_22753);
            element.saveConfig();
        }
    }

    private static class FgOpacitySlider extends class_357 {
        private final HudElement element;

        public FgOpacitySlider(int x, int y, int w, int h, HudElement element) {
            super(x, y, w, h, class_2561.method_43470("Foreground: " + (int)(element.getFgOpacity() * 100f) + "%"),
                    element.getFgOpacity());
            this.element = element;
        }

        @Override
        protected void method_25346() {
            int pct = (int)(element.getFgOpacity() * 100f);
            method_25355(class_2561.method_43470("Foreground: " + pct + "%"));
        }

        @Override
        protected void method_25344() {
            element.setFgOpacity((float) field_22753);
            element.saveConfig();
        }
    }

    private record SectionInfo(String label, int x, int y) {}
}
