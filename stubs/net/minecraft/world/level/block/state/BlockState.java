// Stand-in of the game, so the mod builds and runs here.
package net.minecraft.world.level.block.state;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The four blocks of this world; their outline is their collision box. */
public class BlockState {
    public static final BlockState AIR = new BlockState(List.of(), Fluids.EMPTY);
    public static final BlockState STONE = new BlockState(List.of(new AABB(0, 0, 0, 1, 1, 1)), Fluids.EMPTY);
    public static final BlockState SLAB = new BlockState(List.of(new AABB(0, 0, 0, 1, 0.5, 1)), Fluids.EMPTY);
    public static final BlockState WATER = new BlockState(List.of(), Fluids.WATER);

    private final VoxelShape shape;
    private final FluidState fluid;

    private BlockState(List<AABB> boxes, String fluid) {
        this.shape = new VoxelShape(boxes);
        this.fluid = new FluidState(fluid);
    }

    public boolean isAir() { return this == AIR; }
    public VoxelShape getShape() { return shape; }
    /**
     * Ignores level and position and gives the outline itself; in the game a collision shape may
     * differ from the outline.
     */
    public VoxelShape getCollisionShape(Level level, BlockPos pos) { return shape; }
    public FluidState getFluidState() { return fluid; }
}
