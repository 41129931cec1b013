/*
 * Checks the compass strip's text rows and its player markers in a world with a fixed position,
 * light levels and biome. Markers are found by comparing pixels of frames drawn with and without
 * them. Settings changed in one step carry into later steps, since the game is shared.
 */
package com.fentetra.warpfield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fentetra.warpfield.api.HudElementRegistry;

import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

class CompassTest {
    static Launcher game;

    @BeforeAll
    static void start() throws Exception {
        game = TestGame.start("join singleplayer");
        // Block Pos shows floored coordinates, so 120.5 and -30.2 become 120 and -31.
        game.run("pos 120.5 64 -30.2");
        game.run("light 12 3");
        game.run("biome minecraft:dark_forest");
        HudElementRegistry.get("compass").setEnabled(true);
    }

    private static List<String> texts() {
        return game.frame().texts;
    }

    @Test
    void stripFollowsTheYawAndShowsTheRowsSwitchedOn() {
        game.run("yaw 90");
        List<String> texts = texts();
        assertTrue(texts.containsAll(List.of("90°", "W", "Block Pos: 120 / 64 / -31")), texts.toString());
        assertFalse(texts.contains("Dark Forest"));

        // After these toggles, the coordinates read in X / Z / Y order, the biome and both light
        // levels show, and no degree reading is left.
        TestGame.configure(game, "Compass", "Coords", "Degrees", "Biome", "Sky Light", "Block Light");
        texts = texts();
        assertTrue(texts.containsAll(List.of("Block Pos: 120 / -31 / 64", "Dark Forest", "Sky: 12  Block: 3")),
            texts.toString());
        assertFalse(texts.stream().anyMatch(t -> t.endsWith("°")), texts.toString());

        // Turning coordinates and block light off and degrees back on leaves only the sky light on
        // its row.
        TestGame.configure(game, "Compass", "Coordinates", "Degrees", "Block Light");
        texts = texts();
        assertTrue(texts.contains("Sky: 12"), texts.toString());
        assertFalse(texts.stream().anyMatch(t -> t.startsWith("Block Pos")), texts.toString());
    }

    @Test
    void headingFoldsAnyYawIntoTheCircleAndWrapsTheLastSlot() {
        // Any yaw folds into the circle: -90 gives 270° (E), and 765 gives 45° (SW). 359.8 rounds
        // up to 360° while its label wraps back to S.
        game.run("yaw -90");
        assertTrue(texts().containsAll(List.of("270°", "E")));
        game.run("yaw 765");
        assertTrue(texts().containsAll(List.of("45°", "SW")));
        game.run("yaw 359.8");
        assertTrue(texts().containsAll(List.of("360°", "S")));
    }

    @Test
    void markersShowAllPlayersOrOnlyTheTrackedOneCycledFromTheTabList() {
        game.run("yaw 45");
        game.run("other Bob 100.5 64 -30.2");   // due west: 45° right of the heading
        game.run("other alex 120.5 64 -10.2");  // due south: 45° left
        // The strip spans 180 degrees over 135 pixels, which is 3/4 px per degree from its left
        // edge at 172. Alex sits 45° from that edge and Bob 135°, and markers are drawn in row 11.
        int alexX = 172 + 45 * 3 / 4, bobX = 172 + 135 * 3 / 4, markerY = 11;
        BufferedImage none = game.frame().image();

        TestGame.configure(game, "Compass", "Player Markers");
        BufferedImage all = game.frame().image();
        assertTrue(TestGame.differs(none, all, alexX, markerY) && TestGame.differs(none, all, bobX, markerY));

        TestGame.openSettings(game, "Compass");
        TestGame.click(game, "Player Markers");
        // A second click moves the mode on to Track One; the § formatting codes are stripped from
        // the label before comparing.
        assertEquals("Player Markers: Track One", TestGame.widget("Player Markers").method_25369().getString().replaceAll("§.", ""));
        game.run("esc");
        game.run("esc");
        BufferedImage trackingNone = game.frame().image();
        TestGame.openSettings(game, "Compass");
        // Track cycles through the other players and wraps, so three clicks land back on alex.
        TestGame.click(game, "Track");
        assertEquals("Track: alex", TestGame.widget("Track").method_25369().getString());
        TestGame.click(game, "Track");
        TestGame.click(game, "Track");
        assertEquals("Track: alex", TestGame.widget("Track").method_25369().getString());
        game.run("esc");
        game.run("esc");
        BufferedImage tracking = game.frame().image();
        // Tracking alex draws only alex's marker, while Track One with nobody chosen drew none.
        assertTrue(TestGame.differs(none, tracking, alexX, markerY));
        assertFalse(TestGame.differs(none, tracking, bobX, markerY));
        assertFalse(TestGame.differs(none, trackingNone, alexX, markerY));
    }
}
