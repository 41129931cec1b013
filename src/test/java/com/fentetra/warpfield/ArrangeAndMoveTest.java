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
        compass.setPosition(-1, 6);
        game.frame();
    }

    @Test
    void draggingInTheArrangeScreenMovesAnElementOnScreenAndEscSavesIt() {
        game.run("key 297");
        game.run("tick");
        TestGame.click(game, "Arrange All");
        assertInstanceOf(HudArrangeScreen.class, TestGame.screen());
        List<String> texts = game.frame().texts;
        assertTrue(texts.contains("Drag elements to reposition | ESC to save & close"), texts.toString());

        game.run("click 200 10");
        game.run("drag 200 60");
        assertEquals(List.of(172, 56), List.of(compass.getX(), compass.getY()));
        game.run("drag 1000 1000");
        game.run("release 1000 1000");
        assertEquals(List.of(480 - 135, 270 - 30), List.of(compass.getX(), compass.getY()));

        game.run("esc");
        assertInstanceOf(HudMenuScreen.class, TestGame.screen());
        compass.loadConfig();
        assertEquals(List.of(345, 240), List.of(compass.getX(), compass.getY()));
        game.run("esc");
    }

    @Test
    void draggingInTheMoveScreenMovesItsElementAndEscSavesAndReopensItsSettings() {
        TestGame.openSettings(game, "Compass");
        TestGame.click(game, "Move");
        assertInstanceOf(HudElementMoveScreen.class, TestGame.screen());

        game.run("click 172 6");
        game.run("drag 20 100");
        game.run("release 20 100");
        game.run("esc");

        assertInstanceOf(ElementSettingsScreen.class, TestGame.screen());
        compass.loadConfig();
        assertEquals(List.of(20, 100), List.of(compass.getX(), compass.getY()));
        game.run("esc");
        game.run("esc");
    }
}
