package com.fentetra.warpfield.core;

import com.fentetra.warpfield.api.HudElement;
import com.fentetra.warpfield.api.HudElementRegistry;
import com.fentetra.warpfield.api.WarpFieldModule;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Classpath scanner that discovers all classes annotated with
 * {@link WarpFieldModule} and auto-registers them.
 *
 * Annotated HudElement implementations are picked up at init time without
 * calling {@code HudElementRegistry.register()} manually.
 *
 * The scanner walks the package tree under {@code com.fentetra.warpfield}
 * in each of the mod's root paths.
 */
public final class ModuleScanner {

    private static final Logger LOGGER = LoggerFactory.getLogger("WarpField");
    private static final String BASE_PACKAGE = "com.fentetra.warpfield";
    /**
     * A slash-separated form for resolving inside each root path, here com/fentetra/warpfield.
     */
    private static final String BASE_PATH = BASE_PACKAGE.replace('.', '/');

    private ModuleScanner() {}

    /**
     * Scan the mod's classpath root for {@link WarpFieldModule}-annotated
     * classes and register them as HudElements.
     */
    public static void discoverAndRegister() {
        List<Class<?>> candidates = findAnnotatedClasses();
        int count = 0;

        for (Class<?> clazz : candidates) {
            try {
                // An annotated class that is not a HudElement is logged and skipped rather than
                // treated as an error.
                if (!HudElement.class.isAssignableFrom(clazz)) {
                    LOGGER.warn("[WarpField] @WarpFieldModule on {} but it doesn't implement HudElement — skipping", clazz.getName());
                    continue;
                }

                // This needs a no-argument constructor. Any failure here, or in the next lines, is
                // logged and only that class is skipped, so one faulty module does not stop the
                // others.
                HudElement element = (HudElement) clazz.getDeclaredConstructor().newInstance();
                // Config is loaded before registering, so the registry never holds an element with
                // defaults that have not been loaded.
                element.loadConfig();
                HudElementRegistry.register(element);
                LOGGER.info("[WarpField] Registered module: {} ({})", element.getId(), clazz.getSimpleName());
                count++;
            } catch (Exception e) {
                LOGGER.error("[WarpField] Failed to instantiate module {}: {}", clazz.getName(), e.getMessage());
            }
        }

        LOGGER.info("[WarpField] Module discovery complete — {} module(s) registered", count);
    }

    /**
     * Walk the mod's corresponding classpath directory looking for .class files,
     * then check each one for the {@link WarpFieldModule} annotation.
     */
    private static List<Class<?>> findAnnotatedClasses() {
        List<Class<?>> result = new ArrayList<>();

        try {
            // Get the ModContainer for our own mod
            ModContainer modContainer = FabricLoader.getInstance().getModContainer("warpfield")
                .orElse(null);
            // Without the container, nothing is scanned and no module gets registered.
            if (modContainer == null) {
                LOGGER.error("[WarpField] Could not find own mod container for scanning");
                return result;
            }

            // Walk the base package in each root path of the mod
            for (Path rootPath : modContainer.getRootPaths()) {
                Path basePath = rootPath.resolve(BASE_PATH);
                // Roots that do not contain the base package are skipped.
                if (!Files.exists(basePath)) continue;

                Files.walkFileTree(basePath, new SimpleFileVisitor<>() {
                    @Override
                    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                        // Separators are normalised before the suffix test, in case the platform
                        // uses backslashes.
                        String fileName = file.toString();
                        // Normalize path separators (Windows support)
                        fileName = fileName.replace('\\', '/');
                        if (fileName.endsWith(".class")) {
                            // Convert path to class name
                            String relativePath = rootPath.relativize(file).toString();
                            relativePath = relativePath.replace('\\', '/');
                            // The path is made relative to the root, not to basePath, so the full
                            // package is kept. For example,
                            // com/fentetra/warpfield/hud/Foo.class becomes
                            // com.fentetra.warpfield.hud.Foo, and a nested Outer$Inner.class
                            // keeps its $ form. The replace does not change the length, so the
                            // substring bounds stay valid.
                            String className = relativePath
                                .replace('/', '.')
                                .substring(0, relativePath.length() - ".class".length());

                            // The class is loaded with initialize=false, so scanning alone does
                            // not run static initialisers. Classes that fail to load are passed
                            // over.
                            try {
                                Class<?> clazz = Class.forName(className, false,
                                    ModuleScanner.class.getClassLoader());
                                if (clazz.isAnnotationPresent(WarpFieldModule.class)) {
                                    result.add(clazz);
                                }
                            } catch (ClassNotFoundException | LinkageError | RuntimeException ignored) {
                                // Skip classes that cannot be loaded
                            }
                        }
                        return FileVisitResult.CONTINUE;
                    }
                });
            }
        } catch (IOException e) {
            // An I/O error stops the walk, but classes found before it are still returned.
            LOGGER.error("[WarpField] Error during module scanning: {}", e.getMessage());
        }

        return result;
    }
}
