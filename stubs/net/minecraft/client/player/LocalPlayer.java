// Stand-in of the game, so the mod builds and runs here.
package net.minecraft.client.player;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Moves the player only by falling onto block tops, with sideways movement never stopped by
 * blocks, while the game's player collides on every side.
 */
public class LocalPlayer {
    private final Minecraft game;
    public double x, y, z;
    public Vec3 deltaMovement = Vec3.ZERO;
    public double fallDistance;
    public boolean onGround, inWater;
    public float health = 20, yRot, xRot, yRotO, xRotO;
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory();
    public final Set<String> effects = new HashSet<>();
    private final Map<String, Double> attributes = new HashMap<>(Map.of(Attributes.GRAVITY, 0.08));
    public final Menu inventoryMenu = new Menu(0);
    public Menu containerMenu = inventoryMenu;

    public LocalPlayer(Minecraft game) { this.game = game; }

    /**
     * One movement step: gravity and drag, the first collidable top crossed stops the fall, a body
     * overlapping water resets the fall distance, and landing costs ceil(fallDistance - 3) health.
     */
    public void tick() {
        boolean wasOnGround = onGround;
        // Slow falling is never checked here, though in the game it makes the player fall slowly.
        double vy = (deltaMovement.y - getAttributeValue(Attributes.GRAVITY)) * 0.98;
        double newY = y + vy;
        x += deltaMovement.x;
        z += deltaMovement.z;
        onGround = false;
        for (int by = (int) Math.floor(y); vy < 0 && !onGround && by >= Math.floor(newY) - 1; by--) {
            BlockPos pos = new BlockPos((int) Math.floor(x), by, (int) Math.floor(z));
            for (AABB box : level().getBlockState(pos).getCollisionShape(level(), pos).toAabbs()) {
                double top = by + box.maxY;
                if (top <= y && top >= newY) { newY = top; onGround = true; }
            }
        }
        if (newY < y) fallDistance += y - newY;
        y = newY;
        deltaMovement = new Vec3(deltaMovement.x, onGround ? 0 : vy, deltaMovement.z);
        inWater = false;
        for (int by = (int) Math.floor(y); by < y + 1.8; by++)
            inWater |= level().getFluidState(new BlockPos((int) Math.floor(x), by, (int) Math.floor(z))).is(Fluids.WATER);
        if (inWater) fallDistance = 0;
        if (onGround && !wasOnGround) {
            int damage = (int) Math.max(0, Math.ceil(fallDistance - 3));
            health = Math.max(0, health - damage);
            game.log.printf("landed at %.2f %.2f %.2f%s: %d damage, health %.1f%n", x, y, z, inWater ? " in water" : "", damage, health);
        }
        if (onGround) fallDistance = 0;
    }

    public Level level() { return game.level; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 getEyePosition() { return new Vec3(x, y + 1.62, z); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public boolean onGround() { return onGround; }
    public boolean isInWater() { return inWater; }
    /**
     * Always false, and below no vehicle, where the game reports the player's actual state.
     */
    public boolean isSwimming() { return false; }
    public boolean isFallFlying() { return false; }
    public boolean isPassenger() { return false; }
    public Object getVehicle() { return null; }
    public boolean isShiftKeyDown() { return game.options.keyShift.isDown(); }
    public boolean hasEffect(String effect) { return effects.contains(effect); }
    public double getAttributeValue(String attribute) { return attributes.getOrDefault(attribute, 0.0); }
    public Abilities getAbilities() { return abilities; }
    public Inventory getInventory() { return inventory; }
    public ItemStack getMainHandItem() { return inventory.getItem(inventory.selected); }
    public ItemStack getOffhandItem() { return inventory.offhand; }
    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem(); }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.setItem(inventory.selected, stack);
        else inventory.offhand = stack;
    }

    /**
     * Does nothing here; in the game it starts the hand's swing animation.
     */
    public void swing(InteractionHand hand) {}
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }

    /** Yaw 0 faces +z and a positive pitch looks down. */
    public Vec3 getViewVector() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public static class Abilities {
        public boolean instabuild, flying;
    }

    /** Slots 0-8 are the hotbar and 9-35 the main inventory. */
    public static class Inventory {
        private final ItemStack[] items = new ItemStack[36];
        public ItemStack offhand = ItemStack.EMPTY;
        private int selected;

        Inventory() { Arrays.fill(items, ItemStack.EMPTY); }

        public ItemStack getItem(int slot) { return items[slot]; }
        public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
        public int getSelectedSlot() { return selected; }

        public void setSelectedSlot(int slot) {
            if (slot < 0 || slot > 8) throw new IllegalArgumentException("no hotbar slot " + slot);
            selected = slot;
        }
    }

    public static class Menu {
        public final int containerId;

        public Menu(int containerId) { this.containerId = containerId; }
    }
}
