// Stand-in for Fabric Loader's client entrypoint type: the host creates the class named under
// "entrypoints"/"client" in fabric.mod.json and calls this once at start.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
