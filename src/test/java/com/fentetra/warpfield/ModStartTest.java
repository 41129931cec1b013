package com.fentetra.warpfield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fentetra.warpfield.api.HudElement;
import com.fentetra.warpfield.api.HudElementRegistry;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class ModStartTest {

    @Test
    void entrypointRegistersTheFourModulesWithTheirConfigsRead() throws Exception {
        TestGame.clearConfig();
        Files.createDirectories(TestGame.CONFIG);
        Files.writeString(TestGame.CONFIG.resolve("status_bars.json"), "{\"enabled\": true}");

        TestGame.start();

        List<String> ids = HudElementRegistry.getElements().stream().map(HudElement::getId).sorted().toList();
        assertEquals(List.of("compass", "crosshair", "movement_indicator", "status_bars"), ids);
        assertTrue(HudElementRegistry.get("status_bars").isEnabled());
        assertFalse(HudElementRegistry.get("compass").isEnabled());
    }
}
