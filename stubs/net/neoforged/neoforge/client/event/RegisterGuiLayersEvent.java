// Stand-in of FML/NeoForge, so the mod builds and runs here.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;

public class RegisterGuiLayersEvent extends Event {
    /** In drawing order, the last drawn above all. */
    public final Map<Identifier, Layer> layers = new LinkedHashMap<>();

    public interface Layer {
        void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker);
    }

    public void registerAboveAll(Identifier id, Layer layer) { layers.put(id, layer); }
}
