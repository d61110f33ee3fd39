// Stand-in for Minecraft 1.7.10's ICommand: name, aliases, running and tab completion.
package net.minecraft.command;

import java.util.List;

public interface ICommand {
	String func_71517_b();

	List func_71514_a();

	void func_71515_b(ICommandSender sender, String[] args);

	List func_71516_a(ICommandSender sender, String[] args);
}
