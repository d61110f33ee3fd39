// Stand-in for Minecraft 1.7.10's NetHandlerPlayServer: the server's end of a player's connection,
// which hands what it sends to the client's packet queue.
package net.minecraft.network;

import java.util.Queue;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

public class NetHandlerPlayServer {
	public final EntityPlayerMP field_147369_b;
	private Queue<Runnable> client;

	public NetHandlerPlayServer(EntityPlayerMP player, Queue<Runnable> client) {
		field_147369_b = player;
		this.client = client;
		player.field_71135_a = this;
	}

	public void send(Runnable packet) {
		if (client != null) client.add(packet);
	}

	/** Kicks the player: the connection closes and the server drops them. */
	public void func_147360_c(String reason) {
		System.out.println(field_147369_b.getDisplayName() + " was kicked: " + reason);
		client = null;
		MinecraftServer.func_71276_C().field_71305_c[0].field_73010_i.remove(field_147369_b);
	}
}
