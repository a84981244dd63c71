// Stand-in of the game, so the mod builds and runs here.
package net.minecraft.world.level;

import net.minecraft.world.phys.Vec3;

public class ClipContext {
    public enum Block { OUTLINE }
    public enum Fluid { NONE, ANY }

    public final Vec3 from, to;
    public final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Object entity) {
        this.from = from;
        this.to = to;
        this.fluid = fluid;
    }
}
