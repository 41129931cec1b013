package com.fentetra.warpfield;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_437;
import standin.Launcher;

/** Starts the mod through the launcher, once per test JVM, and finds and clicks screen widgets. */
public final class TestGame {
    public static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("warpfield");

    private TestGame() {}

    /** Empties the game's config folder; call before start to lay down files of one's own. */
    public static void clearConfig() throws IOException {
        Path root = FabricLoader.getInstance().getConfigDir();
        if (!Files.exists(root)) return;
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }

    /** Starts the mod on an empty config folder, then runs these launcher commands. */
    public static Launcher start(String... commands) throws IOException {
        clearConfig();
        Launcher game = new Launcher(System.out);
        for (String command : commands) game.run(command);
        return game;
    }

    public static class_437 screen() {
        return class_310.method_1551().field_1755;
    }

    /** The open screen's widget with this label, or this name before its ": value" or " [state]". */
    public static class_339 widget(String label) {
        for (class_339 w : screen().children()) {
            String text = w.method_25369().getString().replaceAll("§.", "");
            if (text.equals(label) || text.startsWith(label + ":") || text.startsWith(label + " [")) return w;
        }
        throw new AssertionError("no widget " + label + " on " + screen());
    }

    /**
     * Clicks the widget at a fraction of its width, on screen: the menu and settings screens lay
     * their widgets out in a virtual space that is drawn at 0.75, scrolled by scroll.
     */
    public static void click(Launcher game, String label, double along, int scroll) {
        class_339 w = widget(label);
        double x = (w.getX() + along * w.getWidth()) * 0.75, y = (w.getY() + w.getHeight() / 2.0 - scroll) * 0.75;
        game.run("click " + x + " " + y);
        if (screen() != null) game.run("release " + x + " " + y);
    }

    public static void click(Launcher game, String label) {
        click(game, label, 0.5, 0);
    }

    /** Opens the HUD menu with F8 and a tick, then an element's settings from its button. */
    public static void openSettings(Launcher game, String element) {
        game.run("key 297");
        game.run("tick");
        click(game, element);
    }

    /** Opens an element's settings, clicks these widgets in turn, and goes back to the game. */
    public static void configure(Launcher game, String element, String... widgets) {
        openSettings(game, element);
        for (String widget : widgets) click(game, widget);
        game.run("esc");
        game.run("esc");
    }

    /** Whether any pixel within 1 px of (x, y) differs between the two images. */
    public static boolean differs(BufferedImage a, BufferedImage b, int x, int y) {
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                if (a.getRGB(x + dx, y + dy) != b.getRGB(x + dx, y + dy)) return true;
            }
        }
        return false;
    }
}
