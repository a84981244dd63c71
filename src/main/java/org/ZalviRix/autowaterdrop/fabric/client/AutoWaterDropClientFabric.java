/*
 * Sets up the client side when Fabric starts. It registers a toggle key bound to F by default, in
 * the mod's own controls category. It appends that key to the game options' key-mapping array
 * through a mixin accessor. It then hooks an end-of-tick handler and a HUD layer, which share the
 * single delegate instance. Each tick first handles pending toggle presses, then runs the
 * delegate's own tick.
 */
package org.ZalviRix.autowaterdrop.fabric.client;

import java.util.Arrays;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;
import org.ZalviRix.autowaterdrop.AutoWaterDrop;
import org.ZalviRix.autowaterdrop.client.AutoWaterDropClient;
import org.ZalviRix.autowaterdrop.client.AutoWaterDropHud;
import org.ZalviRix.autowaterdrop.mixin.OptionsAccessor;

@Environment(EnvType.CLIENT)
public class AutoWaterDropClientFabric implements ClientModInitializer {
    /**
     * This one instance is shared by the tick handler and the HUD lambda, so the toggle state and
     * messages are the same in both.
     */
    public static final AutoWaterDropClient DELEGATE = new AutoWaterDropClient();
    /**
     * It is null until onInitializeClient runs, so onClientTick depends on initialization having
     * happened first.
     */
    public static KeyMapping toggleKey;

    @Override
    public void onInitializeClient() {
        KeyMapping.Category category = KeyMapping.Category.register(
                Identifier.fromNamespaceAndPath(AutoWaterDrop.MOD_ID, "controls"));
        toggleKey = new KeyMapping("key.autowaterdrop.toggle", GLFW.GLFW_KEY_F, category);

        Options options = Minecraft.getInstance().options;
        KeyMapping[] keys = options.keyMappings;
        // The copy is one slot longer and keeps every existing binding. With 40 bindings, the new
        // key lands at index 40.
        KeyMapping[] newKeys = Arrays.copyOf(keys, keys.length + 1);
        newKeys[newKeys.length - 1] = toggleKey;
        ((OptionsAccessor) options).setKeyMappings(newKeys);

        // The handler is registered only after toggleKey is assigned, so the first tick never sees
        // it as null.
        ClientTickEvents.END_CLIENT_TICK.register(AutoWaterDropClientFabric::onClientTick);
        // Adding the layer last draws the mod's boxes after the HUD elements registered before it.
        HudElementRegistry.addLast(Identifier.fromNamespaceAndPath(AutoWaterDrop.MOD_ID, "hud"),
                (graphics, deltaTracker) -> AutoWaterDropHud.renderAll(graphics, Minecraft.getInstance(), DELEGATE));
    }

    public static void onClientTick(Minecraft client) {
        // consumeClick returns true once per queued press, so two presses in one tick toggle twice
        // and show the final state.
        while (toggleKey.consumeClick()) {
            DELEGATE.toggleEnabled();
            DELEGATE.showHudMessage(
                    Component.translatable(DELEGATE.isEnabled() ? "text.autowaterdrop.state.on" : "text.autowaterdrop.state.off")
                            .copy()
                            .withStyle(DELEGATE.isEnabled() ? ChatFormatting.GREEN : ChatFormatting.RED));
        }

        // The delegate ticks every client tick, whether or not the key was pressed.
        DELEGATE.tick(client);
    }
}
