package com.fentetra.warpfield.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.fentetra.warpfield.api.HudElement;
import com.fentetra.warpfield.api.HudElementRegistry;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Manages HUD profile sets — named collections of all HUD configuration files.
 *
 * Profiles are stored as directories under config/warpfield/profiles/{name}/
 * and contain copies of the JSON config files in config/warpfield/.
 *
 * Per-server profile mapping stored in config/warpfield/server_profiles.json:
 *   { "play.alpha.example": "ranked", "hub.beta.example": "casual" }
 */
public final class ProfileManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * These paths are resolved once, when the class loads.
     */
    private static final Path WARPFIELD_DIR = FabricLoader.getInstance().getConfigDir().resolve("warpfield");
    private static final Path PROFILES_DIR = WARPFIELD_DIR.resolve("profiles");
    private static final Path SERVER_MAP_FILE = WARPFIELD_DIR.resolve("server_profiles.json");
    private static final Path ACTIVE_PROFILE_FILE = WARPFIELD_DIR.resolve("active_profile.txt");

    /**
     * This caches the active name. Null means it has not been read yet or that no profile is
     * active; it is filled lazily from the file.
     */
    private static String activeProfile = null;
    private static Map<String, String> serverProfileMap = null;

    private ProfileManager() {}

    // ── Profile CRUD ──────────────────────────────────────────────────────────

    /** Get all available profile names. */
    public static List<String> listProfiles() {
        List<String> names = new ArrayList<>();
        // A missing profiles directory yields an empty list instead of an error.
        if (!Files.isDirectory(PROFILES_DIR)) return names;
        try (Stream<Path> stream = Files.list(PROFILES_DIR)) {
            // Sorting gives cycleProfile a stable order. The list holds directory names, which are
            // the sanitised forms.
            stream.filter(Files::isDirectory)
                  .map(p -> p.getFileName().toString())
                  .sorted()
                  .forEach(names::add);
        } catch (IOException e) {
            System.err.println("[WarpField/Profiles] Failed to list profiles: " + e.getMessage());
        }
        return names;
    }

    /**
     * Save the current state as a named profile.
     * Copies all current config JSON files into the profile directory.
     */
    public static void saveProfile(String name) {
        // The directory name is sanitised, so "my profile!" becomes my_profile_, and different
        // names can share one directory.
        Path profileDir = PROFILES_DIR.resolve(sanitizeName(name));
        try {
            Files.createDirectories(profileDir);

            // Copy all JSON files from the warpfield config dir
            try (Stream<Path> stream = Files.list(WARPFIELD_DIR)) {
                // Only top-level .json files are copied. server_profiles.json is left out so the
                // server mapping stays the same across profiles, and active_profile.txt is
                // excluded by its suffix.
                stream.filter(p -> p.toString().endsWith(".json"))
                      .filter(p -> !p.getFileName().toString().equals("server_profiles.json"))
                      .forEach(src -> {
                          try {
                              // An existing copy in the profile is overwritten.
                              Files.copy(src, profileDir.resolve(src.getFileName()),
                                  StandardCopyOption.REPLACE_EXISTING);
                          } catch (IOException e) {
                              System.err.println("[WarpField/Profiles] Failed to copy " +
                                  src.getFileName() + ": " + e.getMessage());
                          }
                      });
            }

            // The raw, unsanitised name is recorded, even if some copies failed.
            setActiveProfileName(name);
        } catch (IOException e) {
            System.err.println("[WarpField/Profiles] Failed to save profile '" + name + "': " + e.getMessage());
        }
    }

    /**
     * Load a profile — copies the profile's JSON files into the config dir,
     * then reloads all HUD elements.
     */
    public static void loadProfile(String name) {
        Path profileDir = PROFILES_DIR.resolve(sanitizeName(name));
        if (!Files.isDirectory(profileDir)) {
            System.err.println("[WarpField/Profiles] Profile '" + name + "' not found");
            return;
        }

        try (Stream<Path> stream = Files.list(profileDir)) {
            // Files are copied over the live config. Config files that the profile lacks are left
            // as they are.
            stream.filter(p -> p.toString().endsWith(".json"))
                  .forEach(src -> {
                      try {
                          Files.copy(src, WARPFIELD_DIR.resolve(src.getFileName()),
                              StandardCopyOption.REPLACE_EXISTING);
                      } catch (IOException e) {
                          System.err.println("[WarpField/Profiles] Failed to restore " +
                              src.getFileName() + ": " + e.getMessage());
                      }
                  });
        } catch (IOException e) {
            System.err.println("[WarpField/Profiles] Failed to load profile '" + name + "': " + e.getMessage());
        }

        // This is reached even when listing the profile failed, so the name becomes active
        // regardless.
        setActiveProfileName(name);

        // Reload the global settings and all HUD elements from the new config files
        GlobalHudConfig.load();
        HudElementRegistry.getElements().forEach(HudElement::loadConfig);
    }

    /** Delete a profile. */
    public static void deleteProfile(String name) {
        Path profileDir = PROFILES_DIR.resolve(sanitizeName(name));
        if (!Files.isDirectory(profileDir)) return;

        try {
            // Recursively delete the profile directory
            Files.walkFileTree(profileDir, new SimpleFileVisitor<>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                    // Files are deleted as they are visited. Each directory is deleted in
                    // postVisitDirectory, after its contents are gone.
                    Files.delete(file);
                    return FileVisitResult.CONTINUE;
                }
                @Override
                public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
                    Files.delete(dir);
                    return FileVisitResult.CONTINUE;
                }
            });
        } catch (IOException e) {
            System.err.println("[WarpField/Profiles] Failed to delete profile '" + name + "': " + e.getMessage());
        }

        // This compares the sanitised names, as the active profile's raw name names the same
        // directory.
        String active = getActiveProfileName();
        if (active != null && sanitizeName(name).equals(sanitizeName(active))) {
            setActiveProfileName(null);
        }
    }

    /**
     * Cycle to the next profile in the list.
     * Returns the name of the newly activated profile.
     */
    public static String cycleProfile() {
        List<String> profiles = listProfiles();
        if (profiles.isEmpty()) return null;

        String current = getActiveProfileName();
        int idx = current != null ? profiles.indexOf(sanitizeName(current)) : -1;
        // An index of -1, meaning no active profile or one not in the list, wraps to the first
        // profile. With 3 profiles, index 2 wraps to 0.
        int next = (idx + 1) % profiles.size();
        String nextName = profiles.get(next);
        loadProfile(nextName);
        return nextName;
    }

    /** Get the currently active profile name. */
    public static String getActiveProfileName() {
        if (activeProfile == null) {
            try {
                if (Files.exists(ACTIVE_PROFILE_FILE)) {
                    // The file is trimmed, and an empty file means no active profile.
                    activeProfile = Files.readString(ACTIVE_PROFILE_FILE).trim();
                    if (activeProfile.isEmpty()) activeProfile = null;
                }
            } catch (IOException ignored) {}
        }
        return activeProfile;
    }

    private static void setActiveProfileName(String name) {
        activeProfile = name;
        try {
            Files.createDirectories(WARPFIELD_DIR);
            // Null is written as an empty file, which getActiveProfileName reads back as null.
            Files.writeString(ACTIVE_PROFILE_FILE, name != null ? name : "");
        } catch (IOException ignored) {}
    }

    // ── Per-server profile mapping ─────────────────────────────────────────────

    /** Get the profile name mapped to a server address, or null if unmapped. */
    public static String getServerProfile(String serverAddress) {
        loadServerMap();
        // Lookups use the normalised address, so case and surrounding spaces do not matter.
        return serverProfileMap.get(normalizeAddress(serverAddress));
    }

    /** Map a server address to a profile. Pass null to clear the mapping. */
    public static void setServerProfile(String serverAddress, String profileName) {
        loadServerMap();
        if (profileName == null) {
            serverProfileMap.remove(normalizeAddress(serverAddress));
        } else {
            serverProfileMap.put(normalizeAddress(serverAddress), profileName);
        }
        saveServerMap();
    }

    /**
     * Called when joining a server. Auto-loads the mapped profile if one exists.
     */
    public static void onServerJoin(String serverAddress) {
        String profile = getServerProfile(serverAddress);
        if (profile != null) {
            List<String> existing = listProfiles();
            // A mapping to a profile whose directory no longer exists is ignored but kept.
            if (existing.contains(sanitizeName(profile))) {
                loadProfile(profile);
                System.out.println("[WarpField/Profiles] Auto-loaded profile '" + profile +
                    "' for server " + serverAddress);
            }
        }
    }

    // ── Internal helpers ──────────────────────────────────────────────────────

    private static void loadServerMap() {
        // The map is read from disk only once; later edits to the file are not seen.
        if (serverProfileMap != null) return;
        serverProfileMap = new HashMap<>();
        try {
            if (Files.exists(SERVER_MAP_FILE)) {
                String json = Files.readString(SERVER_MAP_FILE);
                Map<String, String> loaded = GSON.fromJson(json,
                    new TypeToken<Map<String, String>>(){}.getType());
                // Gson gives null for an empty file; in that case the empty map is kept.
                if (loaded != null) serverProfileMap = loaded;
            }
        } catch (IOException | JsonParseException e) {
            System.err.println("[WarpField/Profiles] Failed to load server map: " + e.getMessage());
        }
    }

    private static void saveServerMap() {
        try {
            Files.createDirectories(WARPFIELD_DIR);
            Files.writeString(SERVER_MAP_FILE, GSON.toJson(serverProfileMap));
        } catch (IOException e) {
            System.err.println("[WarpField/Profiles] Failed to save server map: " + e.getMessage());
        }
    }

    private static String sanitizeName(String name) {
        return name.replaceAll("[^a-zA-Z0-9_\\-]", "_");
    }

    private static String normalizeAddress(String address) {
        // A null address maps to the key "singleplayer".
        if (address == null) return "singleplayer";
        return address.toLowerCase().trim();
    }
}
