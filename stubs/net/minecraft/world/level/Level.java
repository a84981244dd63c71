// Stand-in of the game, so the mod builds and runs here.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.attribute.EnvironmentAttributeMap;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A world of blocks by position; every position not set holds air. */
public class Level {
    public record DimensionType(int minY, EnvironmentAttributeMap attributes) {}

    public static final DimensionType OVERWORLD = new DimensionType(-64, new EnvironmentAttributeMap());
    public static final DimensionType NETHER = new DimensionType(0,
            new EnvironmentAttributeMap().set(EnvironmentAttributes.WATER_EVAPORATES, true));
    private static final Direction[][] FACES = {{Direction.WEST, Direction.EAST}, {Direction.DOWN, Direction.UP},
            {Direction.NORTH, Direction.SOUTH}};

    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    public DimensionType dimensionType = OVERWORLD;

    public DimensionType dimensionType() { return dimensionType; }

    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, BlockState.AIR); }

    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    public void setBlock(BlockPos pos, BlockState state) {
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
    }

    /**
     * The first block on the way from start to end whose outline the ray enters, with the face it
     * enters through; a fluid counts as a full block unless the context skips fluids.
     */
    public BlockHitResult clip(ClipContext ctx) {
        double[] o = {ctx.from.x, ctx.from.y, ctx.from.z};
        Vec3 d = ctx.to.subtract(ctx.from);
        double[] dv = {d.x, d.y, d.z};
        BlockHitResult best = BlockHitResult.miss(ctx.to);
        double bestT = Double.MAX_VALUE;
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            List<AABB> boxes = e.getValue().getShape().toAabbs();
            if (boxes.isEmpty() && ctx.fluid != ClipContext.Fluid.NONE) boxes = List.of(new AABB(0, 0, 0, 1, 1, 1));
            for (AABB b : boxes) {
                double[] lo = {p.x() + b.minX, p.y() + b.minY, p.z() + b.minZ};
                double[] hi = {p.x() + b.maxX, p.y() + b.maxY, p.z() + b.maxZ};
                double enter = Double.NEGATIVE_INFINITY, exit = Double.POSITIVE_INFINITY;
                int axis = -1;
                for (int i = 0; i < 3; i++) {
                    if (dv[i] == 0) {
                        if (o[i] < lo[i] || o[i] > hi[i]) exit = -1;
                        continue;
                    }
                    double t1 = (lo[i] - o[i]) / dv[i], t2 = (hi[i] - o[i]) / dv[i];
                    if (Math.min(t1, t2) > enter) { enter = Math.min(t1, t2); axis = i; }
                    exit = Math.min(exit, Math.max(t1, t2));
                }
                if (axis < 0 || enter < 0 || enter > 1 || enter > exit || enter > bestT) continue;
                Vec3 hit = ctx.from.add(d.x * enter, d.y * enter, d.z * enter);
                // Where the ray runs along a block edge, it is in the block that holds the point just past the hit.
                double step = 1e-6 / Math.sqrt(d.x * d.x + d.y * d.y + d.z * d.z);
                if (enter == bestT && !p.equals(new BlockPos((int) Math.floor(hit.x + d.x * step),
                        (int) Math.floor(hit.y + d.y * step), (int) Math.floor(hit.z + d.z * step)))) continue;
                bestT = enter;
                best = new BlockHitResult(hit, FACES[axis][dv[axis] > 0 ? 0 : 1], p, false);
            }
        }
        return best;
    }
}
