/*
 * Checks when the HUD overlay draws: only with a player in a world, clamped onto the screen,
 * hidden under the mod's menu, and with the mod crosshair replacing the vanilla one.
 */
package com.fentetra.warpfield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fentetra.warpfield.api.HudElement;
import com.fentetra.warpfield.api.HudElementRegistry;

import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

class HudOverlayTest {
    static Launcher game;

    @BeforeAll
    static void start() throws Exception {
        // Started without joining a world, so the first frame has no player and draws no text.
        game = TestGame.start();
    }

    @Test
    void overlayDrawsEnabledElementsWithAPlayerClampsThemAndHidesUnderItsScreens() {
        HudElement compass = HudElementRegistry.get("compass"), bars = HudElementRegistry.get("status_bars");
        compass.setEnabled(true);
        bars.setEnabled(true);
        assertTrue(game.frame().texts.isEmpty());

        game.run("join singleplayer");
        game.run("yaw 90");
        game.run("equip mainhand Sword 100 73");
        List<String> texts = game.frame().texts;
        // The sword's 100 and 73 give the 27% drawn by the status bars.
        assertTrue(texts.contains("90°") && texts.contains("27%"), texts.toString());

        // A drawn frame pulls a position past the bottom-right corner back to screen size minus
        // element size, while the compass's -1 is left as it is.
        bars.setPosition(470, 260);
        game.frame();
        assertEquals(480 - bars.getWidth(), bars.getX());
        assertEquals(270 - bars.getHeight(), bars.getY());
        assertEquals(-1, compass.getX());

        game.run("key 297");
        game.run("tick");
        texts = game.frame().texts;
        assertFalse(texts.contains("90°") || texts.contains("27%"), texts.toString());
        game.run("esc");
    }

    @Test
    void enabledCrosshairReplacesTheVanillaOneWhichDrawsWhenItIsDisabled() {
        game.run("join singleplayer");
        HudElement crosshair = HudElementRegistry.get("crosshair");
        crosshair.setEnabled(false);
        BufferedImage vanilla = game.frame().image();
        int backdrop = vanilla.getRGB(1, 135);
        // The vanilla crosshair covers the centre pixel but not 240, 130; the mod's crosshair
        // leaves the centre empty and draws its arm there.
        assertNotEquals(backdrop, vanilla.getRGB(240, 135));
        assertEquals(backdrop, vanilla.getRGB(240, 130));

        crosshair.setEnabled(true);
        BufferedImage warpfield = game.frame().image();
        assertEquals(backdrop, warpfield.getRGB(240, 135));
        assertNotEquals(backdrop, warpfield.getRGB(240, 130));
    }
}
