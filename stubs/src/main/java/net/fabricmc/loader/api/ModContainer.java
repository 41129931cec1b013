// Stand-in for Fabric Loader's ModContainer: one mod found by its fabric.mod.json.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

public final class ModContainer {
    private final String id;
    private final Path rootPath;
    final List<String> clientEntrypoints;

    ModContainer(String id, Path rootPath, List<String> clientEntrypoints) {
        this.id = id;
        this.rootPath = rootPath;
        this.clientEntrypoints = clientEntrypoints;
    }

    public String getId() { return id; }

    /** The folder or jar that holds the mod's fabric.mod.json. */
    public List<Path> getRootPaths() { return List.of(rootPath); }
}
