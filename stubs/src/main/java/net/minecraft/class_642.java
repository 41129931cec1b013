// Stand-in for Minecraft's ServerInfo: the server entry being played, by its address.
package net.minecraft;

public final class class_642 {
    public String field_3761;

    public class_642(String address) {
        this.field_3761 = address;
    }
}
