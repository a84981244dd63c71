// Stand-in of Fabric Loader, so the mod builds and runs here.
package net.fabricmc.api;

public @interface Environment {
    EnvType value();
}
