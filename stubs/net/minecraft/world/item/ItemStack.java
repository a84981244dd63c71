// Stand-in of the game, so the mod builds and runs here.
package net.minecraft.world.item;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private final Item item;
    private final int count;

    public ItemStack(Item item, int count) { this.item = item; this.count = count; }
    public ItemStack(Item item) { this(item, 1); }

    public boolean isEmpty() { return item == Items.AIR || count <= 0; }
    public boolean is(Item other) { return (isEmpty() ? Items.AIR : item) == other; }
    public int getCount() { return count; }

    /**
     * A single item prints as its name alone, where the game prints the count first.
     */
    @Override
    public String toString() { return isEmpty() ? "air" : count == 1 ? item.name : count + " " + item.name; }
}
