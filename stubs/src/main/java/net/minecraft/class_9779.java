// Stand-in for Minecraft's RenderTickCounter: the part of a tick elapsed at this frame.
package net.minecraft;

@FunctionalInterface
public interface class_9779 {
    float method_60637(boolean ignoreFreeze);
}
