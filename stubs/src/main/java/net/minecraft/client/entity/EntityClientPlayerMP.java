// Stand-in for Minecraft 1.7.10's EntityClientPlayerMP: the client's player, with the entity id that
// the server gave it and its connection to the server.
package net.minecraft.client.entity;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.network.NetHandlerPlayServer;

public class EntityClientPlayerMP extends EntityPlayer {
	public final NetHandlerPlayServer connection;

	public EntityClientPlayerMP(NetHandlerPlayServer connection) {
		this.connection = connection;
		entityId = connection.field_147369_b.func_145782_y();
	}
}
