// Stand-in of the game, so the mod builds and runs here.
package net.minecraft;

public enum ChatFormatting {
    GREEN, RED
}
