// The launcher: plays the game's part for the mods that the stand-in loader finds. It calls each
// client entrypoint, then runs the game from typed commands (see README.md), one a line.
package standin;

import com.mojang.authlib.GameProfile;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_642;
import net.minecraft.class_6880;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_7923;

public final class Launcher {
    private final class_310 client = class_310.method_1551();
    private final PrintStream out;
    private int ticks;
    private double mouseX, mouseY;

    /** Starts the mods: creates each client entrypoint and calls onInitializeClient. */
    public Launcher(PrintStream out) {
        this.out = out;
        // Only client entrypoints run here; Fabric also runs each mod's main entrypoint before
        // these.
        for (ClientModInitializer entrypoint : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            entrypoint.onInitializeClient();
        }
    }

    /** Arguments: the game folder (default run), then the mod jars or folders to load. */
    public static void main(String[] args) throws IOException {
        System.setProperty("fabric.gameDir", args.length > 0 ? args[0] : "run");
        if (args.length > 1) {
            System.setProperty("fabric.addMods", String.join(File.pathSeparator, Arrays.copyOfRange(args, 1, args.length)));
        }
        Launcher launcher = new Launcher(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("quit")) break;
            try {
                launcher.run(line);
            } catch (RuntimeException e) {
                System.out.println("error in '" + line + "': " + e);
            }
        }
    }

    public void run(String line) {
        String[] a = line.trim().split("\\s+");
        switch (a[0]) {
            case "window" -> {
                client.method_22683().setScaledSize(integer(a, 1), integer(a, 2));
                if (client.field_1755 != null) client.method_1507(client.field_1755);
            }
            case "join" -> join(text(a, 1));
            case "pos" -> {
                class_746 player = player();
                player.x = number(a, 1);
                player.y = number(a, 2);
                player.z = number(a, 3);
            }
            case "yaw" -> player().yaw = (float) number(a, 1);
            case "move" -> move(text(a, 1), on(a, 2));
            case "equip" -> equip(text(a, 1), a);
            case "effect" -> {
                class_2960 id = id(text(a, 1));
                class_1291 type = class_7923.field_41174.get(id);
                if (type == null) type = class_7923.field_41174.register(id, new class_1291());
                player().effects.add(new class_1293(new class_6880<>(type, java.util.Optional.empty()), integer(a, 2), integer(a, 3)));
            }
            case "attack" -> player().lastAttackTime = ticks;
            case "hold" -> (switch (text(a, 1)) {
                case "attack" -> client.field_1690.field_1886;
                case "use" -> client.field_1690.field_1904;
                default -> throw new IllegalArgumentException("hold attack|use on|off");
            }).setPressed(on(a, 2));
            case "other" -> other(text(a, 1), number(a, 2), number(a, 3), number(a, 4));
            case "light" -> world().setLight(integer(a, 1), integer(a, 2));
            case "biome" -> world().setBiome(class_638.biome(id(text(a, 1))));
            case "key" -> class_304.onKeyPressed(integer(a, 1));
            case "tick" -> {
                for (int i = a.length > 1 ? integer(a, 1) : 1; i > 0; i--) {
                    ticks++;
                    // Only the end-of-tick event fires; START_CLIENT_TICK is never invoked, and
                    // the world and players do not advance between ticks.
                    ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
                }
            }
            // The double-click flag is always false here, unlike the game.
            case "click" -> screen().method_25402(mouse(a), false);
            case "drag" -> {
                double lastX = mouseX, lastY = mouseY;
                class_11909 click = mouse(a);
                screen().method_25403(click, mouseX - lastX, mouseY - lastY);
            }
            case "release" -> screen().method_25406(mouse(a));
            case "scroll" -> screen().method_25401(number(a, 1), number(a, 2), 0, number(a, 3));
            // The screen closes without consulting method_25421; Minecraft closes on Escape only
            // when that returns true.
            case "esc" -> screen().method_25419();
            case "screen" -> printScreen();
            case "fps" -> client.frameTicks = 20f / (float) number(a, 1);
            case "frame" -> {
                File file = new File(text(a, 1));
                try {
                    if (file.getAbsoluteFile().getParentFile() != null) file.getAbsoluteFile().getParentFile().mkdirs();
                    ImageIO.write(frame().image(), "png", file);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                out.println("wrote " + file);
            }
            default -> throw new IllegalArgumentException("unknown command " + a[0]);
        }
    }

    /** Draws one frame: the HUD layers in their order, then the open screen. */
    public class_332 frame() {
        BufferedImage image = new BufferedImage(client.method_22683().method_4486(), client.method_22683().method_4502(),
            BufferedImage.TYPE_INT_ARGB);
        class_332 context = new class_332(image);
        // A solid fill takes the place where Minecraft would draw the world.
        context.method_25294(0, 0, image.getWidth(), image.getHeight(), 0xFF5F7F9F);
        HudElementRegistry.renderAll(context, client.method_61966());
        // The screen always gets a delta of 1, unlike the game, which passes the frame's tick
        // progress.
        if (client.field_1755 != null) client.field_1755.method_25394(context, (int) mouseX, (int) mouseY, 1f);
        return context;
    }

    private void join(String address) {
        class_638 world = new class_638();
        class_634 connection = new class_634();
        if (client.field_1724 == null) client.field_1724 = new class_746(profile("Player"));
        world.method_18456().add(client.field_1724);
        connection.method_2880().add(new class_640(profile("Player")));
        client.connect(world, connection, address.equals("singleplayer") ? null : new class_642(address));
        // Only JOIN fires here. INIT is never invoked, and no command leaves a world, so
        // DISCONNECT never fires either.
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, new PacketSender() {}, client);
    }

    private void other(String name, double x, double y, double z) {
        class_742 other = null;
        for (class_742 p : world().method_18456()) {
            if (p.method_5667().equals(profile(name).id())) other = p;
        }
        if (other == null) {
            other = new class_742(profile(name));
            world().method_18456().add(other);
            client.method_1562().method_2880().add(new class_640(profile(name)));
        }
        other.x = x;
        other.y = y;
        other.z = z;
    }

    private void move(String state, boolean on) {
        class_746 player = player();
        switch (state) {
            case "sprint" -> player.sprinting = on;
            case "sneak" -> player.sneaking = on;
            case "swim" -> player.swimming = on;
            case "glide" -> player.gliding = on;
            case "fly" -> player.method_31549().field_7479 = on;
            default -> throw new IllegalArgumentException("move sprint|sneak|swim|glide|fly on|off");
        }
    }

    private void equip(String slotName, String[] a) {
        class_1304 slot = switch (slotName) {
            case "head" -> class_1304.field_6169;
            case "chest" -> class_1304.field_6174;
            case "legs" -> class_1304.field_6172;
            case "feet" -> class_1304.field_6166;
            case "mainhand" -> class_1304.field_6173;
            case "offhand" -> class_1304.field_6171;
            default -> throw new IllegalArgumentException("equip head|chest|legs|feet|mainhand|offhand NAME MAX DAMAGE, or none");
        };
        player().equip(slot, text(a, 2).equals("none") ? class_1799.field_8037
            : new class_1799(text(a, 2).replace('_', ' '), integer(a, 3), integer(a, 4)));
    }

    private void printScreen() {
        class_437 screen = client.field_1755;
        if (screen == null) {
            out.println("screen: none");
            return;
        }
        out.println("screen: " + screen.getClass().getSimpleName());
        for (class_339 w : screen.children()) {
            out.printf(Locale.ROOT, "  [%s] x=%d y=%d w=%d h=%d %s%n", class_327.visible(w.method_25369().getString()), w.getX(), w.getY(),
                w.getWidth(), w.getHeight(), w.field_22763 ? "active" : "inactive");
        }
    }

    private class_11909 mouse(String[] a) {
        mouseX = number(a, 1);
        mouseY = number(a, 2);
        return new class_11909(mouseX, mouseY, new class_11910(a.length > 3 ? integer(a, 3) : 0));
    }

    private class_437 screen() {
        if (client.field_1755 == null) throw new IllegalStateException("no screen is open");
        return client.field_1755;
    }

    private class_746 player() {
        if (client.field_1724 == null) throw new IllegalStateException("no player: join first");
        return client.field_1724;
    }

    private class_638 world() {
        if (client.field_1687 == null) throw new IllegalStateException("no world: join first");
        return client.field_1687;
    }

    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    private static class_2960 id(String text) {
        int colon = text.indexOf(':');
        return colon < 0 ? class_2960.method_60656(text) : class_2960.method_60655(text.substring(0, colon), text.substring(colon + 1));
    }

    private static String text(String[] a, int i) {
        if (i >= a.length) throw new IllegalArgumentException("missing argument " + i + " of " + a[0]);
        return a[i];
    }

    private static int integer(String[] a, int i) { return Integer.parseInt(text(a, i)); }

    private static double number(String[] a, int i) { return Double.parseDouble(text(a, i)); }

    private static boolean on(String[] a, int i) {
        return switch (text(a, i)) {
            case "on" -> true;
            case "off" -> false;
            default -> throw new IllegalArgumentException("expected on or off: " + a[i]);
        };
    }
}
