// Stand-in for Minecraft 1.7.10's EntityPlayer: its chat is printed as it comes.
package net.minecraft.entity.player;

import net.minecraft.command.ICommandSender;
import net.minecraft.entity.Entity;
import net.minecraft.util.ChatComponentText;

public class EntityPlayer extends Entity implements ICommandSender {
	public boolean sleeping;

	public String getDisplayName() { return "Player"; }

	public void func_145747_a(ChatComponentText message) { System.out.println(message); }
}
