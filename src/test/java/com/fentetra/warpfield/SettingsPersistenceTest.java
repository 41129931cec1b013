/*
 * Checks that HUD element configs and the global HUD config round-trip through their JSON files
 * under TestGame.CONFIG, and that unreadable files fall back to defaults. Each test saves values,
 * changes the in-memory copies or the files, then reloads with loadConfig and GlobalHudConfig.load
 * and inspects the result.
 */
package com.fentetra.warpfield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fentetra.warpfield.api.HudElement;
import com.fentetra.warpfield.api.HudElementRegistry;
import com.fentetra.warpfield.core.GlobalHudConfig;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SettingsPersistenceTest {

    @BeforeAll
    static void start() throws Exception {
        TestGame.start();
    }

    @Test
    void savedElementAndGlobalSettingsAreReadBackByAFreshLoad() {
        HudElement compass = HudElementRegistry.get("compass");
        compass.setEnabled(true);
        compass.setPosition(40, 50);
        compass.saveConfig();
        // The saved values are overwritten in memory, so the assertions pass only if loadConfig
        // reads them back from compass.json.
        compass.setEnabled(false);
        compass.setPosition(0, 0);
        GlobalHudConfig.get().masterBgOpacity = 0.5f;
        GlobalHudConfig.get().save();

        compass.loadConfig();
        GlobalHudConfig.load();

        assertTrue(Files.exists(TestGame.CONFIG.resolve("compass.json")));
        assertTrue(compass.isEnabled());
        assertEquals(40, compass.getX());
        assertEquals(50, compass.getY());
        assertEquals(0.5f, GlobalHudConfig.get().masterBgOpacity);
    }

    @Test
    void anEmptyMissingOrMalformedFileGivesTheDefaults() throws Exception {
        HudElement crosshair = HudElementRegistry.get("crosshair");
        crosshair.setEnabled(true);
        crosshair.saveConfig();
        // The crosshair's file is emptied and global.json is deleted, which covers the empty and
        // missing cases before the malformed ones.
        Files.writeString(TestGame.CONFIG.resolve("crosshair.json"), "");
        GlobalHudConfig.get().allTransparent = true;
        GlobalHudConfig.get().save();
        Files.delete(TestGame.CONFIG.resolve("global.json"));

        crosshair.loadConfig();
        GlobalHudConfig.load();

        // These are the defaults the loads must give: crosshair off at 0.9 foreground opacity,
        // allTransparent off and masterBgOpacity 1.0.
        assertFalse(crosshair.isEnabled());
        assertEquals(0.9f, crosshair.getFgOpacity());
        assertFalse(GlobalHudConfig.get().allTransparent);
        assertEquals(1.0f, GlobalHudConfig.get().masterBgOpacity);

        for (HudElement element : HudElementRegistry.getElements()) {
            // Each element is switched on first, so reading false shows the truncated JSON gave
            // the default and did not leave the in-memory value; every registered element must
            // default to off.
            element.setEnabled(true);
            Files.writeString(TestGame.CONFIG.resolve(element.getId() + ".json"), "{\"enabled\": true,");
            element.loadConfig();
            assertFalse(element.isEnabled(), element.getId());
        }
        Files.writeString(TestGame.CONFIG.resolve("global.json"), "{\"allTransparent\": true,");
        GlobalHudConfig.load();
        assertFalse(GlobalHudConfig.get().allTransparent);
    }
}
