/*
 * Drives the HUD menu and element settings screens through launcher commands (F8, clicks, wheel,
 * esc) and checks widget labels, their vertical order and what the clicks saved. All tests share
 * one launcher started in a joined singleplayer world, and each test ends with esc presses meant
 * to leave no screen open for the next.
 */
package com.fentetra.warpfield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fentetra.warpfield.api.HudElement;
import com.fentetra.warpfield.api.HudElementRegistry;
import com.fentetra.warpfield.core.ElementSettingsScreen;
import com.fentetra.warpfield.core.HudMenuScreen;

import java.util.List;

import net.minecraft.class_339;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

class SettingsScreenTest {
    static Launcher game;

    @BeforeAll
    static void start() throws Exception {
        game = TestGame.start("join singleplayer");
    }

    /**
     * Strips § formatting pairs, so a label with a coloured value still compares as plain text
     * such as Enabled: ON.
     */
    private static String label(String prefix) {
        return TestGame.widget(prefix).method_25369().getString().replaceAll("§.", "");
    }

    @Test
    void enabledToggleAndASliderChangeAndSaveTheElementAndBackReturnsToTheMenu() {
        HudElement indicator = HudElementRegistry.get("movement_indicator");
        TestGame.openSettings(game, "Movement Indicator");
        assertInstanceOf(ElementSettingsScreen.class, TestGame.screen());

        // One click turns Enabled on from the fresh default, and a click at the slider's middle
        // (along 0.5) sets it to 50%.
        TestGame.click(game, "Enabled");
        TestGame.click(game, "Foreground");
        assertEquals("Enabled: ON", label("Enabled"));
        assertEquals("Foreground: 50%", label("Foreground"));
        // Reloading from disk shows that both clicks were saved without a separate save step.
        indicator.loadConfig();
        assertTrue(indicator.isEnabled());
        assertEquals(0.5f, indicator.getFgOpacity(), 0.01f);

        TestGame.click(game, "Back");
        assertInstanceOf(HudMenuScreen.class, TestGame.screen());
        game.run("esc");
    }

    @Test
    void widgetsAreSortedIntoFeaturesThenAppearanceAndMoveIsOffForTheCrosshair() {
        TestGame.openSettings(game, "Crosshair");
        List<String> texts = game.frame().texts;
        assertTrue(texts.containsAll(List.of("▶ General", "▶ Features", "▶ Appearance", "▶ Actions")), texts.toString());

        // These collect row tops to prove that every toggle sits above every slider, every slider
        // above every colour widget, and all of them above Back.
        int lastToggle = 0, firstSlider = Integer.MAX_VALUE, lastSlider = 0, firstColour = Integer.MAX_VALUE;
        for (String toggle : List.of("Shape", "Center Dot", "Dynamic Spread", "Hit Indicator", "Idle Fade")) {
            lastToggle = Math.max(lastToggle, TestGame.widget(toggle).getY());
        }
        for (String slider : List.of("Gap", "Arm Length", "Thickness", "Scale")) {
            firstSlider = Math.min(firstSlider, TestGame.widget(slider).getY());
            lastSlider = Math.max(lastSlider, TestGame.widget(slider).getY());
        }
        for (String colour : List.of("Sync Dot Color", "Crosshair Color", "Color Preset")) {
            firstColour = Math.min(firstColour, TestGame.widget(colour).getY());
        }
        assertTrue(lastToggle < firstSlider && lastSlider < firstColour && firstColour < TestGame.widget("Back").getY());
        // Two toggles with the same y sit side by side in one row.
        assertEquals(TestGame.widget("Shape").getY(), TestGame.widget("Center Dot").getY());

        // These three must be inactive, so clicking Move leaves the settings screen open instead
        // of starting a move.
        for (String off : List.of("Background", "Move", "Reset Position")) assertFalse(TestGame.widget(off).field_22763, off);
        TestGame.click(game, "Move");
        assertInstanceOf(ElementSettingsScreen.class, TestGame.screen());
        game.run("esc");
        game.run("esc");
    }

    @Test
    void theWheelScrollsWithinTheContent() {
        TestGame.openSettings(game, "Status Bars");
        // This scrolls the wheel up at the top; the click on Enabled at scroll 0 only hits if the
        // content stayed unscrolled.
        game.run("scroll 240 135 3");
        TestGame.click(game, "Enabled");
        assertEquals("Enabled: ON", label("Enabled"));

        class_339 back = TestGame.widget("Back");
        // This is the expected scroll limit: Back's bottom plus 14, minus 340, where 360 is the
        // 270-pixel window height over the 0.75 draw scale. Back at y 400 with height 20 gives 94,
        // and the wheel down by 50 must reach that limit for the click to land.
        int maxScroll = back.getY() + back.getHeight() + 4 + 10 - (360 - 20);
        game.run("scroll 240 135 -50");
        TestGame.click(game, "Back", 0.5, maxScroll);
        assertInstanceOf(HudMenuScreen.class, TestGame.screen());
        game.run("esc");
    }
}
