// Stand-in of Fabric Loader, so the mod builds and runs here.
package net.fabricmc.api;

public enum EnvType {
    CLIENT, SERVER
}
