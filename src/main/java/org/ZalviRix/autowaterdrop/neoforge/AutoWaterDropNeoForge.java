/*
 * Marks this empty class as the NeoForge mod for the autowaterdrop id.
 */
package org.ZalviRix.autowaterdrop.neoforge;

import net.neoforged.fml.common.Mod;

@Mod("autowaterdrop")
public class AutoWaterDropNeoForge {
}
