/*
 * Keeps one lazily created settings object, read with Gson from autowaterdrop.json in the game
 * directory's config folder. The first get() call loads it, and reload() replaces it with a fresh
 * read. A missing file is created with the defaults. An unreadable or malformed file falls back to
 * defaults without being overwritten. The public fields are the tunables that other code reads
 * through get().
 */
package org.ZalviRix.autowaterdrop.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

public class AutoWaterDropConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "autowaterdrop.json";

    private static AutoWaterDropConfig instance;

    /**
     * Gson maps each public field to a JSON key of the same name, so renaming a field makes older
     * files lose that setting. Keys absent from a file keep these initializer defaults, because
     * Gson builds the object through the no-argument constructor.
     */
    public boolean enabled = true;
    public double baseFallDistanceToArm = 4.0;
    public double maxDynamicArmReduction = 2.6;
    public double horizontalSpeedArmFactor = 2.2;
    public double verticalSpeedArmFactor = 0.75;
    public double maxPlaceReachBuffer = 0.15;
    public int placePassesNormal = 1;
    public int placePassesPanic = 2;
    public double[] predictiveLookaheadTicks = new double[]{0.0, 1.0, 2.0, 3.5, 5.0, 7.0, 9.0};
    public int panicFallDistance = 30;
    public double panicVerticalSpeed = 2.4;
    public int pickupTimeoutTicks = 50;
    public int pickupSourceRadius = 1;
    public int pickupSourceVertical = 1;
    public int hudMessageDurationTicks = 400;
    public int hudMessageFadeTicks = 40;
    public int hudCornerMargin = 8;
    public long noBucketReminderIntervalMs = 60000L;

    private AutoWaterDropConfig() {}

    public static AutoWaterDropConfig get() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    public static void reload() {
        instance = load();
    }

    private static AutoWaterDropConfig load() {
        Path configDir = Minecraft.getInstance().gameDirectory.toPath().resolve("config");
        Path configFile = configDir.resolve(FILE_NAME);

        // The defaults are written out so there is a file to edit. If that write fails, the
        // in-memory defaults are still returned.
        if (!Files.exists(configFile)) {
            AutoWaterDropConfig defaults = new AutoWaterDropConfig();
            defaults.save(configDir);
            return defaults;
        }

        try {
            String json = Files.readString(configFile);
            AutoWaterDropConfig cfg = GSON.fromJson(json, AutoWaterDropConfig.class);
            // Gson returns null for empty or whitespace-only input, so an empty file yields
            // defaults instead of a null instance.
            if (cfg == null) {
                cfg = new AutoWaterDropConfig();
            }
            return cfg;
        } catch (Exception e) {
            System.err.println("[autowaterdrop] Could not read " + configFile + ", using the defaults: " + e);
            return new AutoWaterDropConfig();
        }
    }

    public void save() {
        save(Minecraft.getInstance().gameDirectory.toPath().resolve("config"));
    }

    private void save(Path configDir) {
        try {
            // The config folder is created if needed, so saving works on a fresh game directory.
            Files.createDirectories(configDir);
            Path configFile = configDir.resolve(FILE_NAME);
            Files.writeString(configFile, GSON.toJson(this));
        } catch (IOException ignored) {
        }
    }
}
