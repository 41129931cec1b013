// Stand-in for Minecraft's MouseInput: which mouse button (0 = left).
package net.minecraft;

public record class_11910(int button) {
}
