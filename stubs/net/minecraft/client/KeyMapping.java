// Stand-in of the game, so the mod builds and runs here.
package net.minecraft.client;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    public record Category(Identifier id) {
        public static Category register(Identifier id) { return new Category(id); }
    }

    public final int key;
    private int clicks;
    private boolean down;

    /**
     * The name and category are dropped here, unlike the game, which keeps both.
     */
    public KeyMapping(String name, int key, Category category) { this.key = key; }

    public void click() { clicks++; }

    public boolean consumeClick() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    public void setDown(boolean down) { this.down = down; }
    public boolean isDown() { return down; }
}
