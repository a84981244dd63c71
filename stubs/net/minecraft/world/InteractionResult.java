// Stand-in of the game, so the mod builds and runs here.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, PASS;

    public boolean consumesAction() { return this == SUCCESS; }
}
