/*
 * Exercises the crosshair's cycling buttons, its colour match with the compass, its movement
 * spread, hit flash and idle fade by reading single pixels near the screen centre at 240, 135. The
 * fps setting fixes how many frames make a second, which the fade delay counts in.
 */
package com.fentetra.warpfield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fentetra.warpfield.api.HudElementRegistry;
import com.fentetra.warpfield.navigation.compass.CompassConfig;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;

class CrosshairTest {
    static Launcher game;

    @BeforeAll
    static void start() throws Exception {
        game = TestGame.start("join singleplayer");
    }

    /** Enabled with its saved settings, and at rest: the spread of earlier moves closed, not faded. */
    @BeforeEach
    void enableAtRest() {
        // At 20 fps, 200 frames of held use last ten seconds without fading, long enough for
        // spread from earlier moves to close.
        game.run("fps 20");
        // Reloading first undoes any setting an earlier test changed only in memory.
        HudElementRegistry.get("crosshair").loadConfig();
        HudElementRegistry.get("crosshair").setEnabled(true);
        game.run("pos 0 64 0");
        game.run("hold use on");
        for (int i = 0; i < 200; i++) game.frame();
        game.run("hold use off");
    }

    /** Clicks a settings button n times and returns the labels it showed. */
    private static List<String> cycle(String label, int n) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            TestGame.click(game, label);
            shown.add(TestGame.widget(label).method_25369().getString());
        }
        return shown;
    }

    private static int pixel(int x, int y) {
        return game.frame().image().getRGB(x, y);
    }

    @Test
    void shapeColourAndPresetButtonsCycleAndWrap() {
        TestGame.openSettings(game, "Crosshair");
        // Five clicks end back on Cross, so the shape cycle has five entries and wraps to its
        // start.
        assertEquals(List.of("Shape: Dot", "Shape: Circle", "Shape: Chevron", "Shape: T-Shape", "Shape: Cross"),
            cycle("Shape", 5));
        assertEquals(List.of("Crosshair Color: Red", "Crosshair Color: Green"), cycle("Crosshair Color", 2));
        List<String> presets = cycle("Color Preset", 4);
        assertTrue(presets.containsAll(List.of("Color Preset: Match Compass", "Color Preset: Match Status Bars",
            "Color Preset: Match Movement Indicator")), presets.toString());
        // The three match presets come first in some order, and the fourth click wraps back to
        // Custom.
        assertEquals("Color Preset: Custom", presets.get(3));
        game.run("esc");
        game.run("esc");
    }

    @Test
    void matchPresetTakesTheCompassTextColour() {
        TestGame.openSettings(game, "Crosshair");
        while (!TestGame.widget("Color Preset").method_25369().getString().endsWith("Compass")) {
            TestGame.click(game, "Color Preset");
        }
        game.run("esc");
        game.run("esc");
        // The compass text colour changes only in its file, after the menu is closed; the green
        // arm in the next frame shows the crosshair picks the new colour up.
        CompassConfig compass = CompassConfig.load();
        compass.textColor = 0x55FF55;
        compass.save();

        Color arm = new Color(pixel(240, 130));
        assertTrue(arm.getGreen() > 200 && arm.getRed() < 120, arm.toString());
    }

    @Test
    void movingSpreadsTheArmsAndAHitFlashesTowardWhite() {
        TestGame.configure(game, "Crosshair", "Crosshair Color");
        // 240, 132 is on the arm just above the centre, and 1, 135 is bare backdrop.
        int restingArm = pixel(240, 132);
        int backdrop = pixel(1, 135);
        assertNotEquals(backdrop, restingArm);

        game.run("tick");
        // A hit lifts the red arm's green channel toward white, then the arm returns to its
        // resting colour within four frames.
        game.run("attack");
        Color flash = new Color(pixel(240, 132));
        assertTrue(flash.getGreen() > 150, flash.toString());
        for (int i = 0; i < 4; i++) game.frame();
        assertEquals(restingArm, pixel(240, 132));

        // Moving one block per frame for 40 frames spreads the arms outward, so 240, 132 empties
        // and the arm is found higher up, at 240, 127.
        for (int i = 1; i <= 40; i++) {
            game.run("pos " + i + " 64 0");
            game.frame();
        }
        assertEquals(backdrop, pixel(240, 132));
        assertNotEquals(backdrop, pixel(240, 127));
    }

    @Test
    void idleFadeDimsAfterTheDelayInSecondsUnlessAKeyIsHeld() {
        int awake = pixel(240, 130);
        // At 60 fps, 150 frames are 2.5 s and the arm is still awake, while 300 frames are 5 s and
        // it is dimmed, so the delay lies between the two.
        game.run("fps 60");
        for (int i = 0; i < 150; i++) game.frame();
        assertEquals(awake, pixel(240, 130));
        for (int i = 0; i < 150; i++) game.frame();
        assertNotEquals(awake, pixel(240, 130));

        // A held key wakes the crosshair at once and keeps it awake.
        game.run("hold use on");
        assertEquals(awake, pixel(240, 130));
        for (int i = 0; i < 100; i++) game.frame();
        assertEquals(awake, pixel(240, 130));
    }
}
