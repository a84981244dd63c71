/*
 * Mixin accessor for the private key-mapping array in Options. @Mutable removes its final modifier
 * so that setKeyMappings can install a longer array.
 */
package org.ZalviRix.autowaterdrop.mixin;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Options.class)
public interface OptionsAccessor {
    @Accessor("keyMappings")
    @Mutable
    KeyMapping[] getKeyMappings();

    @Accessor("keyMappings")
    @Mutable
    void setKeyMappings(KeyMapping[] keyMappings);
}
