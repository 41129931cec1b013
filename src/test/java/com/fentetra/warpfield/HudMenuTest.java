package com.fentetra.warpfield;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fentetra.warpfield.api.HudElement;
import com.fentetra.warpfield.api.HudElementRegistry;
import com.fentetra.warpfield.core.HudMenuScreen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

class HudMenuTest {
    static Launcher game;

    @BeforeAll
    static void start() throws Exception {
        TestGame.clearConfig();
        game = TestGame.start();
        game.run("join singleplayer");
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
            el.setEnabled(true);
            el.loadConfig();
            assertFalse(el.isEnabled(), el.getId());
        }
    }
}
