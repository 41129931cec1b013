/*
 * Starts the mod from a fresh config folder. It checks that the module scan registers exactly the
 * four elements and reads each one's saved config. The scan must pass over an annotated class that
 * is not a HudElement and a class file that cannot load.
 */
package com.fentetra.warpfield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fentetra.warpfield.api.HudElement;
import com.fentetra.warpfield.api.HudElementRegistry;
import com.fentetra.warpfield.api.WarpFieldModule;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.fabricmc.loader.api.FabricLoader;
import standin.Launcher;

class ModStartTest {

    /** Annotated but not a HudElement: the scanner passes it over. */
    @WarpFieldModule
    public static class NotAnElement {
    }

    @Test
    void entrypointRegistersTheFourModulesWithTheirConfigsRead() throws Exception {
        TestGame.clearConfig();
        Files.createDirectories(TestGame.CONFIG);
        // status_bars gets a saved file with enabled set; compass gets no file at all.
        Files.writeString(TestGame.CONFIG.resolve("status_bars.json"), "{\"enabled\": true}");
        // Laid in the mod's own root for the scan, and taken out again before packaging.
        String file = NotAnElement.class.getName().replace('.', '/') + ".class";
        Path root = FabricLoader.getInstance().getModContainer("warpfield").orElseThrow().getRootPaths().get(0);
        Path planted = root.resolve(file);
        Files.copy(Path.of(NotAnElement.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve(file), planted);
        // A class file that fails to load: the scan passes it over too.
        Path broken = root.resolve("com/fentetra/warpfield/Broken.class");
        Files.writeString(broken, "not a class");
        try {
            // Constructing the Launcher runs the entrypoint; the finally block removes the planted
            // files even if startup throws.
            new Launcher(System.out);
        } finally {
            Files.delete(planted);
            Files.delete(broken);
        }

        // Sorted, so the check does not depend on registration order.
        List<String> ids = HudElementRegistry.getElements().stream().map(HudElement::getId).sorted().toList();
        assertEquals(List.of("compass", "crosshair", "movement_indicator", "status_bars"), ids);
        assertTrue(HudElementRegistry.get("status_bars").isEnabled());
        // Compass falls back to CompassConfig's default, enabled false, since no file exists for
        // it.
        assertFalse(HudElementRegistry.get("compass").isEnabled());
    }
}
