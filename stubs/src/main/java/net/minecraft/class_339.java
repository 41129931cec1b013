// Stand-in for Minecraft's ClickableWidget: a box with a label that takes left clicks and drags
// while active and under the pointer, and draws itself as a plain box with its label.
package net.minecraft;

public abstract class class_339 {
    private int x, y, width;
    private final int height;
    private class_2561 message;
    public boolean field_22763 = true;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public class_2561 method_25369() { return message; }

    public void method_25355(class_2561 message) { this.message = message; }

    public void method_46421(int x) { this.x = x; }

    public void method_46419(int y) { this.y = y; }

    public void method_25358(int width) { this.width = width; }

    public int getX() { return x; }

    public int getY() { return y; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return field_22763 && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /**
     * No click sound plays here, unlike Minecraft's widget, which plays the button sound on each
     * left click it takes.
     */
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (click.method_74245() != 0 || !isMouseOver(click.comp_4798(), click.comp_4799())) return false;
        onClick(click.comp_4798());
        return true;
    }

    public boolean method_25403(class_11909 click, double deltaX, double deltaY) {
        if (click.method_74245() != 0) return false;
        onDrag(click.comp_4798());
        return true;
    }

    /**
     * A left release calls no release hook here; Minecraft's widget passes it on to onRelease.
     */
    public boolean method_25406(class_11909 click) { return click.method_74245() == 0; }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    protected void onClick(double mouseX) {}

    protected void onDrag(double mouseX) {}

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(x, y, x + width, y + height, field_22763 ? 0xFF4A4A4A : 0xFF262626);
        renderHandle(context);
        class_327 textRenderer = class_310.method_1551().field_1772;
        context.method_27534(textRenderer, message, x + width / 2, y + (height - 7) / 2,
            field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    protected void renderHandle(class_332 context) {}
}
