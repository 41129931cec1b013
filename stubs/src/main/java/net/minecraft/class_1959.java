// Stand-in for Minecraft's Biome; it is named by its registry key.
package net.minecraft;

public final class class_1959 {
}
