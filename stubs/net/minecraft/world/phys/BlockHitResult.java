// Stand-in of the game, so the mod builds and runs here.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos pos;

    /**
     * The inside flag is dropped here, unlike the game, which keeps it for isInside.
     */
    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean inside) {
        this(Type.BLOCK, location, direction, pos);
    }

    private BlockHitResult(Type type, Vec3 location, Direction direction, BlockPos pos) {
        super(type, location);
        this.direction = direction;
        this.pos = pos;
    }

    public static BlockHitResult miss(Vec3 location) { return new BlockHitResult(Type.MISS, location, Direction.UP, null); }

    public BlockPos getBlockPos() { return pos; }
    public Direction getDirection() { return direction; }
}
