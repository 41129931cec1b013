/*
 * Checks that ProfileManager loads the profile mapped to a server when the launcher's join command
 * runs. Each test saves compass states as named profiles or maps servers to them, joins, then
 * reads the compass flag and the active profile name. Both tests share one launcher and the
 * compass element, so the second test records the active name before joining instead of assuming
 * one.
 */
package com.fentetra.warpfield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fentetra.warpfield.api.HudElement;
import com.fentetra.warpfield.api.HudElementRegistry;
import com.fentetra.warpfield.core.ProfileManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

class ServerProfilesTest {
    static Launcher game;
    static HudElement compass;

    @BeforeAll
    static void start() throws Exception {
        game = TestGame.start();
        compass = HudElementRegistry.get("compass");
    }

    private static void setCompass(boolean enabled) {
        compass.setEnabled(enabled);
        compass.saveConfig();
    }

    @Test
    void joiningAMappedServerOrWorldLoadsItsProfile() {
        setCompass(true);
        // The ranked profile holds the compass on and casual holds it off, so the flag after each
        // join shows which profile was loaded.
        ProfileManager.saveProfile("ranked");
        setCompass(false);
        ProfileManager.saveProfile("casual");
        // The name is padded and mixed-case, yet the lookup below passes with the trimmed
        // lower-case form.
        ProfileManager.setServerProfile("  Play.Alpha.Example ", "ranked");
        // A null server is the mapping that the singleplayer join below is expected to load.
        ProfileManager.setServerProfile(null, "casual");
        assertEquals("ranked", ProfileManager.getServerProfile("play.alpha.example"));

        game.run("join PLAY.alpha.example");
        assertTrue(compass.isEnabled());
        assertEquals("ranked", ProfileManager.getActiveProfileName());

        game.run("join singleplayer");
        assertFalse(compass.isEnabled());
        assertEquals("casual", ProfileManager.getActiveProfileName());
    }

    @Test
    void aMappingToAMissingProfileLoadsNothing() {
        // No profile named gone was ever saved, and mapping to null clears the entry, as the last
        // assertion checks.
        ProfileManager.setServerProfile("gone.example", "gone");
        ProfileManager.setServerProfile("unmapped.example", null);
        setCompass(true);
        String active = ProfileManager.getActiveProfileName();

        game.run("join gone.example");
        game.run("join unmapped.example");

        assertTrue(compass.isEnabled());
        assertEquals(active, ProfileManager.getActiveProfileName());
        assertNull(ProfileManager.getServerProfile("unmapped.example"));
    }
}
