// Stand-in of Fabric API, so the mod builds and runs here.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public class HudElementRegistry {
    /** In drawing order. */
    public static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    public interface HudElement {
        void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker);
    }

    public static void addLast(Identifier id, HudElement element) { ELEMENTS.put(id, element); }
}
