/*
 * Starts the example host in a fresh class loader for each run and drives the mod through a script
 * of text commands, returning everything the host and game print. Most tests then search that
 * output for the lines the stub game writes on each bucket use, swap, landing and HUD frame. The
 * settings tests instead build a game object in the test's own loader and call the config class
 * directly. The JUnit temporary folder is the game directory, so each test starts with no settings
 * file unless the test writes one.
 */
package org.ZalviRix.autowaterdrop;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

import org.ZalviRix.autowaterdrop.client.AutoWaterDropClient;
import org.ZalviRix.autowaterdrop.client.AutoWaterDropConfig;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Plays the mod through the example host, as a player would, and reads what the game prints. */
class AutoWaterDropTest {
    /** A stone floor at y=60, the player at y=80 holding stone in hotbar slot 2. */
    private static final String FALL = "fill -3 60 -3 3 60 3 stone\nplayer 0 80 0\nitem 2 stone\nselect 2";
    /**
     * Landing on top of the stone layer at y=60 puts the feet at 61.00, and landing in water
     * leaves full health.
     */
    private static final String SAVED = "landed at 0.00 61.00 0.00 in water: 0 damage, health 20.0";
    /**
     * Without the water the same fall costs 16 points, so health drops from 20 to 4.
     */
    private static final String HURT = "landed at 0.00 61.00 0.00: 16 damage, health 4.0";

    /**
     * JUnit gives each test a new empty folder here, which serves as both the game directory and
     * the home of the settings file.
     */
    @TempDir
    Path dir;

