/*
 * Automates a water-bucket landing for the local player, driven once per client tick through tick.
 * Each tick checks for a qualifying fall past a speed-dependent arming distance, finds a solid
 * block top below or near the player, brings a water bucket into a hand, aims, and on the
 * following tick tries placing it on that block and its neighbours. Outside creative, a successful
 * placement starts a pickup phase that waits for landing, scoops the water back, then restores the
 * hotbar selection and any inventory swap. The fields carry this cycle across ticks and are
 * cleared by resetAllState or finishClutchCycle. A timed HUD message with a fade-out is also kept,
 * including a repeating reminder when no water bucket is carried.
 */
package org.ZalviRix.autowaterdrop.client;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.attribute.EnvironmentAttributeMap;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class AutoWaterDropClient {
    private final AutoWaterDropConfig cfg;
    private boolean enabled;
    /**
     * Hotbar slot that was selected before the first automatic switch of a cycle; -1 means none is
     * recorded.
     */
    private int previousSelectedSlot = -1;
    private boolean switchedSlotForClutch = false;
    /**
     * Hotbar slot re-selected by enforceForcedHotbarSlot while a cycle runs; -1 turns that off, as
     * when the bucket is in the off hand.
     */
    private int forcedHotbarSlot = -1;
    private boolean waitingForWaterPickup = false;
    private InteractionHand lastUsedBucketHand = InteractionHand.MAIN_HAND;
    private int pickupTicks = 0;
    /**
     * Position where the placed water source should sit, one block above the support block; the
     * pickup search and recovery check are centred on it.
     */
    private BlockPos expectedPlacedWaterPos = null;
    private int expectedWaterBucketCountAfterPickup = 1;
    /**
     * Inventory slot (9–35) and hotbar slot (0–8) exchanged by a container swap; -1 means there is
     * no swap to undo.
     */
    private int swappedInventorySlot = -1;
    private int swappedHotbarSlot = -1;
    /**
     * Whether this class is currently holding the sneak key down, so the key is only touched when
     * the wanted state changes.
     */
    private boolean forcedSneak = false;
    private Component hudMessage = Component.empty();
    private int hudMessageTicks = 0;
    /**
     * Wall-clock time in milliseconds when the next no-bucket reminder may show; 0 means show it
     * at the next check.
     */
    private long nextNoBucketReminderAtMs = 0L;
    /**
     * Target aimed at on one tick and used for placement on the next, with pendingPlaceCooldown
     * counting down between them.
     */
    private BlockHitResult pendingPlaceTarget = null;
    private int pendingPlaceCooldown = 0;

    public AutoWaterDropClient() {
        // The enabled flag starts from the saved config and is written back by toggleEnabled.
        cfg = AutoWaterDropConfig.get();
        enabled = cfg.enabled;
    }

    public boolean isEnabled() { return enabled; }

    public void toggleEnabled() {
        enabled = !enabled;
        cfg.enabled = enabled;
        cfg.save();
    }

    public Component getHudMessage() { return hudMessage; }
    public int getHudMessageTicks() { return hudMessageTicks; }
    public boolean hasActiveHudMessage() { return hudMessageTicks > 0; }

    public void tick(Minecraft client) {
        // Without a player only the sneak key is released; the other state is kept as it is.
        if (client.player == null) { releaseForcedSneak(client); return; }
        LocalPlayer player = client.player;
        // The reminder runs before the enabled check because it has its own disabled, pickup and
        // creative checks.
        handleNoBucketReminder(player);
        if (!enabled || client.level == null || client.gameMode == null) {
            releaseForcedSneak(client); resetAllState(player); return;
        }
        // In a dimension whose WATER_EVAPORATES attribute is true, placed water cannot stay, so
        // the whole cycle is dropped.
        if (isDimensionBlocked(player)) {
            releaseForcedSneak(client); resetAllState(player); return;
        }
        // While the pickup phase runs it takes the whole tick, so no new placement can start until
        // it ends.
        if (waitingForWaterPickup) {
            releaseForcedSneak(client);
            handleWaterPickup(client, player);
            return;
        }
        // Leaving the fall state restores the hotbar slot unless a pickup is pending, and drops
        // any queued aim.
        if (!isInClutchFallState(player)) { releaseForcedSneak(client); clearSwitchState(player); pendingPlaceTarget = null; return; }
        double armDistance = getDynamicArmDistance(player);
        // Below the arming distance nothing is aimed yet, and a queued target is discarded rather
        // than kept for later.
        if (player.fallDistance < armDistance) { releaseForcedSneak(client); pendingPlaceTarget = null; return; }

        // Aim is set one tick ahead; the placement happens on the following tick.
        if (pendingPlaceTarget != null) {
            // The cooldown is set to 1 when aiming, so on the next tick it drops to 0 and the
            // placement runs; a value already at 0 goes negative and the target is thrown away.
            pendingPlaceCooldown--;
            if (pendingPlaceCooldown < 0) {
                pendingPlaceTarget = null;
            } else {
                BlockHitResult target = pendingPlaceTarget;
                pendingPlaceTarget = null;
                pendingPlaceCooldown = 0;
                tryPlaceAtTarget(client, player, target);
            }
            return;
        }

        // A straight or predicted ray below the player is tried first; the wider block search is
        // the fallback.
        BlockHitResult groundHit = findBestGroundHit(player, armDistance);
        if (groundHit == null || groundHit.getType() != HitResult.Type.BLOCK) {
            groundHit = findEmergencyGroundTarget(player);
        }
        if (groundHit == null || groundHit.getType() != HitResult.Type.BLOCK) return;

        // A null hand means no water bucket could be brought into a hand, so nothing is aimed or
        // queued.
        InteractionHand waterHand = prepareClutchItem(client, player, Items.WATER_BUCKET);
        if (waterHand == null) return;
        enforceForcedHotbarSlot(player);
        lookAt(player, groundHit.getLocation());
        // Sneak is held when the support block's collision shape is not a full cube.
        boolean shouldSneak = shouldSneakForSupport(player, groundHit.getBlockPos());
        setForcedSneak(client, shouldSneak);
        pendingPlaceTarget = groundHit;
        pendingPlaceCooldown = 1;
    }

    private void tryPlaceAtTarget(Minecraft client, LocalPlayer player, BlockHitResult target) {
        InteractionHand waterHand = prepareClutchItem(client, player, Items.WATER_BUCKET);
        if (waterHand == null) return;
        enforceForcedHotbarSlot(player);

        // Reach is 4.5 blocks in survival or 5.0 in creative, plus the configured buffer.
        double reach = getPlayerReach(player) + cfg.maxPlaceReachBuffer;
        boolean panicMode = isPanicFall(player);
        // Pass 0 uses the queued target; later passes search again with findEmergencyGroundTarget,
        // and the attemptedPositions set skips any block already tried, so a repeat pass only adds
        // new blocks.
        int placePasses = panicMode ? cfg.placePassesPanic : cfg.placePassesNormal;
        // Bucket count before placing, at least 1; the pickup phase counts as done once the count
        // is back to this value. Creative gives 99.
        int expectedBucketCount = Math.max(1, countWaterBuckets(player));
        boolean isCreative = player.getAbilities().instabuild;
        BlockHitResult placedHit = null;
        boolean placedWithWater = false;
        HashSet<BlockPos> attemptedPositions = new HashSet<>();

        for (int pass = 0; pass < placePasses && !placedWithWater; pass++) {
            BlockHitResult passTarget = (pass == 0) ? target : findEmergencyGroundTarget(player);
            if (passTarget == null) continue;
            BlockHitResult[] attempts = buildMultiTargetAttempts(player, passTarget, reach);
            if (attempts.length == 0) attempts = new BlockHitResult[]{passTarget};
            for (BlockHitResult attempt : attempts) {
                if (attempt == null) continue;
                BlockPos attemptPos = attempt.getBlockPos();
                // HashSet.add returns false for a position already in the set, so each support
                // block gets at most one attempt per call.
                if (!attemptedPositions.add(attemptPos)) continue;
                setForcedSneak(client, shouldSneakForSupport(player, attemptPos));
                lookAt(player, attempt.getLocation());
                InteractionResult placeResult = client.gameMode.useItemOn(player, waterHand, attempt);
                // A bucket places water only through a plain use, so that is tried along the look
                // when using the item on the block passes.
                if (!placeResult.consumesAction()) placeResult = client.gameMode.useItem(player, waterHand);
                // A consumed action alone is not taken as success; water must actually show up
                // above the support block, otherwise the next attempt is tried.
                if (placeResult.consumesAction()) {
                    player.swing(waterHand);
                    placedHit = attempt;
                    BlockPos expectedWaterPos = attemptPos.above();
                    if (player.level().getFluidState(expectedWaterPos).is(Fluids.WATER)) {
                        placedWithWater = true; break;
                    }
                }
            }
        }
        // When no water was seen, the slot switch is kept, and the next tick can aim and try
        // again.
        if (!placedWithWater || placedHit == null) return;
        releaseForcedSneak(client);
        // In creative the bucket is not emptied, so there is nothing to pick up and the cycle ends
        // at once.
        if (!isCreative) {
            waitingForWaterPickup = true; pickupTicks = 0;
            lastUsedBucketHand = waterHand;
            expectedPlacedWaterPos = placedHit.getBlockPos().above();
            expectedWaterBucketCountAfterPickup = expectedBucketCount;
            return;
        }
        finishClutchCycle(client, player);
    }

    private boolean isDimensionBlocked(LocalPlayer player) {
        // The attribute is applied to a base of false, so the result is true only when the
        // dimension's attributes turn water evaporation on.
        EnvironmentAttributeMap attrs = player.level().dimensionType().attributes();
        return attrs.applyModifier(EnvironmentAttributes.WATER_EVAPORATES, false);
    }

    private static double getPlayerReach(LocalPlayer player) {
        return player.getAbilities().instabuild ? 5.0 : 4.5;
    }

    /**
     * No reminder while disabled, in creative, or during pickup; the pickup case also resets the
     * timer, so a bucket lost in that phase is reported at the first check once it ends.
     */
    private void handleNoBucketReminder(LocalPlayer player) {
        if (!enabled || waitingForWaterPickup || player.getAbilities().instabuild) {
            if (waitingForWaterPickup) nextNoBucketReminderAtMs = 0L;
            return;
        }
        // Carrying a bucket resets the timer, so losing the bucket later shows the reminder right
        // away.
        if (hasWaterBucket(player)) { nextNoBucketReminderAtMs = 0L; return; }
        long now = System.currentTimeMillis();
        if (nextNoBucketReminderAtMs == 0L || now >= nextNoBucketReminderAtMs) {
            showHudMessage(Component.translatable("text.autowaterdrop.reminder.no_bucket"));
            // With an interval of 10000 ms, a reminder shown at time t is next allowed at t +
            // 10000 while the player still has no bucket.
            nextNoBucketReminderAtMs = now + cfg.noBucketReminderIntervalMs;
        }
    }

    public static boolean hasWaterBucketDirect(LocalPlayer player) { return hasWaterBucket(player); }

    /**
     * Checks both hands, then inventory slots 0–35, which span the hotbar (0–8) and the main
     * inventory (9–35); creative always counts as having one.
     */
    private static boolean hasWaterBucket(LocalPlayer player) {
        if (player.getAbilities().instabuild) return true;
        if (player.getMainHandItem().is(Items.WATER_BUCKET) || player.getOffhandItem().is(Items.WATER_BUCKET)) return true;
        for (int i = 0; i < 36; i++) {
            if (player.getInventory().getItem(i).is(Items.WATER_BUCKET)) return true;
        }
        return false;
    }

    /**
     * Every condition must hold; a downward speed faster than 0.1 blocks per tick filters out the
     * top of a jump and small drops.
     */
    private static boolean isInClutchFallState(LocalPlayer player) {
        return !player.onGround()
                && !player.isSwimming()
                && !player.getAbilities().flying
                && !player.isFallFlying()
                && !player.isInWater()
                && !player.isPassenger()
                && player.getVehicle() == null
                && !player.hasEffect(MobEffects.SLOW_FALLING)
                && player.getDeltaMovement().y < -0.1;
    }

    /**
     * Finds the item in this order: main hand, off hand, hotbar, then the main inventory. In
     * creative only the main hand and the hotbar are checked. It returns the hand to use, or null,
     * and sets forcedHotbarSlot to the slot it relies on.
     */
    private InteractionHand prepareClutchItem(Minecraft client, LocalPlayer player, Item item) {
        if (player.getAbilities().instabuild) {
            if (player.getMainHandItem().is(item)) {
                forcedHotbarSlot = player.getInventory().getSelectedSlot();
                return InteractionHand.MAIN_HAND;
            }
            int hotbarSlot = findHotbarSlot(player, item);
            if (hotbarSlot >= 0) {
                if (player.getInventory().getSelectedSlot() != hotbarSlot) {
                    // The previous slot is recorded only on the first switch of a cycle, so
                    // restoring returns to the player's own choice and not to a slot picked during
                    // the cycle.
                    if (!switchedSlotForClutch) previousSelectedSlot = player.getInventory().getSelectedSlot();
                    player.getInventory().setSelectedSlot(hotbarSlot);
                    switchedSlotForClutch = true;
                }
                forcedHotbarSlot = hotbarSlot;
                return InteractionHand.MAIN_HAND;
            }
            return null;
        }
        if (player.getMainHandItem().is(item)) { forcedHotbarSlot = player.getInventory().getSelectedSlot(); return InteractionHand.MAIN_HAND; }
        if (player.getOffhandItem().is(item)) { forcedHotbarSlot = -1; return InteractionHand.OFF_HAND; }
        int hotbarSlot = findHotbarSlot(player, item);
        if (hotbarSlot >= 0) {
            if (player.getInventory().getSelectedSlot() != hotbarSlot) {
                if (!switchedSlotForClutch) previousSelectedSlot = player.getInventory().getSelectedSlot();
                player.getInventory().setSelectedSlot(hotbarSlot);
                switchedSlotForClutch = true;
            }
            forcedHotbarSlot = hotbarSlot;
            return InteractionHand.MAIN_HAND;
        }
        int inventorySlot = findMainInventorySlot(player, item);
        if (inventorySlot >= 0) {
            // The inventory stack is swapped into the currently selected hotbar slot, so the
            // selection itself does not need to change.
            int targetHotbarSlot = player.getInventory().getSelectedSlot();
            if (swapInventorySlotWithHotbar(client, player, inventorySlot, targetHotbarSlot, item)) {
                forcedHotbarSlot = player.getInventory().getSelectedSlot();
                return InteractionHand.MAIN_HAND;
            }
        }
        return null;
    }

    private static int findHotbarSlot(LocalPlayer player, Item item) {
        for (int i = 0; i < 9; i++) if (player.getInventory().getItem(i).is(item)) return i;
        return -1;
    }

    private static int findMainInventorySlot(LocalPlayer player, Item item) {
        for (int i = 9; i < 36; i++) if (player.getInventory().getItem(i).is(item)) return i;
        return -1;
    }

    /**
     * Rejects slots outside their ranges and only works while the player's own inventory menu is
     * the open container; the result is checked against the hotbar slot before the swap is
     * recorded for undoing.
     */
    private boolean swapInventorySlotWithHotbar(Minecraft client, LocalPlayer player, int inventorySlot, int hotbarSlot, Item expectedItem) {
        if (inventorySlot < 9 || inventorySlot > 35 || hotbarSlot < 0 || hotbarSlot > 8) return false;
        if (player.containerMenu != player.inventoryMenu) return false;
        int screenSlot = toScreenHandlerSlot(inventorySlot);
        client.gameMode.handleContainerInput(player.containerMenu.containerId, screenSlot, hotbarSlot, ContainerInput.SWAP, player);
        if (!player.getInventory().getItem(hotbarSlot).is(expectedItem)) return false;
        swappedInventorySlot = inventorySlot; swappedHotbarSlot = hotbarSlot;
        return true;
    }

    /**
     * Sending the same swap again exchanges the two stacks back, restoring the layout from before
     * the clutch.
     */
    private void restoreTemporaryInventorySwap(Minecraft client, LocalPlayer player) {
        if (swappedInventorySlot < 9 || swappedHotbarSlot < 0) return;
        if (player.containerMenu != player.inventoryMenu) return;
        int screenSlot = toScreenHandlerSlot(swappedInventorySlot);
        client.gameMode.handleContainerInput(player.containerMenu.containerId, screenSlot, swappedHotbarSlot, ContainerInput.SWAP, player);
        swappedInventorySlot = -1; swappedHotbarSlot = -1;
    }

    /**
     * In the player inventory menu, hotbar slots 0–8 are numbered 36–44 and main slots 9–35 keep
     * their numbers; for example, slot 3 maps to 39.
     */
    private static int toScreenHandlerSlot(int playerInventorySlot) {
        if (playerInventorySlot >= 0 && playerInventorySlot <= 8) return 36 + playerInventorySlot;
        return playerInventorySlot;
    }

    /**
     * Casts straight down against block outlines, ignoring fluids, and accepts a hit only when the
     * block above it is air. For a hit at (10, 63, -4), the returned location is (10.5, 64.5,
     * -3.5) with face UP.
     */
    private static BlockHitResult raycastBelow(LocalPlayer player, Vec3 start, double scanDistance) {
        Vec3 end = start.add(0.0, -scanDistance, 0.0);
        BlockHitResult hit = player.level().clip(
                new ClipContext(start, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        if (hit.getType() != HitResult.Type.BLOCK) return null;
        BlockPos placePos = hit.getBlockPos().above();
        if (!player.level().getBlockState(placePos).isAir()) return null;
        Vec3 topCenter = Vec3.atCenterOf(hit.getBlockPos()).add(0.0, 1.0, 0.0);
        return new BlockHitResult(topCenter, Direction.UP, hit.getBlockPos(), false);
    }

    private BlockHitResult findBestGroundHit(LocalPlayer player, double armDistance) {
        // The ray reaches at least 6 blocks, or the fall distance plus 2 when that is longer.
        double scanDistance = Math.max(6.0, player.fallDistance + 2.0);
        BlockHitResult direct = raycastBelow(player, player.getEyePosition(), scanDistance);
        if (direct != null) return direct;
        Vec3 velocity = player.getDeltaMovement();
        // Each lookahead moves the eye forward under the current velocity and gravity: with vy =
        // -1, gravity 0.08 and 2 ticks, the y offset is -2 - 0.5·0.08·4 = -2.16. Zero or negative
        // entries are skipped.
        for (double ticks : cfg.predictiveLookaheadTicks) {
            if (ticks <= 0.0) continue;
            Vec3 futurePos = player.getEyePosition().add(
                    velocity.x * ticks,
                    velocity.y * ticks - 0.5 * player.getAttributeValue(Attributes.GRAVITY) * ticks * ticks,
                    velocity.z * ticks);
            BlockHitResult predicted = raycastBelow(player, futurePos, scanDistance);
            if (predicted != null) return predicted;
        }
        return null;
    }

    /**
     * Returns the primary hit first, then each of the eight surrounding blocks at the same height
     * that is solid, has air above it, and has a top centre within reach.
     */
    private static BlockHitResult[] buildMultiTargetAttempts(LocalPlayer player, BlockHitResult primaryHit,
            double reach) {
        Level level = player.level();
        BlockPos origin = primaryHit.getBlockPos();
        Vec3 eye = player.getEyePosition();
        ArrayList<BlockHitResult> results = new ArrayList<>();
        results.add(primaryHit);
        int[][] offsets = {{1,0},{-1,0},{0,1},{0,-1},{1,1},{1,-1},{-1,1},{-1,-1}};
        for (int[] off : offsets) {
            BlockPos adjacent = origin.offset(off[0], 0, off[1]);
            if (level.getBlockState(adjacent).isAir()) continue;
            if (!level.getBlockState(adjacent.above()).isAir()) continue;
            Vec3 hitPos = Vec3.atCenterOf(adjacent).add(0.0, 1.0, 0.0);
            if (hitPos.distanceToSqr(eye) > reach * reach) continue;
            results.add(new BlockHitResult(hitPos, Direction.UP, adjacent, false));
        }
        return results.toArray(new BlockHitResult[0]);
    }

    private boolean isPanicFall(LocalPlayer player) {
        return player.fallDistance >= cfg.panicFallDistance
                || -player.getDeltaMovement().y >= cfg.panicVerticalSpeed;
    }

    /**
     * Adds up stack counts over slots 0–35 and the off hand; creative returns 99.
     */
    private static int countWaterBuckets(LocalPlayer player) {
        if (player.getAbilities().instabuild) return 99;
        int count = 0;
        for (int i = 0; i < 36; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.is(Items.WATER_BUCKET)) count += stack.getCount();
        }
        if (player.getOffhandItem().is(Items.WATER_BUCKET)) count += player.getOffhandItem().getCount();
        return count;
    }

    /**
     * Searches a square of columns with radius ceil(1.5 × horizontal speed), so 0.5 blocks per
     * tick gives radius 1 (3×3) and no horizontal motion gives only the player's own column. It
     * scans from one block above the feet block down to 13 below it, or 3 below the dimension
     * floor, and keeps the reachable block top nearest the eye.
     */
    private static BlockHitResult findEmergencyGroundTarget(LocalPlayer player) {
        AutoWaterDropConfig cfg = AutoWaterDropConfig.get();
        Vec3 delta = player.getDeltaMovement();
        double horizSpeed = Math.sqrt(delta.x * delta.x + delta.z * delta.z);
        int radius = (int) Math.ceil(horizSpeed * 1.5);
        int bx = (int) Math.floor(player.getX());
        int bz = (int) Math.floor(player.getZ());
        // The 0.01 offset makes feet resting exactly at y = 64 give 63, the block being stood on.
        int startY = (int) Math.floor(player.getY() - 0.01);
        int minY = Math.max(player.level().dimensionType().minY(), startY - 10);
        double reach = getPlayerReach(player) + cfg.maxPlaceReachBuffer;
        Vec3 eye = player.getEyePosition();
        BlockHitResult best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int y = startY + 1; y >= minY - 3; y--) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos support = new BlockPos(bx + dx, y, bz + dz);
                    BlockPos placePos = support.above();
                    if (player.level().getBlockState(support).isAir()) continue;
                    if (!player.level().getBlockState(placePos).isAir()) continue;
                    Vec3 hitPos = Vec3.atCenterOf(support).add(0.0, 1.0, 0.0);
                    double dist = hitPos.distanceToSqr(eye);
                    if (dist > reach * reach) continue;
                    if (dist < bestDistance) {
                        bestDistance = dist;
                        best = new BlockHitResult(hitPos, Direction.UP, support, false);
                    }
                }
            }
        }
        return best;
    }

    /**
     * Any collision box that falls short of a face by more than 0.001 means the block is not a
     * full cube; an empty shape also returns true.
     */
    private static boolean shouldSneakForSupport(LocalPlayer player, BlockPos supportPos) {
        Level level = player.level();
        BlockState state = level.getBlockState(supportPos);
        VoxelShape shape = state.getCollisionShape(level, supportPos);
        if (shape.isEmpty()) return true;
        List<AABB> aabbs = shape.toAabbs();
        if (aabbs.isEmpty()) return true;
        boolean coversFullBlock = true;
        for (AABB aabb : aabbs) {
            if (aabb.minX > 0.001 || aabb.minY > 0.001 || aabb.minZ > 0.001
                    || aabb.maxX < 0.999 || aabb.maxY < 0.999 || aabb.maxZ < 0.999) {
                coversFullBlock = false; break;
            }
        }
        return !coversFullBlock;
    }

    private void setForcedSneak(Minecraft client, boolean shouldSneak) {
        // Without a client the key cannot be set, so only the flag is cleared.
        if (client == null) { forcedSneak = false; return; }
        if (forcedSneak == shouldSneak) return;
        client.options.keyShift.setDown(shouldSneak);
        forcedSneak = shouldSneak;
    }

    private void releaseForcedSneak(Minecraft client) { setForcedSneak(client, false); }

    /**
     * With base 4.0, factors 1.0 and 2.0, a cap of 2.0 and speeds of 0.3 sideways and 0.8 down,
     * the reduction is min(2.0, 0.3 + 1.6) = 1.9, giving 2.1; the result never drops below 1.2.
     */
    private double getDynamicArmDistance(LocalPlayer player) {
        Vec3 velocity = player.getDeltaMovement();
        double horizontalSpeed = Math.sqrt(velocity.x * velocity.x + velocity.z * velocity.z);
        double verticalSpeed = Math.max(0.0, -velocity.y);
        double reduction = Math.min(cfg.maxDynamicArmReduction,
                horizontalSpeed * cfg.horizontalSpeedArmFactor + verticalSpeed * cfg.verticalSpeedArmFactor);
        return Math.max(1.2, cfg.baseFallDistanceToArm - reduction);
    }

    private void handleWaterPickup(Minecraft client, LocalPlayer player) {
        pickupTicks++;
        enforceForcedHotbarSlot(player);
        // After the configured number of ticks the cycle ends even if the water was not recovered.
        if (pickupTicks > cfg.pickupTimeoutTicks) { finishClutchCycle(client, player); return; }
        // Still dropping faster than 0.2 per tick with no water at the expected spot means the
        // landing missed; clearing the pickup flag lets the next tick place again, and the slot
        // switch is kept.
        if (player.getDeltaMovement().y < -0.2 && expectedPlacedWaterPos != null
                && !player.level().getFluidState(expectedPlacedWaterPos).is(Fluids.WATER)) {
            waitingForWaterPickup = false; pickupTicks = 0; expectedPlacedWaterPos = null; return;
        }
        // Pickup waits until the player is on the ground or fall-flying.
        if (!player.onGround() && !player.isFallFlying()) return;
        InteractionHand pickupHand = resolvePickupHand(player, lastUsedBucketHand);
        if (pickupHand == null) { finishClutchCycle(client, player); return; }
        BlockHitResult waterHit = findExpectedWaterSource(player);
        if (waterHit == null) return;
        lookAt(player, waterHit.getLocation());
        InteractionResult pickupResult = client.gameMode.useItemOn(player, pickupHand, waterHit);
        if (!pickupResult.consumesAction()) pickupResult = client.gameMode.useItem(player, pickupHand);
        if (pickupResult.consumesAction()) player.swing(pickupHand);
        // The cycle ends only once the water is gone and the bucket count is back, so a use that
        // had no effect is simply retried on the next tick.
        if (hasRecoveredPlacedWater(player)) finishClutchCycle(client, player);
    }

    /**
     * The hand that placed the water is preferred; either an empty bucket or a water bucket in the
     * other hand is accepted as a fallback.
     */
    private static InteractionHand resolvePickupHand(LocalPlayer player, InteractionHand preferredHand) {
        if (isHoldingPickupBucket(player, preferredHand)) return preferredHand;
        InteractionHand fallbackHand = (preferredHand == InteractionHand.MAIN_HAND) ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        if (isHoldingPickupBucket(player, fallbackHand)) return fallbackHand;
        return null;
    }

    private static boolean isHoldingPickupBucket(LocalPlayer player, InteractionHand hand) {
        ItemStack stack = (hand == InteractionHand.MAIN_HAND) ? player.getMainHandItem() : player.getOffhandItem();
        return stack.is(Items.BUCKET) || stack.is(Items.WATER_BUCKET);
    }

    private boolean hasRecoveredPlacedWater(LocalPlayer player) {
        if (expectedPlacedWaterPos == null) return false;
        boolean sourceGone = !player.level().getFluidState(expectedPlacedWaterPos).is(Fluids.WATER);
        boolean bucketRestored = countWaterBuckets(player) >= expectedWaterBucketCountAfterPickup;
        return sourceGone && bucketRestored;
    }

    /**
     * Scans a box of ±r horizontally and ±v vertically around the expected source and keeps the
     * water block nearest the eye; r = 1 and v = 1 check 27 positions.
     */
    private BlockHitResult findExpectedWaterSource(LocalPlayer player) {
        if (expectedPlacedWaterPos == null) return null;
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        Vec3 eye = player.getEyePosition();
        int r = cfg.pickupSourceRadius, v = cfg.pickupSourceVertical;
        for (int dy = -v; dy <= v; dy++)
            for (int dx = -r; dx <= r; dx++)
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = expectedPlacedWaterPos.offset(dx, dy, dz);
                    FluidState fluidState = player.level().getFluidState(pos);
                    if (!fluidState.is(Fluids.WATER)) continue;
                    double dist = Vec3.atCenterOf(pos).distanceToSqr(eye);
                    if (dist >= bestDist) continue;
                    bestDist = dist; best = pos;
                }
        if (best == null) return null;
        Vec3 centerPos = Vec3.atCenterOf(best);
        Direction side = resolvePickupSide(player, best);
        return new BlockHitResult(centerPos, side, best, false);
    }

    /**
     * Picks the face on the axis where the eye is farthest from the block centre, with ties going
     * to x and then to z; an offset of (0.2, 1.5, -0.4) gives UP.
     */
    private static Direction resolvePickupSide(LocalPlayer player, BlockPos waterPos) {
        Vec3 eyePos = player.getEyePosition();
        Vec3 center = Vec3.atCenterOf(waterPos);
        Vec3 delta = eyePos.subtract(center);
        double ax = Math.abs(delta.x), ay = Math.abs(delta.y), az = Math.abs(delta.z);
        if (ax >= ay && ax >= az) return delta.x >= 0 ? Direction.EAST : Direction.WEST;
        if (az >= ax && az >= ay) return delta.z >= 0 ? Direction.SOUTH : Direction.NORTH;
        return delta.y >= 0 ? Direction.UP : Direction.DOWN;
    }

    /**
     * Yaw is atan2(dz, dx) − 90°, so a target straight along +z gives 0; a target below gives a
     * positive pitch, which looks down. The previous-tick rotations are set to the same values so
     * there is no interpolation between the old and new angles.
     */
    private static void lookAt(LocalPlayer player, Vec3 target) {
        Vec3 eye = player.getEyePosition();
        double dx = target.x - eye.x, dy = target.y - eye.y, dz = target.z - eye.z;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float pitch = (float) (-Math.toDegrees(Math.atan2(dy, horizontal)));
        player.setYRot(yaw); player.setXRot(pitch);
        player.yRotO = yaw; player.xRotO = pitch;
    }

    /**
     * The slot selection is restored before the inventory swap is undone.
     */
    private void finishClutchCycle(Minecraft client, LocalPlayer player) {
        releaseForcedSneak(client);
        waitingForWaterPickup = false; pickupTicks = 0; expectedPlacedWaterPos = null;
        expectedWaterBucketCountAfterPickup = 1;
        restoreSelectedSlot(player);
        restoreTemporaryInventorySwap(client, player);
    }

    private void clearSwitchState(LocalPlayer player) {
        if (player == null) { switchedSlotForClutch = false; previousSelectedSlot = -1; return; }
        // While a pickup is pending, the switched slot stays selected so the bucket can still be
        // used.
        if (!waitingForWaterPickup) restoreSelectedSlot(player);
    }

    /**
     * The sneak flag is cleared here without touching the key; the callers in tick release the key
     * first.
     */
    private void resetAllState(LocalPlayer player) {
        waitingForWaterPickup = false; pickupTicks = 0; expectedPlacedWaterPos = null;
        expectedWaterBucketCountAfterPickup = 1; forcedSneak = false;
        pendingPlaceTarget = null; pendingPlaceCooldown = 0;
        if (player != null) restoreSelectedSlot(player);
        else { switchedSlotForClutch = false; previousSelectedSlot = -1; }
        swappedInventorySlot = -1; swappedHotbarSlot = -1;
    }

    private void restoreSelectedSlot(LocalPlayer player) {
        // Only a recorded hotbar slot in 0–8 is re-selected; the record is cleared in every case.
        if (switchedSlotForClutch && previousSelectedSlot >= 0 && previousSelectedSlot <= 8)
            player.getInventory().setSelectedSlot(previousSelectedSlot);
        switchedSlotForClutch = false; previousSelectedSlot = -1; forcedHotbarSlot = -1;
    }

    private void enforceForcedHotbarSlot(LocalPlayer player) {
        if (forcedHotbarSlot < 0 || forcedHotbarSlot > 8) return;
        if (player.getInventory().getSelectedSlot() != forcedHotbarSlot)
            player.getInventory().setSelectedSlot(forcedHotbarSlot);
    }

    /**
     * Each new message replaces the current one and restarts the full display time.
     */
    public void showHudMessage(Component message) {
        hudMessage = message;
        hudMessageTicks = cfg.hudMessageDurationTicks;
    }

    public void tickHudMessage() { if (hudMessageTicks > 0) hudMessageTicks--; }
    /**
     * Stays fully opaque until the remaining ticks drop below the fade length, then falls
     * linearly; with 20 fade ticks and 5 ticks left, the factor is 0.25.
     */
    public float getHudFadeFactor() {
        if (hudMessageTicks >= cfg.hudMessageFadeTicks) return 1.0f;
        return Math.max(0.0f, (float) hudMessageTicks / cfg.hudMessageFadeTicks);
    }

    /**
     * Scales only the top alpha byte and keeps RGB; 0xFF00FF00 at 0.5 gives alpha round(127.5) =
     * 128, so 0x8000FF00.
     */
    public static int withAlpha(int argb, float factor) {
        int alpha = (argb >>> 24) & 0xFF;
        int scaledAlpha = Math.max(0, Math.min(255, Math.round(alpha * factor)));
        return (argb & 0x00FFFFFF) | (scaledAlpha << 24);
    }
}
