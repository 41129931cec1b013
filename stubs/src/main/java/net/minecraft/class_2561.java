// Stand-in for Minecraft's Text: a literal string, or a key translated through the
// assets/<namespace>/lang/en_us.json files of the loaded mods (the key itself when none has it).
package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

public final class class_2561 {
    private static Map<String, String> translations;

    private final String literal;
    private final String key;

    private class_2561(String literal, String key) {
        this.literal = literal;
        this.key = key;
    }

    public static class_2561 method_43470(String literal) { return new class_2561(literal, null); }

    public static class_2561 method_43471(String key) { return new class_2561(null, key); }

    public String getString() { return key == null ? literal : translations().getOrDefault(key, key); }

    private static synchronized Map<String, String> translations() {
        // The translation table is built once, on first use, and kept for the whole run. Minecraft
        // rebuilds its translations on every resource reload, so a lang file changed after the
        // first lookup is not seen here.
        if (translations == null) {
            translations = new HashMap<>();
            try {
                for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
                    for (Path root : mod.getRootPaths()) {
                        Path assets = root.resolve("assets");
                        if (!Files.isDirectory(assets)) continue;
                        try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(assets)) {
                            for (Path namespace : namespaces) {
                                Path lang = namespace.resolve("lang/en_us.json");
                                if (Files.exists(lang)) translations.putAll(new Gson().fromJson(
                                    Files.readString(lang), new TypeToken<Map<String, String>>() {}.getType()));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return translations;
    }
}
