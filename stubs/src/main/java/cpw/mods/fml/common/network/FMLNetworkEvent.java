// Stand-in for FML's FMLNetworkEvent (Minecraft Forge 1.7.10): a custom packet as it arrives on
// one side.
package cpw.mods.fml.common.network;

import cpw.mods.fml.common.network.internal.FMLProxyPacket;

import net.minecraft.network.NetHandlerPlayServer;

public class FMLNetworkEvent {
	public static class ServerCustomPacketEvent {
		public final FMLProxyPacket packet;
		/** The connection of the player who sent it. */
		public final NetHandlerPlayServer handler;

		public ServerCustomPacketEvent(FMLProxyPacket packet, NetHandlerPlayServer handler) {
			this.packet = packet;
			this.handler = handler;
		}
	}

	public static class ClientCustomPacketEvent {
		public final FMLProxyPacket packet;

		public ClientCustomPacketEvent(FMLProxyPacket packet) { this.packet = packet; }
	}
}
