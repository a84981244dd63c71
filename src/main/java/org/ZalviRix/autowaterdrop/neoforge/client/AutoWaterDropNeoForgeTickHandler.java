/*
 * After each client tick, handles pending toggle-key presses, each of which flips the enabled
 * state and shows a green or red on/off message. It then runs the shared client logic's tick with
 * the current client.
 */
package org.ZalviRix.autowaterdrop.neoforge.client;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.ZalviRix.autowaterdrop.client.AutoWaterDropClient;

@EventBusSubscriber(modid = "autowaterdrop", value = Dist.CLIENT)
public class AutoWaterDropNeoForgeTickHandler {

    static final AutoWaterDropClient DELEGATE = new AutoWaterDropClient();

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft client = Minecraft.getInstance();

        // consumeClick reports one buffered press per call, so this loop handles several presses
        // in one tick, and two presses end where they started.
        while (AutoWaterDropClientNeoForge.TOGGLE_KEY.consumeClick()) {
            DELEGATE.toggleEnabled();
            DELEGATE.showHudMessage(Component.translatable
                    (DELEGATE.isEnabled() ? "text.autowaterdrop.state.on" : "text.autowaterdrop.state.off").copy()
                            .withStyle(DELEGATE.isEnabled() ? ChatFormatting.GREEN : ChatFormatting.RED));
        }
        DELEGATE.tick(client);
    }
}
