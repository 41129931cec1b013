package com.fentetra.warpfield.core;

import com.fentetra.warpfield.api.HudElement;
import com.fentetra.warpfield.api.HudElementRegistry;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_437;

/**
 * Client entry point. It loads config, registers modules, hooks the crosshair and the HUD overlay,
 * and binds the menu key.
 */
public class WarpFieldClient implements ClientModInitializer {

    private static class_304 hudMenuKey;

    @Override
    public void onInitializeClient() {
        // ── Load global config before anything else ───────────────────────────
        GlobalHudConfig.load();

        // ── Auto-register modules via ModuleScanner ───────────────────────────
        // Scans for @WarpFieldModule-annotated classes and registers them
        ModuleScanner.discoverAndRegister();

        // ── Replace vanilla crosshair with the WarpField crosshair element ────
        // The vanilla crosshair still draws when no "crosshair" element is
        // registered or when it is disabled
        net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry
            .replaceElement(VanillaHudElements.CROSSHAIR,
                original -> (graphics, deltaTracker) -> {
                    // The element is looked up every frame, so enabling or disabling it takes
                    // effect at once.
                    HudElement el = HudElementRegistry.get("crosshair");
                    // Only suppress vanilla when the WarpField crosshair element is enabled
                    if (el == null || !el.isEnabled()) {
                        original.render(graphics, deltaTracker);
                    }
                });

        // ── Render our framework after the vanilla hotbar ─────────────────────
        net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry
            .attachElementAfter(VanillaHudElements.HOTBAR,
                class_2960.method_60655("warpfield", "hud_overlay"),
                (ctx, tickCounter) -> {
                    class_310 mc = class_310.method_1551();
                    // Nothing is drawn until a player exists.
                    if (mc.field_1724 == null) return;

                    // Skip rendering while a WarpField menu, settings or arrange screen is open
                    class_437 current = mc.field_1755;
                    // The overlay is hidden while these screens are open, so it is not drawn
                    // beneath them.
                    if (current instanceof HudMenuScreen || current instanceof ElementSettingsScreen) return;
                    if (current instanceof HudArrangeScreen || current instanceof HudElementMoveScreen) return;

                    int sw = mc.method_22683().method_4486();
                    int sh = mc.method_22683().method_4502();
                    // Partial tick from the render tick counter
                    float tickDelta = tickCounter.method_60637(false);

                    for (HudElement el : HudElementRegistry.getElements()) {
                        if (!el.isEnabled()) continue;

                        // Safety: clamp moveable elements to valid screen bounds
                        if (el.supportsMove() && el.getX() >= 0 && el.getY() >= 0) {
                            // A negative coordinate, such as the -1 from Reset Positions, skips
                            // this clamp.
                            int ex = el.getX(), ey = el.getY();
                            // The element is kept fully on screen, and the size is treated as at
                            // least 1. For example, with a screen width of 480, a width of 100 and
                            // x 450, x is clamped to 380. An element wider than the screen goes to
                            // 0.
                            int clampedX = Math.max(0, Math.min(ex, sw - Math.max(1, el.getWidth())));
                            int clampedY = Math.max(0, Math.min(ey, sh - Math.max(1, el.getHeight())));
                            if (clampedX != ex || clampedY != ey) {
                                // The position changes only when clamping moved it, and it is not
                                // saved here.
                                el.setPosition(clampedX, clampedY);
                            }
                        }

                        el.render(ctx, sw, sh, tickDelta);
                    }
                });

        // ── Register keybind (F8) ─────────────────────────────────────────────
        class_304.class_11900 warpfieldCategory =
            class_304.class_11900.method_74698(class_2960.method_60655("warpfield", "category"));

        hudMenuKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.warpfield.hud_menu",
            class_3675.class_307.field_1668,
            297, // GLFW_KEY_F8
            warpfieldCategory
        ));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The menu opens only when no other screen is showing.
            if (hudMenuKey.method_1436() && client.field_1755 == null) {
                client.method_1507(new HudMenuScreen());
            }
        });

        // ── Load the profile mapped to the server (or singleplayer) on join ───
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> ProfileManager.onServerJoin(
            client.method_1558() != null ? client.method_1558().field_3761 : null));
    }
}
