// Stand-in of the game, so the mod builds and runs here.
package net.minecraft.client;

public class DeltaTracker {
}
