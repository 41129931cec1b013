/*
 * Drives the arrange screen and the single-element move screen in a running game and checks where
 * elements land and what gets saved. Each drag is a click, drag and release in scaled pixels on a
 * 480 by 270 screen. ESC then saves, and loadConfig rereads the file, so each final assertion
 * checks the saved position and not just the one held in memory.
 */
package com.fentetra.warpfield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fentetra.warpfield.api.HudElement;
import com.fentetra.warpfield.api.HudElementRegistry;
import com.fentetra.warpfield.core.ElementSettingsScreen;
import com.fentetra.warpfield.core.HudArrangeScreen;
import com.fentetra.warpfield.core.HudElementMoveScreen;
import com.fentetra.warpfield.core.HudMenuScreen;

import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;

class ArrangeAndMoveTest {
    static Launcher game;
    static HudElement compass;

    @BeforeAll
    static void start() throws Exception {
        game = TestGame.start("join singleplayer");
        compass = HudElementRegistry.get("compass");
    }

    @BeforeEach
    void centredAtTheTop() {
        compass.setEnabled(true);
        // X -1 centres the strip; with the compass 135 wide, its left edge is (480 - 135) / 2 =
        // 172, rounded down.
        compass.setPosition(-1, 6);
        game.frame();
    }

    @Test
    void draggingInTheArrangeScreenMovesAnElementOnScreenAndEscSavesIt() {
        // Key 297 opens the HUD menu after one tick; Arrange All then switches to the arrange
        // screen.
        game.run("key 297");
        game.run("tick");
        TestGame.click(game, "Arrange All");
        assertInstanceOf(HudArrangeScreen.class, TestGame.screen());
        List<String> texts = game.frame().texts;
        assertTrue(texts.contains("Drag elements to reposition | ESC to save & close"), texts.toString());

        // The press at 200, 10 grabs the strip; moving the pointer 50 down moves the compass from
        // 172, 6 to 172, 56, so the grab offset is kept.
        game.run("click 200 10");
        game.run("drag 200 60");
        assertEquals(List.of(172, 56), List.of(compass.getX(), compass.getY()));
        // Far past the corner, the position clamps to 480 - 135 = 345 and 270 - 30 = 240.
        game.run("drag 1000 1000");
        game.run("release 1000 1000");
        assertEquals(List.of(480 - 135, 270 - 30), List.of(compass.getX(), compass.getY()));

        game.run("esc");
        assertInstanceOf(HudMenuScreen.class, TestGame.screen());
        compass.loadConfig();
        assertEquals(List.of(345, 240), List.of(compass.getX(), compass.getY()));
        game.run("esc");
    }

    /** Whether the arrange screen's green outline, not the blue-grey backdrop, is at (x, y). */
    private static boolean outlined(BufferedImage frame, int x, int y) {
        int rgb = frame.getRGB(x, y);
        // Compares the green byte with the blue byte, so any shade of the outline passes.
        return (rgb >> 8 & 0xFF) > (rgb & 0xFF);
    }

    @Test
    void theIndicatorAndTheStatusBarsAreOutlinedAndGrabbedWhereTheyAreDrawnAtTheirDefaultSpots() {
        game.run("move sprint on");
        game.run("equip head Iron_Helmet 165 120");
        HudElement indicator = HudElementRegistry.get("movement_indicator");
        HudElement bars = HudElementRegistry.get("status_bars");
        for (HudElement el : List.of(indicator, bars)) {
            el.setEnabled(true);
            // -1, -1 puts each element at its default spot, whose coordinates are derived below
            // from its size.
            el.setPosition(-1, -1);
        }
        game.frame();
        // Drawn 4 px from the left, 40 px above the bottom; and 4 px from the right, centred.
        int iy = 270 - indicator.getHeight() - 40;
        int bx = 480 - bars.getWidth() - 4, by = 135 - bars.getHeight() / 2;
        game.run("key 297");
        game.run("tick");
        TestGame.click(game, "Arrange All");
        BufferedImage frame = game.frame().image();
        // Column 3 lies one pixel left of the indicator's edge at 4, and bx - 1 one pixel left of
        // the bars, where only the outline can be.
        assertTrue(outlined(frame, 3, iy + 4));
        assertTrue(outlined(frame, bx - 1, by + 4));

        // Each drag shifts its element by the pointer's offset: the indicator by +100, -50 to x
        // 104, and the bars by -100, +50.
        game.run("click 6 " + (iy + 2));
        game.run("drag 106 " + (iy - 48));
        game.run("release 106 " + (iy - 48));
        game.run("click " + (bx + 2) + " " + (by + 2));
        game.run("drag " + (bx - 98) + " " + (by + 52));
        game.run("release " + (bx - 98) + " " + (by + 52));
        game.run("esc");
        game.run("esc");
        indicator.loadConfig();
        bars.loadConfig();
        assertEquals(List.of(104, iy - 50, bx - 100, by + 50),
                List.of(indicator.getX(), indicator.getY(), bars.getX(), bars.getY()));
    }

    @Test
    void draggingInTheMoveScreenMovesItsElementAndEscSavesAndReopensItsSettings() {
        TestGame.openSettings(game, "Compass");
        TestGame.click(game, "Move");
        assertInstanceOf(HudElementMoveScreen.class, TestGame.screen());
        List<String> texts = game.frame().texts;
        assertTrue(texts.contains("Drag to move Compass | ESC to save"), texts.toString());

        // 172, 6 is the compass's top-left corner, so after the drag its position equals the
        // release point, 20, 100.
        game.run("click 172 6");
        game.run("drag 20 100");
        game.run("release 20 100");
        game.run("esc");

        // This screen's ESC returns to the compass settings, not the menu, so two more presses are
        // needed to close everything.
        assertInstanceOf(ElementSettingsScreen.class, TestGame.screen());
        compass.loadConfig();
        assertEquals(List.of(20, 100), List.of(compass.getX(), compass.getY()));
        game.run("esc");
        game.run("esc");
    }
}
