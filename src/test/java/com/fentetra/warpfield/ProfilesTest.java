/*
 * Checks named HUD profiles. Saving puts the element and global configs in a profile folder, and
 * loading restores them and marks the profile active. Deleting the active profile clears that
 * mark, and cycling walks the listed profiles and wraps.
 */
package com.fentetra.warpfield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fentetra.warpfield.api.HudElement;
import com.fentetra.warpfield.api.HudElementRegistry;
import com.fentetra.warpfield.core.GlobalHudConfig;
import com.fentetra.warpfield.core.ProfileManager;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

class ProfilesTest {
    static Launcher game;
    static HudElement bars;

    @BeforeAll
    static void start() throws Exception {
        // The helmet gives the status bars something to draw.
        game = TestGame.start("join singleplayer", "equip head Iron_Helmet 165 120");
        bars = HudElementRegistry.get("status_bars");
        bars.setEnabled(true);
    }

    private static void setBars(int x, float masterBgOpacity) {
        bars.setPosition(x, 10);
        // Both files are written, so a profile saved next holds these values.
        bars.saveConfig();
        GlobalHudConfig.get().masterBgOpacity = masterBgOpacity;
        GlobalHudConfig.get().save();
    }

    /** A pixel of the status bars' background, inside its padding. */
    private static int background() {
        return game.frame().image().getRGB(bars.getX() + 1, 11);
    }

    @Test
    void saveListLoadAndDeleteProfiles() throws Exception {
        setBars(100, 0.5f);
        int half = background();
        // The server mapping is kept outside profiles, so pvp's folder holds no
        // server_profiles.json.
        ProfileManager.setServerProfile("a.example", "pvp");
        ProfileManager.saveProfile("pvp");
        setBars(200, 1f);
        ProfileManager.saveProfile("build");
        assertNotEquals(half, background());
        assertEquals(List.of("build", "pvp"), ProfileManager.listProfiles());
        assertTrue(Files.exists(TestGame.CONFIG.resolve("profiles/pvp/status_bars.json")));
        assertFalse(Files.exists(TestGame.CONFIG.resolve("profiles/pvp/server_profiles.json")));

        // Loading restores the position and master opacity in memory, in the root config files and
        // on screen, and records pvp as active.
        ProfileManager.loadProfile("pvp");
        assertEquals(100, bars.getX());
        assertEquals(0.5f, GlobalHudConfig.get().masterBgOpacity);
        assertEquals(half, background());
        assertEquals("pvp", Files.readString(TestGame.CONFIG.resolve("active_profile.txt")));
        assertTrue(Files.readString(TestGame.CONFIG.resolve("status_bars.json")).contains("\"hudX\": 100"));

        // Deleting the active profile leaves none active and empties active_profile.txt.
        ProfileManager.deleteProfile("pvp");
        assertEquals(List.of("build"), ProfileManager.listProfiles());
        assertNull(ProfileManager.getActiveProfileName());
        assertEquals("", Files.readString(TestGame.CONFIG.resolve("active_profile.txt")));
    }

    @Test
    void cycleStartsAtTheFirstWhenNoneIsActiveAndWraps() {
        ProfileManager.listProfiles().forEach(ProfileManager::deleteProfile);
        ProfileManager.saveProfile("one");
        ProfileManager.saveProfile("two");
        ProfileManager.saveProfile("zz");
        // With zz deleted, the first cycle returns one, so cycling with none active starts at the
        // first profile; after two it wraps.
        ProfileManager.deleteProfile("zz");

        assertEquals("one", ProfileManager.cycleProfile());
        assertEquals("two", ProfileManager.cycleProfile());
        assertEquals("one", ProfileManager.cycleProfile());
        assertEquals("one", ProfileManager.getActiveProfileName());
    }
}
