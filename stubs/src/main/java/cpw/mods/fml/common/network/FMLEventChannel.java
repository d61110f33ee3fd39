// Stand-in for FML's FMLEventChannel (Minecraft Forge 1.7.10): carries a packet's bytes to the other
// side's handlers registered on this channel. The server reads packets at the start of its next
// tick, a client at the start of its next tick, as the game's connections do.
package cpw.mods.fml.common.network;

import cpw.mods.fml.client.FMLClientHandler;
import cpw.mods.fml.common.eventhandler.EventBus;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;
import cpw.mods.fml.relauncher.Side;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;

public class FMLEventChannel {
	private final EventBus bus = new EventBus();

	public void register(Object handler) { bus.register(handler); }

	public void sendToServer(FMLProxyPacket packet) {
		final FMLProxyPacket copy = packet.copyFor(Side.SERVER);
		final NetHandlerPlayServer sender = FMLClientHandler.instance().getClient().field_71439_g.connection;
		MinecraftServer.func_71276_C().packets.add(new Runnable() {
			public void run() { bus.post(new FMLNetworkEvent.ServerCustomPacketEvent(copy, sender)); }
		});
	}

	public void sendTo(FMLProxyPacket packet, EntityPlayerMP player) {
		final FMLProxyPacket copy = packet.copyFor(Side.CLIENT);
		player.field_71135_a.send(new Runnable() {
			public void run() { bus.post(new FMLNetworkEvent.ClientCustomPacketEvent(copy)); }
		});
	}

	public void sendToAll(FMLProxyPacket packet) {
		for (EntityPlayerMP player : MinecraftServer.func_71276_C().field_71305_c[0].field_73010_i) sendTo(packet, player);
	}
}