    /**
     * Runs the host in a class loader of its own, so that the mod's static state starts new as in
     * a new game; settings, when not null, are written to the settings file first.
     */
    private String run(String mode, String settings, String... commands) throws Exception {
        // The file has to exist before the host starts, because the mod reads its settings during
        // start-up.
        if (settings != null) {
            Files.createDirectories(settingsFile().getParent());
            Files.writeString(settingsFile(), settings);
        }
        List<URL> urls = new ArrayList<>();
        // The test-classes entry is left out, so the new loader sees the mod, the host and the
        // stubs but not this test class.
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
            if (!entry.endsWith("test-classes")) urls.add(Path.of(entry).toUri().toURL());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ClassLoader testLoader = Thread.currentThread().getContextClassLoader();
        // With the platform loader as parent, no class on the application class path is shared
        // with the test's loader, so every mod and game class, with its statics, loads anew for
        // each run.
        try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
            // The host's classes are set as the thread's context loader for the run, and the
            // finally block below puts the test's loader back even when the host throws.
            Thread.currentThread().setContextClassLoader(loader);
            // Reflection is needed because the host class in the new loader is not the same class
            // that the test's loader could link to.
            loader.loadClass("examplehost.ExampleHost")
                    .getMethod("run", String.class, Path.class, BufferedReader.class, PrintStream.class)
                    .invoke(null, mode, dir, new BufferedReader(new StringReader(String.join("\n", commands))),
                            new PrintStream(out, true, UTF_8));
        } finally {
            Thread.currentThread().setContextClassLoader(testLoader);
        }
        return out.toString(UTF_8);
    }

    /**
     * The same relative path is used when the test builds a game directly on dir, so both ways
     * reach one file.
     */
    private Path settingsFile() { return dir.resolve("config/autowaterdrop.json"); }

    /** The lines of each `hud` frame. */
    private static String[] frames(String out) { return out.split("hud: "); }

    @Test
    void fabricStartTogglesWithF() throws Exception {
        // The first press turns the default ON state OFF, and the second frame checks that two
        // more presses before one tick still show OFF.
        String[] frames = frames(run("fabric", null, "key F", "tick", "hud", "key F", "key F", "tick", "hud"));
        assertTrue(frames[1].contains("AutoWaterDrop: OFF | Bucket: none"), frames[1]);
        assertTrue(frames[1].contains("#FFFFFFFF AutoWaterDrop: OFF\n"), frames[1]);
        assertTrue(frames[2].contains("AutoWaterDrop: OFF | Bucket: none"), frames[2]);
        // Toggling writes the new state back to the settings file straight away.
        assertTrue(Files.readString(settingsFile()).contains("\"enabled\": false"));
    }

    @Test
    void neoForgeStartTogglesWithG() throws Exception {
        // In NeoForge mode F does nothing and G is the toggle, so the first frame is still ON and
        // the second is OFF.
        String[] frames = frames(run("neoforge", null, "key F", "tick", "hud", "key G", "tick", "hud"));
        assertTrue(frames[1].contains("AutoWaterDrop: ON | Bucket: none"), frames[1]);
        assertTrue(frames[2].contains("AutoWaterDrop: OFF | Bucket: none"), frames[2]);
        assertTrue(Files.readString(settingsFile()).contains("\"enabled\": false"));
    }

    @Test
    void clutchFromMainInventory() throws Exception {
        // Slot 12 is in the main inventory, so the bucket has to be swapped into selected hotbar
        // slot 2 before it can be used; 30 ticks cover the fall, the landing and the pickup.
        String out = run("fabric", null, FALL, "item 12 water_bucket", "tick 30", "state");
        assertTrue(out.contains("swap slot 12 with hotbar 2: water_bucket now in hotbar"), out);
        assertTrue(out.contains("placed water at 0 61 0"), out);
        assertTrue(out.contains(SAVED), out);
        assertTrue(out.contains("picked up water at 0 61 0"), out);
        assertTrue(out.contains("swap slot 12 with hotbar 2: stone now in hotbar"), out);
        // After the second swap the inventory matches the start: stone in slot 2, the refilled
        // bucket back in slot 12.
        assertTrue(out.contains("slot 2: stone\nslot 12: water_bucket\n"), out);
        assertTrue(out.contains("water near: none"), out);
    }

    @Test
    void clutchFromHotbarAndOffhand() throws Exception {
        // A bucket already in the hotbar is used by selecting it, with no swap, and slot 2 is
        // selected again afterwards.
        String out = run("fabric", null, FALL, "item 5 water_bucket", "tick 80", "state");
        assertTrue(out.contains("useItem water_bucket MAIN_HAND at 0 60 0 UP, not sneaking: placed water"), out);
        assertTrue(out.contains(SAVED) && out.contains("picked up water"), out);
        assertTrue(out.contains("selected slot 2\nslot 2: stone\nslot 5: water_bucket\n"), out);
        assertFalse(out.contains("swap"), out);

        // An offhand bucket is used with OFF_HAND and refilled in place with an empty-bucket use
        // in the same hand.
        out = run("fabric", null, FALL, "item offhand water_bucket", "tick 80", "state");
        assertTrue(out.contains("useItem water_bucket OFF_HAND at 0 60 0 UP, not sneaking: placed water"), out);
        assertTrue(out.contains(SAVED) && out.contains("useItem bucket OFF_HAND"), out);
        assertTrue(out.contains("offhand: water_bucket"), out);
    }

    @Test
    void modOffLetsTheFallHurt() throws Exception {
        // With the saved setting off, the bucket is never used and the full fall damage lands.
        String out = run("fabric", "{\"enabled\": false}", FALL, "item 12 water_bucket", "tick 80");
        assertFalse(out.contains("placed water"), out);
        assertTrue(out.contains(HURT), out);
    }

    @Test
    void creativePlacesAndKeepsTheBucket() throws Exception {
        // In creative mode the bucket stays full after placing, so nothing is picked up and the
        // source is left in the world.
        String out = run("fabric", null, FALL, "item 5 water_bucket", "creative on", "tick 80", "state");
        assertTrue(out.contains("placed water at 0 61 0") && out.contains(SAVED), out);
        assertFalse(out.contains("picked up") || out.contains("useItem bucket"), out);
        assertTrue(out.contains("selected slot 2\nslot 2: stone\nslot 5: water_bucket\n"), out);
        assertTrue(out.contains("water near: 0 61 0"), out);
    }

    @Test
    void nothingPlacedWhereWaterEvaporates() throws Exception {
        // In the nether the mod does not even aim at a block, so no useItemOn line appears and the
        // fall hurts.
        String out = run("fabric", null, FALL, "item 5 water_bucket", "dimension nether", "tick 80");
        assertFalse(out.contains("useItemOn"), out);
        assertTrue(out.contains(HURT), out);
    }

    @Test
    void sneaksOntoASlab() throws Exception {
        // Replacing the floor with slabs puts the landing at 60.50; the water is placed while
        // sneaking and picked up after the sneak key is let go.
        String out = run("fabric", null, FALL, "fill -3 60 -3 3 60 3 slab", "item 5 water_bucket", "tick 80", "state");
        assertTrue(out.contains("useItem water_bucket MAIN_HAND at 0 60 0 UP, sneaking: placed water at 0 61 0"), out);
        assertTrue(out.contains("landed at 0.00 60.50 0.00 in water: 0 damage"), out);
        assertTrue(out.contains("not sneaking: picked up water") && out.contains("sneak key up"), out);
    }

    @Test
    void noBucketReminder() throws Exception {
        String reminder = "No water bucket to break your fall";
        // With a duration of 5 ticks the reminder shows after the first tick and is gone 10 ticks
        // later; the creative run shows none at all.
        String[] frames = frames(run("fabric", "{\"hudMessageDurationTicks\": 5}", "tick", "hud", "tick 10", "hud"));
        assertTrue(frames[1].contains(reminder), frames[1]);
        assertFalse(frames[2].contains(reminder), frames[2]);

        frames = frames(run("fabric", null, "creative on", "tick", "hud"));
        assertFalse(frames[1].contains(reminder), frames[1]);
    }

    @Test
    void hudStatusFadeAndHiddenGui() throws Exception {
        // The status text has 34 characters, 204 pixels, so it starts at 320 - 8 - 204 = 108 with
        // 6 pixels of padding in the box; after 7 of 10 ticks, 3 are left, and 3/4 of alpha 0x9F
        // is 0x77 while 3/4 of 0xFF is 0xBF.
        String[] frames = frames(run("fabric", "{\"hudMessageDurationTicks\": 10, \"hudMessageFadeTicks\": 4}",
                "item 5 water_bucket", "key F", "tick 7", "hud", "key F1", "hud"));
        // The status is right-aligned 8 pixels from the corner of the 320x240 screen, 6 pixels a character.
        assertTrue(frames[1].contains("fill 102 220 318 235 #9F000000\n  text 108 223 #FFFFFFFF AutoWaterDrop: OFF | Bucket: ready"), frames[1]);
        // Three of its ten ticks left with a fade of four: three quarters of the alpha.
        assertTrue(frames[1].contains("#77000000") && frames[1].contains("#BFFFFFFF AutoWaterDrop: OFF\n"), frames[1]);
        // F1 hides the GUI, so the second frame draws nothing.
        assertTrue(frames[2].startsWith("nothing drawn"), frames[2]);
    }

    @Test
    void settingsMissingValuesBrokenAndReload() throws Exception {
        // Building a game object here sets the game directory that the config reads from, without
        // starting the host; reload then writes a settings file with the defaults.
        new Minecraft(dir.toFile(), new Options());
        AutoWaterDropConfig.reload();
        assertTrue(Files.readString(settingsFile()).contains("\"pickupTimeoutTicks\": 50"));

        Files.writeString(settingsFile(), "{\"enabled\": false, \"pickupTimeoutTicks\": 7}");
        // Changing the file has no effect until reload, so get still returns the earlier value of
        // 50.
        assertEquals(50, AutoWaterDropConfig.get().pickupTimeoutTicks);
        AutoWaterDropConfig.reload();
        assertEquals(7, AutoWaterDropConfig.get().pickupTimeoutTicks);
        // A client object created after the reload takes its enabled state from the reloaded
        // settings.
        assertFalse(new AutoWaterDropClient().isEnabled());

        // Both an empty file and cut-off JSON fall back to the defaults, enabled and a 50-tick
        // timeout.
        for (String broken : new String[]{"", "{\"enabled\": "}) {
            Files.writeString(settingsFile(), broken);
            AutoWaterDropConfig.reload();
            assertTrue(AutoWaterDropConfig.get().enabled);
            assertEquals(50, AutoWaterDropConfig.get().pickupTimeoutTicks);
        }
    }

    @Test
    void datagenWritesNoFile() throws Exception {
        // The mod's data generator adds no output, so the host counts zero files and never creates
        // the output folder.
        assertTrue(run("datagen", null).contains("datagen: 0 files written"));
        assertFalse(Files.exists(dir.resolve("generated")));
    }

    @Test
    void noSwapWhileAContainerIsOpen() throws Exception {
        // With a container open the mod neither swaps the bucket in nor uses it.
        String out = run("fabric", null, FALL, "item 12 water_bucket", "container open", "tick 80");
        assertFalse(out.contains("swap") || out.contains("placed water"), out);
        assertTrue(out.contains(HURT), out);
    }

    @Test
    void noClutchWhenNotInFreeFall() throws Exception {
        // Flying and slow falling both count as not falling freely, so the bucket is never used.
        for (String notFree : new String[]{"flying on", "effect slow_falling on"}) {
            String out = run("fabric", null, FALL, "item 5 water_bucket", notFree, "tick 80");
            assertFalse(out.contains("useItemOn"), out);
            assertTrue(out.contains(HURT), out);
        }
        // Rising 4 blocks into a fall, with a block close below.
        String out = run("fabric", null, FALL, "item 5 water_bucket", "tick 10", "fill 0 72 0 0 72 0 stone",
                "velocity 0 0.3 0", "tick 2");
        // Moving upward at 0.3 with stone only a short way below still gives no use, because the
        // player is not falling.
        assertFalse(out.contains("useItemOn"), out);
    }

    @Test
    void pickupGivenUpAfterTimeout() throws Exception {
        // With a 3-tick timeout the player is moved far above the water after landing, so the
        // pickup never happens; the bucket is still swapped back after the timeout.
        String out = run("fabric", "{\"pickupTimeoutTicks\": 3}", FALL, "item 12 water_bucket", "tick 22",
                "player 0 200 0", "tick 5", "state");
        assertTrue(out.contains("placed water at 0 61 0"), out);
        assertTrue(out.contains("swap slot 12 with hotbar 2: stone now in hotbar"), out);
        assertFalse(out.contains("picked up"), out);
    }
}
