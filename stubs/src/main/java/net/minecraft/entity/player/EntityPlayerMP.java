// Stand-in for Minecraft 1.7.10's EntityPlayerMP: a player as the server holds it.
package net.minecraft.entity.player;

import net.minecraft.network.NetHandlerPlayServer;

public class EntityPlayerMP extends EntityPlayer {
	public NetHandlerPlayServer field_71135_a;
}
