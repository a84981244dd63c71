// Stand-in of the game, so the mod builds and runs here.
package net.minecraft.client;

import java.io.File;
import java.io.PrintStream;

import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static Minecraft instance;
    public final File gameDirectory;
    public final Options options;
    public final Font font = new Font();
    public final Level level = new Level();
    public final LocalPlayer player;
    public final MultiPlayerGameMode gameMode;
    /** Where the game prints each use, swap and landing. */
    public PrintStream log = System.out;
    private final Window window = new Window();

    public Minecraft(File gameDirectory, Options options) {
        this.gameDirectory = gameDirectory;
        this.options = options;
        player = new LocalPlayer(this);
        gameMode = new MultiPlayerGameMode(this);
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    public Window getWindow() { return window; }

    public static class Window {
        /**
         * The GUI size is fixed at 320 by 240 here, while in the game it follows the window size
         * and GUI scale.
         */
        public int getGuiScaledWidth() { return 320; }
        public int getGuiScaledHeight() { return 240; }
    }
}
