// Stand-in for Fabric API's PacketSender: handed to connection listeners; nothing is sent here.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
