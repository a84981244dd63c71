// Stand-in of the game, so the mod builds and runs here.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Buckets and inventory swaps; each use and swap prints one line. */
public class MultiPlayerGameMode {
    private final Minecraft game;

    public MultiPlayerGameMode(Minecraft game) { this.game = game; }

    /** No block here reacts to a use, and a bucket acts only through useItem, so this always passes. */
    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        return log("useItemOn", player.getItemInHand(hand), hand, "at " + hit.getBlockPos() + " " + hit.getDirection(), player, "PASS");
    }

    /**
     * Along the player's look, within 4.5 blocks, a water bucket places a source on the face of the
     * first block it meets when the block there is air; a bucket takes up the water it meets.
     */
    public InteractionResult useItem(LocalPlayer player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        boolean full = stack.is(Items.WATER_BUCKET);
        Vec3 eye = player.getEyePosition(), look = player.getViewVector();
        BlockHitResult hit = player.level().clip(new ClipContext(eye, eye.add(look.x * 4.5, look.y * 4.5, look.z * 4.5),
                ClipContext.Block.OUTLINE, full ? ClipContext.Fluid.NONE : ClipContext.Fluid.ANY, player));
        boolean aimed = hit.getType() == HitResult.Type.BLOCK;
        String result = "PASS";
        BlockPos target = aimed ? hit.getBlockPos().relative(hit.getDirection()) : null;
        if (full && target != null && player.level().getBlockState(target).isAir()) {
            player.level().setBlock(target, BlockState.WATER);
            if (!player.getAbilities().instabuild) player.setItemInHand(hand, new ItemStack(Items.BUCKET));
            result = "placed water at " + target;
        } else if (aimed && stack.is(Items.BUCKET)) {
            result = pickUp(player, hand, hit.getBlockPos());
        }
        return log("useItem", stack, hand, aimed ? "at " + hit.getBlockPos() + " " + hit.getDirection() : "at nothing", player, result);
    }

    private String pickUp(LocalPlayer player, InteractionHand hand, BlockPos pos) {
        if (!player.level().getFluidState(pos).is(Fluids.WATER)) return "PASS";
        player.level().setBlock(pos, BlockState.AIR);
        player.setItemInHand(hand, new ItemStack(Items.WATER_BUCKET));
        return "picked up water at " + pos;
    }

    private InteractionResult log(String use, ItemStack stack, InteractionHand hand, String where, LocalPlayer player, String result) {
        game.log.println(use + " " + stack + " " + hand + " " + where + ", " + (player.isShiftKeyDown() ? "sneaking" : "not sneaking") + ": " + result);
        return result.equals("PASS") ? InteractionResult.PASS : InteractionResult.SUCCESS;
    }

    /** SWAP exchanges menu slot 9-35 (main inventory) or 36-44 (hotbar 0-8) with hotbar slot button. */
    public void handleContainerInput(int containerId, int slot, int button, ContainerInput input, LocalPlayer player) {
        if (input != ContainerInput.SWAP || containerId != player.containerMenu.containerId) return;
        int from = slot >= 36 ? slot - 36 : slot;
        LocalPlayer.Inventory inventory = player.getInventory();
        ItemStack moved = inventory.getItem(from);
        inventory.setItem(from, inventory.getItem(button));
        inventory.setItem(button, moved);
        game.log.println("swap slot " + from + " with hotbar " + button + ": " + inventory.getItem(button) + " now in hotbar");
    }
}
