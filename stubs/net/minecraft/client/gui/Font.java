// Stand-in of the game, so the mod builds and runs here.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** Every character is 6 pixels wide. */
public class Font {
    public int width(Component text) { return text.getString().length() * 6; }
}
