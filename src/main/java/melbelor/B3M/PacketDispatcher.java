/*
 * Static one-line wrappers that send an already built FMLProxyPacket on B3M_Core.channel to the
 * server, to every player or to one player, so the channel must exist first, as CommonProxy.init
 * makes it.
 */
package melbelor.B3M;

import cpw.mods.fml.common.network.internal.FMLProxyPacket;

import net.minecraft.entity.player.EntityPlayerMP;

/**
 * Sends the mod's packets through B3M_Core.channel.
 */
public class PacketDispatcher {
	public static void sendPacketToServer(FMLProxyPacket packet) { B3M_Core.channel.sendToServer(packet); }

	public static void sendPacketToAllPlayers(FMLProxyPacket packet) { B3M_Core.channel.sendToAll(packet); }

	public static void sendPacketToPlayer(FMLProxyPacket packet, EntityPlayerMP player) { B3M_Core.channel.sendTo(packet, player); }
}
