// Stand-in for Fabric Loader. It puts the mods named by the system property fabric.addMods (jars
// or folders, split by the path separator) on a class loader over the game's class path, finds
// every fabric.mod.json there, and serves the game folder (system property fabric.gameDir,
// default "run"), its config folder, the mod containers and their client entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public final class FabricLoader {
    private static FabricLoader instance;

    private final Path gameDir;
    private final ClassLoader classLoader;
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private FabricLoader(Path gameDir, ClassLoader parent, String addMods) throws IOException {
        this.gameDir = gameDir.toAbsolutePath();
        List<URL> urls = new ArrayList<>();
        if (addMods != null) {
            for (String mod : addMods.split(File.pathSeparator)) {
                if (!mod.isBlank()) urls.add(Path.of(mod).toUri().toURL());
            }
        }
        this.classLoader = urls.isEmpty() ? parent : new URLClassLoader(urls.toArray(new URL[0]), parent);
        for (URL url : Collections.list(classLoader.getResources("fabric.mod.json"))) {
            JsonObject json;
            try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                json = JsonParser.parseReader(in).getAsJsonObject();
            }
            List<String> client = new ArrayList<>();
            JsonObject entrypoints = json.getAsJsonObject("entrypoints");
            JsonArray clientArray = entrypoints != null ? entrypoints.getAsJsonArray("client") : null;
            // Each client entrypoint is read as a plain class name; Fabric Loader also accepts
            // objects with an adapter and a value, which getAsString here does not.
            if (clientArray != null) clientArray.forEach(e -> client.add(e.getAsString()));
            String id = json.get("id").getAsString();
            mods.putIfAbsent(id, new ModContainer(id, rootOf(url), client));
        }
    }

    /** The folder holding fabric.mod.json, or the root of the jar holding it. */
    private static Path rootOf(URL url) throws IOException {
        try {
            URI uri = url.toURI();
            if ("jar".equals(uri.getScheme())) {
                try {
                    return FileSystems.getFileSystem(uri).getPath("/");
                } catch (FileSystemNotFoundException e) {
                    return FileSystems.newFileSystem(uri, Map.of()).getPath("/");
                }
            }
            return Path.of(uri).getParent();
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
    }

    public static synchronized FabricLoader getInstance() {
        if (instance == null) {
            try {
                instance = new FabricLoader(Path.of(System.getProperty("fabric.gameDir", "run")),
                    Thread.currentThread().getContextClassLoader(), System.getProperty("fabric.addMods"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }

    /**
     * Fabric Loader creates the config folder when it is missing, while this stub only resolves
     * the path.
     */
    public Path getConfigDir() { return gameDir.resolve("config"); }

    public Optional<ModContainer> getModContainer(String id) { return Optional.ofNullable(mods.get(id)); }

    public Collection<ModContainer> getAllMods() { return mods.values(); }

    /** Creates each mod's entrypoints of this key, in mod order, through the mods' class loader. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        // Any key but client gives an empty list here, whereas Fabric Loader serves every
        // entrypoint key a mod declares.
        if (!"client".equals(key)) return List.of();
        List<T> result = new ArrayList<>();
        for (ModContainer mod : mods.values()) {
            for (String className : mod.clientEntrypoints) {
                try {
                    result.add(type.cast(Class.forName(className, true, classLoader)
                        .getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + className + " of " + mod.getId(), e);
                }
            }
        }
        return result;
    }
}
