// Stand-in of the game, so the mod builds and runs here.
package net.minecraft.world.attribute;

public class EnvironmentAttributes {
    public static final String WATER_EVAPORATES = "water_evaporates";
}
