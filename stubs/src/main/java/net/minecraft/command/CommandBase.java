// Stand-in for Minecraft 1.7.10's CommandBase: bounded number parsing, messages to the sender and
// completion of the last word.
package net.minecraft.command;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.ChatComponentText;

public abstract class CommandBase implements ICommand {
	public static int func_71532_a(ICommandSender sender, String text, int min, int max) {
		int value;
		try {
			value = Integer.parseInt(text);
		} catch (NumberFormatException e) {
			// The game throws NumberInvalidException with a translation key, not English text.
			throw new CommandException("'%s' is not a valid number", text);
		}
		if (value < min) throw new CommandException("The number you have entered (%d) is too small, it must be at least %d", value, min);
		if (value > max) throw new CommandException("The number you have entered (%d) is too big, it must be at most %d", value, max);
		return value;
	}

	public static double func_110661_a(ICommandSender sender, String text, double min, double max) {
		double value;
		try {
			value = Double.parseDouble(text);
		} catch (NumberFormatException e) {
			value = Double.NaN;
		}
		if (Double.isNaN(value) || Double.isInfinite(value)) throw new CommandException("'%s' is not a valid number", text);
		if (value < min) throw new CommandException("The number you have entered (%.2f) is too small, it must be at least %.2f", value, min);
		if (value > max) throw new CommandException("The number you have entered (%.2f) is too big, it must be at most %.2f", value, max);
		return value;
	}

	/** Tells the sender what the command did. */
	public static void func_152373_a(ICommandSender sender, ICommand command, String message, Object... args) {
		// The game notifies operators too, with a translation key; this stub formats it and tells
		// only the sender.
		sender.func_145747_a(new ChatComponentText(String.format(message, args)));
	}

	/** The options that begin, in any case, with the last word typed. */
	public static List func_71530_a(String[] args, String... options) {
		String last = args[args.length - 1];
		List<String> matches = new ArrayList<String>();
		for (String option : options)
			if (option.regionMatches(true, 0, last, 0, last.length())) matches.add(option);
		return matches;
	}
}
