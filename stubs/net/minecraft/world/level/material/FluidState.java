// Stand-in of the game, so the mod builds and runs here.
package net.minecraft.world.level.material;

public record FluidState(String fluid) {
    public boolean is(String other) { return fluid.equals(other); }
}
