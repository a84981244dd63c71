// Stand-in of the game, so the mod builds and runs here.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    public BlockPos offset(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
    public BlockPos above() { return offset(0, 1, 0); }
    public BlockPos relative(Direction d) { return offset(d.dx, d.dy, d.dz); }

    @Override
    public String toString() { return x + " " + y + " " + z; }
}
