/*
 * Checks what the status-bars HUD element draws in a joined singleplayer world. Commands equip
 * items with a max damage and a damage, add effects or change settings, then each test reads the
 * drawn texts or pixels of the next frame. Before each test the six equipment slots are emptied
 * and the element is enabled at (10, 10), so pixel reads at fixed points land on its bars.
 */
package com.fentetra.warpfield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fentetra.warpfield.api.HudElement;
import com.fentetra.warpfield.api.HudElementRegistry;

import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.class_310;

import standin.Launcher;

class StatusBarsTest {
    static Launcher game;
    static HudElement bars;

    @BeforeAll
    static void start() throws Exception {
        game = TestGame.start("join singleplayer");
        bars = HudElementRegistry.get("status_bars");
    }

    @BeforeEach
    void emptyHanded() {
        for (String slot : List.of("head", "chest", "legs", "feet", "mainhand", "offhand")) game.run("equip " + slot + " none");
        game.frame().texts.clear();
        // Rereads the saved config, which keeps any toggles earlier tests saved through the
        // settings screen, then forces enabled and the (10, 10) position in memory.
        bars.loadConfig();
        bars.setEnabled(true);
        bars.setPosition(10, 10);
    }

    private static List<String> texts() {
        return game.frame().texts;
    }

    @Test
    void showsDurabilityOfADamagedItemAndAnEffectsTimer() {
        // 45 of 165 left is 27%; 2400 ticks is 120 s, shown as 2:00, and amplifier 1 shows as II.
        game.run("equip head Iron_Helmet 165 120");
        game.run("effect speed 2400 1");
        List<String> texts = texts();
        assertTrue(texts.containsAll(List.of("27%", "2:00 II")), texts.toString());
        // The per-test setup does not clear effects, so this test removes its own.
        class_310.method_1551().field_1724.effects.clear();
    }

    @Test
    void potionTimerUnderAMinuteShowsSecondsAndNoAmplifierAtLevelOne() {
        // 900 ticks is 45 s, under a minute, and amplifier 0 adds no numeral.
        game.run("effect haste 900 0");
        List<String> texts = texts();
        assertTrue(texts.contains("45s"), texts.toString());
        class_310.method_1551().field_1724.effects.clear();
    }

    @Test
    void onlyShowBelowHidesItemsAtOrAboveThePercent() {
        game.run("equip head Helmet 100 73");
        game.run("equip mainhand Sword 100 20");
        TestGame.openSettings(game, "Status Bars");
        // Clicks at (4 + 143.96) / 480 ≈ 0.308 of the slider's width, which must set 30, so the
        // 27% item is drawn and the 80% item is hidden.
        TestGame.click(game, "Only Show Below %", (4 + 0.305 * 472) / 480, 0);
        assertEquals("Only Show Below %: 30", TestGame.widget("Only Show Below %").method_25369().getString());
        game.run("esc");
        game.run("esc");
        List<String> texts = texts();
        assertTrue(texts.contains("27%") && !texts.contains("80%"), texts.toString());
    }

    @Test
    void aBarBelowTheThresholdFlashesUnlessFlashIsOff() throws Exception {
        // 8 of 165 left is about 5%, low enough that two fill colours are expected.
        game.run("equip head Helmet 165 157");
        assertEquals(2, fillColours());

        TestGame.configure(game, "Status Bars", "Flash on Low");
        assertEquals(1, fillColours());
    }

    /** The distinct colours of the first bar's fill over 0.75 s. */
    private static int fillColours() throws InterruptedException {
        // Pixel (13, 14) is 3 right of and 4 below the element's (10, 10) origin, inside the first
        // bar's fill.
        Set<Integer> colours = new HashSet<>();
        for (int i = 0; i < 15; i++) {
            colours.add(game.frame().image().getRGB(13, 14));
            Thread.sleep(50);
        }
        return colours.size();
    }

    @Test
    void itemNamesOfDifferentLengthsLeaveTheBarsInOneColumn() {
        game.run("equip head Cap 100 0");
        game.run("equip mainhand Diamond_Sword 100 0");
        TestGame.configure(game, "Status Bars", "Show Item Name");
        BufferedImage frame = game.frame().image();
        // Both bars start after the longest name, "Diamond Sword" (78 px), and its 3 px pad.
        assertNotEquals(frame.getRGB(94, 20), frame.getRGB(94, 25));
        // Over 40 px from x 94, the row at y 25 matches the row at y 14, so both bars begin at the
        // same column.
        for (int x = 94; x < 134; x++) assertEquals(frame.getRGB(x, 25), frame.getRGB(x, 14), "x " + x);
    }

    @Test
    void horizontalLayoutStandsTheBarsUpright() {
        game.run("equip head Helmet 100 10");
        game.run("equip feet Boots 100 50");
        // Draws one frame so the element's size reflects both equipped items before it is
        // compared.
        game.frame();
        assertTrue(bars.getWidth() > bars.getHeight());

        TestGame.openSettings(game, "Status Bars");
        TestGame.click(game, "Layout");
        assertEquals("Layout: Horizontal", TestGame.widget("Layout").method_25369().getString());
        game.run("esc");
        game.run("esc");
        List<String> texts = texts();
        assertTrue(bars.getHeight() > bars.getWidth());
        // Durability of 100 with damage 10 and 50 gives 90% and 50%, and the item name is not
        // drawn in this layout.
        assertTrue(texts.containsAll(List.of("90%", "50%")), texts.toString());
        assertFalse(texts.contains("Helmet"));
    }
}
