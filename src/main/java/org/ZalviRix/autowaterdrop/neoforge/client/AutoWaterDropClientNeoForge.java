/*
 * On the client only, registers a toggle key that defaults to G under its own controls category.
 * It also registers a HUD layer that is drawn above all other layers and hands rendering to the
 * overlay class.
 */
package org.ZalviRix.autowaterdrop.neoforge.client;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "autowaterdrop", value = Dist.CLIENT)
public class AutoWaterDropClientNeoForge {

    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(
            Identifier.fromNamespaceAndPath("autowaterdrop", "controls")
    );

    /**
     * Package-private so the tick handler can poll its clicks each tick; G is only the default and
     * players can rebind it.
     */
    static final KeyMapping TOGGLE_KEY = new KeyMapping(
            "key.autowaterdrop.toggle",
            GLFW.GLFW_KEY_G,
            CATEGORY
    );

    @SubscribeEvent
    public static void onKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(TOGGLE_KEY);
    }

    @SubscribeEvent
    public static void onRegisterGuiLayers(RegisterGuiLayersEvent event) {
        // Registering above all keeps the HUD text on top of every other GUI layer.
        event.registerAboveAll(
                Identifier.fromNamespaceAndPath("autowaterdrop", "hud"),
                AutoWaterDropNeoForgeOverlay::render
        );
    }
}
