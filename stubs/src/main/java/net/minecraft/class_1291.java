// Stand-in for Minecraft's StatusEffect type; its id comes from the status effect registry.
package net.minecraft;

public final class class_1291 {
}
