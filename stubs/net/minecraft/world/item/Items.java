// Stand-in of the game, so the mod builds and runs here.
package net.minecraft.world.item;

public class Items {
    public static final Item AIR = new Item("air");
    public static final Item STONE = new Item("stone");
    public static final Item BUCKET = new Item("bucket");
    public static final Item WATER_BUCKET = new Item("water_bucket");
}
