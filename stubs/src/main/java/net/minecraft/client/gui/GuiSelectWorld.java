// Stand-in for Minecraft 1.7.10's GuiSelectWorld: the world list, each save with the date it was
// last played.
package net.minecraft.client.gui;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.storage.WorldInfo;

public class GuiSelectWorld extends GuiScreen {
	private final DateFormat field_146633_h = new SimpleDateFormat();
	private final GuiScreen parentScreen;

	public GuiSelectWorld(GuiScreen parentScreen)
	{
		this.parentScreen = parentScreen;
	}

	public List<String> worldList(File saves) throws Exception {
		List<String> lines = new ArrayList<String>();
		String[] names = saves.list();
		// Saves are sorted by folder name, while Minecraft's world list puts the most recently
		// played world first.
		Arrays.sort(names);
		for (String name : names) {
			File level = new File(saves, name + "/level.dat");
			if (level.isFile()) lines.add(name + " (" + field_146633_h.format(new Date(new WorldInfo(NBTTagCompound.read(level)).lastPlayed)) + ")");
		}
		return lines;
	}
}
