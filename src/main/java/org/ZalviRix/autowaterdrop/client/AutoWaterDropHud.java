/*
 * Draws the mod's HUD layer on every frame. A status box at the bottom-right corner always shows
 * the on/off state and whether the player carries a water bucket. A second box, centred near the
 * bottom, appears only while the delegate reports an active message. That box's background and
 * text alpha are scaled by the delegate's fade factor. After drawing it, the method calls
 * tickHudMessage, so that call happens only on frames where the message is shown.
 */
package org.ZalviRix.autowaterdrop.client;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class AutoWaterDropHud {
    
    public static void renderAll(GuiGraphicsExtractor guiGraphics, Minecraft client, AutoWaterDropClient delegate) {
        // Nothing is drawn without a player, such as on the title screen, or before a font exists.
        if (client.player == null || client.font == null) return;
        // Hiding the GUI suppresses both boxes, and it also skips tickHudMessage for those frames.
        if (client.options.hideGui) return;

        // Always show the persistent status at the corner regardless of active messages
        renderPersistentStatus(guiGraphics, client, delegate);

        if (!delegate.hasActiveHudMessage()) return;

        Component message = delegate.getHudMessage();
        int textWidth = client.font.width(message);
        // The message is centred horizontally, so a 320-wide screen with 100-wide text gives x =
        // 110.
        int x = (client.getWindow().getGuiScaledWidth() - textWidth) / 2;
        // The message sits 58 scaled pixels above the bottom edge, so a 240-high screen gives y =
        // 182.
        int y = client.getWindow().getGuiScaledHeight() - 58;
        int paddingX = 6;
        int paddingY = 3;

        // The 9 is the line height used for the box. With 3 pixels of padding, the box spans y - 3
        // to y + 12.
        guiGraphics.fill(x - paddingX, y - paddingY, x + textWidth + paddingX, y + 9 + paddingY, AutoWaterDropClient.withAlpha(0x9F000000, delegate.getHudFadeFactor()));
        guiGraphics.text(client.font, message, x, y, AutoWaterDropClient.withAlpha(0xFFFFFFFF, delegate.getHudFadeFactor()));

        delegate.tickHudMessage();
    }

    private static void renderPersistentStatus(GuiGraphicsExtractor guiGraphics, Minecraft client, AutoWaterDropClient delegate) {
        MutableComponent stateText = Component.translatable(delegate.isEnabled() ? "text.autowaterdrop.state.on" : "text.autowaterdrop.state.off")
                .copy()
                .withStyle(delegate.isEnabled() ? ChatFormatting.GREEN : ChatFormatting.RED);

        // The bucket check runs on every frame, so the indicator follows inventory changes
        // immediately.
        boolean hasBucket = AutoWaterDropClient.hasWaterBucketDirect(client.player);
        MutableComponent bucketText = Component.translatable(hasBucket ? "text.autowaterdrop.hud.bucket.present" : "text.autowaterdrop.hud.bucket.absent")
                .copy()
                .withStyle(hasBucket ? ChatFormatting.GREEN : ChatFormatting.RED);
        // The coloured state and bucket texts fill the two arguments of the translated status
        // line.
        Component status = Component.translatable("text.autowaterdrop.hud_status", stateText, bucketText);

        int textWidth = client.font.width(status);
        // Right-aligned with the corner margin. For example, a 320-wide screen with 100-wide text
        // and the default margin of 8 gives x = 212.
        int margin = AutoWaterDropConfig.get().hudCornerMargin;
        int x = client.getWindow().getGuiScaledWidth() - textWidth - margin;
        // The text is placed one line height plus the margin above the bottom, so a 240-high
        // screen gives y = 223.
        int y = client.getWindow().getGuiScaledHeight() - 9 - margin;
        int paddingX = 6;
        int paddingY = 3;

        // The status box uses fixed colours and never fades, unlike the message box.
        guiGraphics.fill(x - paddingX, y - paddingY, x + textWidth + paddingX, y + 9 + paddingY, 0x9F000000);
        guiGraphics.text(client.font, status, x, y, 0xFFFFFFFF);
    }
}
