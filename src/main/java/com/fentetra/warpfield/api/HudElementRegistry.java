package com.fentetra.warpfield.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds every registered HudElement in registration order, which is also the order they are drawn
 * and listed in.
 */
public final class HudElementRegistry {

    private static final List<HudElement> ELEMENTS = new ArrayList<>();

    private HudElementRegistry() {}

    public static void register(HudElement element) {
        ELEMENTS.add(element);
    }

    /** The element with this id, or null if none is registered. */
    public static HudElement get(String id) {
        for (HudElement element : ELEMENTS) {
            if (element.getId().equals(id)) return element;
        }
        return null;
    }

    public static List<HudElement> getElements() {
        return Collections.unmodifiableList(ELEMENTS);
    }
}
