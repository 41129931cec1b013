// Stand-in for Minecraft's MinecraftClient: the one client, its player, screen, window, text
// renderer, options, world, connection and render tick counter. Showing a screen lays it out at
// the window's scaled size.
package net.minecraft;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_746 field_1724;
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public final class_315 field_1690 = new class_315();
    public class_638 field_1687;
    private final class_1041 window = new class_1041();
    private class_634 networkHandler;
    private class_642 currentServerEntry;
    /** Each frame's length in ticks, set by the launcher: 1 is 20 frames a second. */
    public float frameTicks = 1f;
    private final class_9779 renderTickCounter = new class_9779() {
        @Override public float method_60637(boolean ignoreFreeze) { return 1f; }
        @Override public float method_60636() { return frameTicks; }
    };

    public static class_310 method_1551() { return INSTANCE; }

    public class_1041 method_22683() { return window; }

    public class_9779 method_61966() { return renderTickCounter; }

    public void method_1507(class_437 screen) {
        this.field_1755 = screen;
        if (screen != null) screen.init(this, window.method_4486(), window.method_4502());
    }

    public class_634 method_1562() { return networkHandler; }

    public class_642 method_1558() { return currentServerEntry; }

    /** Joins a world over this connection; a null server entry is singleplayer. */
    public void connect(class_638 world, class_634 networkHandler, class_642 serverEntry) {
        this.field_1687 = world;
        this.networkHandler = networkHandler;
        this.currentServerEntry = serverEntry;
    }
}
