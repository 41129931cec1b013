// Stand-in for Minecraft's DrawContext, a plain software renderer: it paints into an ARGB image
// through its JOML matrix stack, blending by alpha (alpha 0 paints nothing). A shown character is a
// 5 x 7 block in the text renderer's 6 px cell; each text painted is also kept, without § codes,
// in texts.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    private final BufferedImage image;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    public final List<String> texts = new ArrayList<>();

    public class_332(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage image() { return image; }

    public int width() { return image.getWidth(); }

    public int height() { return image.getHeight(); }

    public Matrix3x2fStack method_51448() { return matrices; }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        int alpha = color >>> 24;
        if (alpha == 0) return;
        Vector2f a = matrices.transformPosition(x1, y1, new Vector2f());
        Vector2f b = matrices.transformPosition(x2, y2, new Vector2f());
        int left = Math.max(0, Math.round(Math.min(a.x, b.x)));
        int right = Math.min(image.getWidth(), Math.round(Math.max(a.x, b.x)));
        int top = Math.max(0, Math.round(Math.min(a.y, b.y)));
        int bottom = Math.min(image.getHeight(), Math.round(Math.max(a.y, b.y)));
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                image.setRGB(x, y, blend(color, image.getRGB(x, y)));
            }
        }
    }

    private static int blend(int src, int dst) {
        int sa = src >>> 24, da = dst >>> 24;
        int outA = sa + da * (255 - sa) / 255;
        int out = outA << 24;
        for (int shift = 0; shift <= 16; shift += 8) {
            int s = (src >> shift) & 0xFF, d = (dst >> shift) & 0xFF;
            out |= ((s * sa + d * da * (255 - sa) / 255) / outA) << shift;
        }
        return out;
    }

    /**
     * This stub draws no shadow and does not use the text renderer argument, unlike Minecraft's
     * drawTextWithShadow, which draws glyphs through that renderer with a dark shadow offset by
     * one pixel.
     */
    public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        if ((color >>> 24) == 0) return;
        String shown = class_327.visible(text.getString());
        texts.add(shown);
        for (int i = 0; i < shown.length(); i++) {
            if (shown.charAt(i) != ' ') method_25294(x + 6 * i, y, x + 6 * i + 5, y + 7, color);
        }
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_27535(textRenderer, text, centerX - textRenderer.method_1727(text.getString()) / 2, y, color);
    }
}
