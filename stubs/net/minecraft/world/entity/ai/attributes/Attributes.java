// Stand-in of the game, so the mod builds and runs here.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final String GRAVITY = "gravity";
}
