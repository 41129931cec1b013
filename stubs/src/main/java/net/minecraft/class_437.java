// Stand-in for Minecraft's Screen: it is laid out when the client shows it at the window's scaled
// size, draws its widgets, sends a click to the widget under the pointer (which then takes the
// drag and release), a scroll to the widget under the pointer, and closes to no screen.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected final class_2561 field_22785;
    public int field_22789, field_22790;
    protected class_310 field_22787;
    protected final class_327 field_22793 = class_310.method_1551().field_1772;
    private final List<class_339> children = new ArrayList<>();
    private class_339 focused;
    private boolean dragging;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Lays the screen out again for this client and scaled size. */
    public void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22789 = width;
        this.field_22790 = height;
        children.clear();
        focused = null;
        dragging = false;
        method_25426();
    }

    protected void method_25426() {}

    protected <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    public List<class_339> children() { return children; }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 widget : children) widget.method_25394(context, mouseX, mouseY, delta);
    }

    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_339 widget : List.copyOf(children)) {
            if (widget.method_25402(click, doubled)) {
                focused = widget;
                dragging = click.method_74245() == 0;
                return true;
            }
        }
        return false;
    }

    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        return focused != null && dragging && focused.method_25403(click, deltaX, deltaY);
    }

    public boolean method_25406(class_11909 click) {
        if (click.method_74245() != 0 || !dragging) return false;
        dragging = false;
        return focused != null && focused.method_25406(click);
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        for (class_339 widget : children) {
            if (widget.isMouseOver(mouseX, mouseY)
                && widget.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)) return true;
        }
        return false;
    }

    public void method_25419() { field_22787.method_1507(null); }

    public boolean method_25421() { return true; }
}
