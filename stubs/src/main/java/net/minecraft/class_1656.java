// Stand-in for Minecraft's PlayerAbilities: whether the player is flying (creative flight).
package net.minecraft;

public final class class_1656 {
    public boolean field_7479;
}
