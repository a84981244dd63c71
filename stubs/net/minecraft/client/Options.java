// Stand-in of the game, so the mod builds and runs here.
package net.minecraft.client;

import net.minecraft.resources.Identifier;

public class Options {
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340,
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath("minecraft", "movement")));
    public KeyMapping[] keyMappings = {keyShift};
    public boolean hideGui;
}
