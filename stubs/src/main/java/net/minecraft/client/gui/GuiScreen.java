// Stand-in for Minecraft 1.7.10's GuiScreen; the host opens a plain one as its pause menu.
package net.minecraft.client.gui;

public class GuiScreen {
	public boolean func_73868_f()
	{
		return true;
	}
}
