/* Stand-in for tun2socks' PacketFlow (gomobile interface): where the engine writes the packets
 * that go back into the tun device. */
package tun2socks;

public interface PacketFlow {
    void writePacket(byte[] packet);
}
