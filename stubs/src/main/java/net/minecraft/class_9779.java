// Stand-in for Minecraft's RenderTickCounter: the part of a tick elapsed at this frame, and the
// frame's length in ticks.
package net.minecraft;

public interface class_9779 {
    float method_60637(boolean ignoreFreeze);

    float method_60636();
}
