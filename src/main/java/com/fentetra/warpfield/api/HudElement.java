/*
 * Declares what each HUD element supplies to the settings, arrange and move screens: an id and
 * display name, an enabled flag, position and size, opacities, rendering, settings widgets, and
 * config save and load.
 */
package com.fentetra.warpfield.api;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_437;

public interface HudElement {
    String getId();
    class_2561 getDisplayName();

    boolean isEnabled();
    void setEnabled(boolean enabled);

    int getX();
    int getY();
    int getWidth();
    int getHeight();
    /**
     * The screens treat a negative x as horizontally centred.
     */
    void setPosition(int x, int y);
    float getScale();
    float getBgOpacity();
    void setBgOpacity(float opacity);
    float getFgOpacity();
    void setFgOpacity(float opacity);

    void render(class_332 context, int screenWidth, int screenHeight, float tickDelta);

    List<class_339> createSettingsWidgets(class_437 parent, int x, int y, int width);

    default boolean supportsMove() { return true; }

    default boolean supportsBgOpacity() { return true; }

    void saveConfig();
    void loadConfig();
}
