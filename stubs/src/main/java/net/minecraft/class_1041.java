// Stand-in for Minecraft's Window: its size in GUI (scaled) pixels.
package net.minecraft;

public final class class_1041 {
    private int scaledWidth = 480, scaledHeight = 270;

    public int method_4486() { return scaledWidth; }

    public int method_4502() { return scaledHeight; }

    public void setScaledSize(int width, int height) {
        this.scaledWidth = width;
        this.scaledHeight = height;
    }
}
