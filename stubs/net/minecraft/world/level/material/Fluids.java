// Stand-in of the game, so the mod builds and runs here.
package net.minecraft.world.level.material;

public class Fluids {
    public static final String EMPTY = "empty";
    public static final String WATER = "water";
}
