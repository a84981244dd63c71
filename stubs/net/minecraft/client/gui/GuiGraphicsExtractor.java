// Stand-in of the game, so the mod builds and runs here.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Records each draw call of a frame as a line, so the frame can be printed. */
public class GuiGraphicsExtractor {
    public final List<String> calls = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {
        calls.add(String.format("fill %d %d %d %d #%08X", x1, y1, x2, y2, color));
    }

    public void text(Font font, Component text, int x, int y, int color) {
        calls.add(String.format("text %d %d #%08X %s", x, y, color, text.getString()));
    }
}
