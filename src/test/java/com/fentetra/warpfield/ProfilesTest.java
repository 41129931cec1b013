package com.fentetra.warpfield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fentetra.warpfield.api.HudElement;
import com.fentetra.warpfield.api.HudElementRegistry;
import com.fentetra.warpfield.core.ProfileManager;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ProfilesTest {
    static HudElement bars;

    @BeforeAll
    static void start() throws Exception {
        TestGame.start();
        bars = HudElementRegistry.get("status_bars");
    }

    private static void setBarsX(int x) {
        bars.setPosition(x, 10);
        bars.saveConfig();
    }

    @Test
    void saveListLoadAndDeleteProfiles() throws Exception {
        setBarsX(100);
        ProfileManager.setServerProfile("a.example", "pvp");
        ProfileManager.saveProfile("pvp");
        setBarsX(200);
        ProfileManager.saveProfile("build");
        assertEquals(List.of("build", "pvp"), ProfileManager.listProfiles());
        assertTrue(Files.exists(TestGame.CONFIG.resolve("profiles/pvp/status_bars.json")));
        assertFalse(Files.exists(TestGame.CONFIG.resolve("profiles/pvp/server_profiles.json")));

        ProfileManager.loadProfile("pvp");
        assertEquals(100, bars.getX());
        assertEquals("pvp", Files.readString(TestGame.CONFIG.resolve("active_profile.txt")));
        assertTrue(Files.readString(TestGame.CONFIG.resolve("status_bars.json")).contains("\"hudX\": 100"));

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
        ProfileManager.deleteProfile("zz");

        assertEquals("one", ProfileManager.cycleProfile());
        assertEquals("two", ProfileManager.cycleProfile());
        assertEquals("one", ProfileManager.cycleProfile());
        assertEquals("one", ProfileManager.getActiveProfileName());
    }
}
