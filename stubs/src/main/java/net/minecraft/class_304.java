// Stand-in for Minecraft's KeyBinding: the game counts each press of a registered binding's key
// (wasPressed takes one) and keeps whether the key is held.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> REGISTERED = new ArrayList<>();

    private final int code;
    private int timesPressed;
    private boolean pressed;

    public class_304(String id, class_3675.class_307 type, int code, class_11900 category) {
        this.code = code;
    }

    public static void register(class_304 keyBinding) { REGISTERED.add(keyBinding); }

    /** A key press from the keyboard: every registered binding on that key counts it. */
    public static void onKeyPressed(int code) {
        for (class_304 keyBinding : REGISTERED) {
            if (keyBinding.code == code) keyBinding.timesPressed++;
        }
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public boolean method_1434() { return pressed; }

    public void setPressed(boolean pressed) { this.pressed = pressed; }

    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) { return new class_11900(id); }
    }
}
