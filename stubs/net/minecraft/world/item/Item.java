// Stand-in of the game, so the mod builds and runs here.
package net.minecraft.world.item;

public class Item {
    public final String name;

    public Item(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
