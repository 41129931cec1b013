// Stand-in for Fabric API's HUD layer registry. The vanilla layers are plain stand-ins: the
// crosshair is a small white plus at the centre, the hotbar a plain bar at the bottom.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public final class HudElementRegistry {
    private HudElementRegistry() {}

    private static final List<Map.Entry<class_2960, HudElement>> LAYERS = new ArrayList<>(List.of(
        Map.entry(VanillaHudElements.CROSSHAIR, (HudElement) (ctx, tick) -> {
            int cx = ctx.width() / 2, cy = ctx.height() / 2;
            ctx.method_25294(cx - 4, cy, cx + 5, cy + 1, 0xFFFFFFFF);
            ctx.method_25294(cx, cy - 4, cx + 1, cy + 5, 0xFFFFFFFF);
        }),
        Map.entry(VanillaHudElements.HOTBAR, (HudElement) (ctx, tick) ->
            ctx.method_25294(ctx.width() / 2 - 91, ctx.height() - 22, ctx.width() / 2 + 91, ctx.height(), 0xCC222222))));

    private static int indexOf(class_2960 id) {
        for (int i = 0; i < LAYERS.size(); i++) {
            if (LAYERS.get(i).getKey().equals(id)) return i;
        }
        throw new IllegalArgumentException("No HUD layer " + id);
    }

    public static void replaceElement(class_2960 id, Function<HudElement, HudElement> replacer) {
        int i = indexOf(id);
        LAYERS.set(i, Map.entry(id, replacer.apply(LAYERS.get(i).getValue())));
    }

    public static void attachElementAfter(class_2960 afterThis, class_2960 id, HudElement element) {
        LAYERS.add(indexOf(afterThis) + 1, Map.entry(id, element));
    }

    /** Draws every layer in order, as the game's HUD does each frame. */
    public static void renderAll(class_332 context, class_9779 tickCounter) {
        for (Map.Entry<class_2960, HudElement> layer : LAYERS) layer.getValue().render(context, tickCounter);
    }
}
