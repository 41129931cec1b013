// Stand-in for Minecraft's TextRenderer: a fixed-width font, 6 px a shown character; a § code
// (the § and the character after it) is not shown.
package net.minecraft;

public final class class_327 {
    public int method_1727(String text) { return 6 * visible(text).length(); }

    /** The text without its § formatting codes. */
    public static String visible(String text) {
        return text.replaceAll("§.?", "");
    }
}
