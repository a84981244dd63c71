// Stand-in of the game, so the mod builds and runs here.
package net.minecraft.world.effect;

public class MobEffects {
    public static final String SLOW_FALLING = "slow_falling";
}
