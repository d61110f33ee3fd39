// Stand-in for Minecraft 1.7.10's CommandException: the error a command reports to its sender.
package net.minecraft.command;

public class CommandException extends RuntimeException {
	public CommandException(String message, Object... args) { super(String.format(message, args)); }
}
