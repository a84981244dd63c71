/*
 * Holds the mod's identifier and display name as shared constants.
 */
package org.ZalviRix.autowaterdrop;

public class AutoWaterDrop {
	public static final String MOD_ID = "autowaterdrop";
	public static final String MOD_NAME = "AutoWaterDrop";
}
