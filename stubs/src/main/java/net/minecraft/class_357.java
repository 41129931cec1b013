// Stand-in for Minecraft's SliderWidget: a click or drag sets the value (0..1) from the pointer's
// x across the track, then applies a changed value and updates the label.
package net.minecraft;

public abstract class class_357 extends class_339 {
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        this.field_22753 = value;
    }

    protected abstract void method_25346();

    protected abstract void method_25344();

    @Override
    protected void onClick(double mouseX) { setValueFromMouse(mouseX); }

    @Override
    protected void onDrag(double mouseX) { setValueFromMouse(mouseX); }

    private void setValueFromMouse(double mouseX) {
        double old = field_22753;
        field_22753 = Math.max(0, Math.min(1, (mouseX - (getX() + 4)) / (getWidth() - 8)));
        if (old != field_22753) method_25344();
        method_25346();
    }

    @Override
    protected void renderHandle(class_332 context) {
        int handleX = getX() + (int) (field_22753 * (getWidth() - 8));
        context.method_25294(handleX, getY(), handleX + 8, getY() + getHeight(), 0xFFC0C0C0);
    }
}
