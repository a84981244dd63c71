/*
 * Serves as the client-only Fabric data generation entrypoint, creating one pack and registering
 * no providers for it.
 */
package org.ZalviRix.autowaterdrop.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

@Environment(EnvType.CLIENT)
public class AutowaterdropDataGenerator implements DataGeneratorEntrypoint {
    @Override
    public void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator) {

        // The returned pack is discarded, so nothing gets attached to it.
        fabricDataGenerator.createPack();

    }
}
