// Stand-in for Minecraft's AbstractClientPlayerEntity: a player's id, position, yaw, movement
// state, abilities, equipment, status effects and last attack time.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class class_742 {
    private final GameProfile profile;
    public double x, y, z;
    public float yaw;
    public boolean sprinting, sneaking, swimming, gliding;
    public int lastAttackTime;
    private final class_1656 abilities = new class_1656();
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    public final List<class_1293> effects = new ArrayList<>();

    public class_742(GameProfile profile) {
        this.profile = profile;
    }

    public java.util.UUID method_5667() { return profile.id(); }

    public double method_23317() { return x; }

    public double method_23318() { return y; }

    public double method_23321() { return z; }

    /**
     * tickDelta is ignored here; Minecraft's getYaw blends the previous and current yaw by it.
     */
    public float method_5705(float tickDelta) { return yaw; }

    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public class_1656 method_31549() { return abilities; }

    public boolean method_6128() { return gliding; }

    public boolean method_5681() { return swimming; }

    public boolean method_5624() { return sprinting; }

    public boolean method_5715() { return sneaking; }

    public int method_6083() { return lastAttackTime; }

    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }

    public class_1799 method_6047() { return method_6118(class_1304.field_6173); }

    public class_1799 method_6079() { return method_6118(class_1304.field_6171); }

    public Collection<class_1293> method_6026() { return effects; }

    public void equip(class_1304 slot, class_1799 stack) { equipment.put(slot, stack); }
}
