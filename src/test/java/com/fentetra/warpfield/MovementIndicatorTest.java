/*
 * Checks which movement state the indicator shows, where its box is drawn, and how long a state
 * lingers. Every test starts with all states off and five frames drawn, so any state still held
 * has run out.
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
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;

class MovementIndicatorTest {
    static Launcher game;
    static HudElement indicator;

    @BeforeAll
    static void start() throws Exception {
        game = TestGame.start("join singleplayer");
        indicator = HudElementRegistry.get("movement_indicator");
    }

    @BeforeEach
    void standStill() {
        indicator.setEnabled(true);
        for (String state : List.of("sprint", "sneak", "swim", "glide", "fly")) game.run("move " + state + " off");
        for (int i = 0; i < 5; i++) game.frame();
    }

    private static List<String> texts() {
        return game.frame().texts;
    }

    @Test
    void showsTheStateOfHighestPriorityAtTheBottomLeft() {
        game.run("move sprint on");
        game.run("move sneak on");
        // Priority runs fly, glide, swim, sprint, sneak: each state added here replaces the one
        // shown before it.
        assertTrue(texts().contains("Sprinting"));
        game.run("move swim on");
        assertTrue(texts().contains("Swimming"));
        game.run("move glide on");
        assertTrue(texts().contains("Gliding"));
        game.run("move fly on");
        BufferedImage frame = game.frame().image();
        assertTrue(game.frame().texts.contains("Flying"));

        // The box starts at x 4 and y top, since the pixels one to its left and one above it are
        // backdrop.
        int top = 270 - indicator.getHeight() - 40;
        assertNotEquals(frame.getRGB(1, 135), frame.getRGB(5, top + 1));
        assertEquals(frame.getRGB(1, 135), frame.getRGB(3, top + 1));
        assertEquals(frame.getRGB(1, 135), frame.getRGB(5, top - 1));
    }

    @Test
    void aStateIsHeldForFourFramesAndAStateSwitchedOffShowsNothing() {
        game.run("move sprint on");
        texts();
        game.run("move sprint off");
        // A state stays shown for four frames after it ends and is gone on the fifth.
        for (int i = 0; i < 4; i++) assertTrue(texts().contains("Sprinting"));
        assertFalse(texts().contains("Sprinting"));

        // With sprint switched off in the settings, an active sprint shows nothing instead of the
        // lower sneak, which only appears once sprint ends.
        TestGame.configure(game, "Movement Indicator", "Sprint");
        game.run("move sneak on");
        game.run("move sprint on");
        assertTrue(texts().stream().noneMatch(t -> t.endsWith("ing")));
        game.run("move sprint off");
        assertTrue(texts().contains("Sneaking"));
    }
}
