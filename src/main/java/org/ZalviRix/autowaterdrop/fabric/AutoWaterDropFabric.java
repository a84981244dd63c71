/*
 * Fabric common entry point whose initialization performs no work.
 */
package org.ZalviRix.autowaterdrop.fabric;

import net.fabricmc.api.ModInitializer;

public class AutoWaterDropFabric implements ModInitializer {
    @Override
    public void onInitialize() {
    }
}
