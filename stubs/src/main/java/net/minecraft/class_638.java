// Stand-in for Minecraft's ClientWorld: its players, and the biome and light levels where the
// local player stands.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class class_638 {
    private final List<class_742> players = new ArrayList<>();
    private class_6880<class_1959> biome = biome(class_2960.method_60656("plains"));
    private int skyLight = 15, blockLight = 0;

    public static class_6880<class_1959> biome(class_2960 id) {
        return new class_6880<>(new class_1959(), Optional.of(new class_5321<>(id)));
    }

    public List<class_742> method_18456() { return players; }

    /**
     * pos is ignored here and in method_8314, so one stored value answers for every position.
     */
    public class_6880<class_1959> method_23753(class_2338 pos) { return biome; }

    public int method_8314(class_1944 type, class_2338 pos) {
        return type == class_1944.field_9284 ? skyLight : blockLight;
    }

    public void setBiome(class_6880<class_1959> biome) { this.biome = biome; }

    public void setLight(int skyLight, int blockLight) {
        this.skyLight = skyLight;
        this.blockLight = blockLight;
    }
}
