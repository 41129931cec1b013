/*
 * Drives the HUD menu opened by key 297: the enable and disable switches, the master opacity
 * slider, the transparency switch, and the reset and navigation buttons. Saved state is checked
 * either by reading the config files or by letting loadConfig overwrite values set in memory.
 */
package com.fentetra.warpfield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fentetra.warpfield.api.HudElement;
import com.fentetra.warpfield.api.HudElementRegistry;
import com.fentetra.warpfield.core.HudMenuScreen;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

class HudMenuTest {
    static Launcher game;

    @BeforeAll
    static void start() throws Exception {
        game = TestGame.start("join singleplayer");
    }

    @Test
    void f8OpensTheMenuWhoseDisableAllTurnsEveryElementOffAndSavesIt() {
        game.run("key 297");
        game.run("tick");
        assertInstanceOf(HudMenuScreen.class, TestGame.screen());

        TestGame.click(game, "Enable All");
        HudElementRegistry.getElements().forEach(el -> assertTrue(el.isEnabled(), el.getId()));
        TestGame.click(game, "Disable All");

        for (HudElement el : HudElementRegistry.getElements()) {
            // Turning each element on in memory and then reloading brings back the saved off
            // state, which proves Disable All also saved.
            el.setEnabled(true);
            el.loadConfig();
            assertFalse(el.isEnabled(), el.getId());
        }
        game.run("esc");
    }

    private static void openMenu() {
        game.run("key 297");
        game.run("tick");
    }

    /** The movement indicator's background, at 100,100, against the backdrop. */
    private static boolean indicatorBackgroundShows() {
        // Closes the menu to draw a bare HUD, compares a pixel inside the indicator with the
        // backdrop at 1, 135, then reopens the menu.
        game.run("esc");
        java.awt.image.BufferedImage frame = game.frame().image();
        boolean shows = frame.getRGB(101, 101) != frame.getRGB(1, 135);
        openMenu();
        return shows;
    }

    @Test
    void masterOpacityScalesAndAllTransparentHidesEveryBackground() throws Exception {
        HudElementRegistry.get("movement_indicator").setEnabled(true);
        HudElementRegistry.get("movement_indicator").setPosition(100, 100);
        // Sprinting gives the indicator something to draw.
        game.run("move sprint on");
        openMenu();
        // A click at the slider's zero end hides every background, and a click near its full end
        // shows them again.
        TestGame.click(game, "Master BG Opacity", 0, 0);
        assertFalse(indicatorBackgroundShows());
        TestGame.click(game, "Master BG Opacity", 0.99, 0);
        assertTrue(indicatorBackgroundShows());
        TestGame.click(game, "All BG Transparent");
        assertFalse(indicatorBackgroundShows());
        // The saved file holds the switch on and the master at 1.0, so the 0.99 click stored 1.0
        // and the switch left the master unchanged.
        String saved = Files.readString(TestGame.CONFIG.resolve("global.json"));
        assertTrue(saved.contains("\"allTransparent\": true") && saved.contains("\"masterBgOpacity\": 1.0"), saved);

        // Reset Opacity also clears the transparency switch.
        TestGame.click(game, "Reset Opacity");
        assertTrue(indicatorBackgroundShows());
        game.run("esc");
    }

    @Test
    void resetButtonsRestorePositionsAndOpacityAndEachElementButtonOpensItsSettings() throws Exception {
        // Every element is moved and dimmed in memory first.
        for (HudElement el : HudElementRegistry.getElements()) {
            el.setPosition(50, 60);
            el.setBgOpacity(0.2f);
            el.setFgOpacity(0.3f);
        }
        openMenu();
        TestGame.click(game, "Reset Positions");
        TestGame.click(game, "Reset Opacity");
        // Each element's own file then holds position -1, 6, and reloading gives opacities 1.0 and
        // 0.85.
        for (HudElement el : HudElementRegistry.getElements()) {
            el.loadConfig();
            assertEquals(List.of(1.0f, 0.85f), List.of(el.getBgOpacity(), el.getFgOpacity()), el.getId());
            String saved = Files.readString(TestGame.CONFIG.resolve(el.getId() + ".json"));
            assertTrue(saved.contains("\"hudX\": -1,") && saved.contains("\"hudY\": 6,"), saved);
        }

        // An element button opens that element's settings screen, whose title is the last text
        // drawn; Back returns to the menu.
        TestGame.click(game, "Compass");
        List<String> texts = game.frame().texts;
        assertEquals("Compass Settings", texts.get(texts.size() - 1));
        TestGame.click(game, "Back");
        TestGame.click(game, "Close");
        assertNull(TestGame.screen());
    }
}
