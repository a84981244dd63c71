/*
 * Connects NeoForge's layer render callback to the shared HUD renderer, passing the current client
 * and the tick handler's shared state so drawing shows what ticking updates.
 */
package org.ZalviRix.autowaterdrop.neoforge.client;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.ZalviRix.autowaterdrop.client.AutoWaterDropHud;

public class AutoWaterDropNeoForgeOverlay {
    public static void render(GuiGraphicsExtractor guiGraphics, DeltaTracker deltaTracker) {
        AutoWaterDropHud.renderAll(guiGraphics, Minecraft.getInstance(), AutoWaterDropNeoForgeTickHandler.DELEGATE);
    }
}
