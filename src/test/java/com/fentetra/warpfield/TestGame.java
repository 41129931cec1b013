package com.fentetra.warpfield;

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

    public static Launcher start() {
        return new Launcher(System.out);
    }

    public static class_437 screen() {
        return class_310.method_1551().field_1755;
    }

    /** The open screen's first widget whose label starts with this text. */
    public static class_339 widget(String label) {
        for (class_339 w : screen().children()) {
            if (w.method_25369().getString().replaceAll("§.", "").startsWith(label)) return w;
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
        game.run("release " + x + " " + y);
    }

    public static void click(Launcher game, String label) {
        click(game, label, 0.5, 0);
    }
}
