// Stand-in for Minecraft 1.7.10's FolderResourcePack: a folder with assets/<domain>/...
package net.minecraft.client.resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.util.ResourceLocation;

public class FolderResourcePack implements IResourcePack {
	private final File folder;

	public FolderResourcePack(File folder) { this.folder = folder; }

	private File file(ResourceLocation location) {
		return new File(folder, "assets/" + location.func_110624_b() + "/" + location.func_110623_a());
	}

	public InputStream func_110590_a(ResourceLocation location) throws IOException { return new FileInputStream(file(location)); }

	public boolean func_110589_b(ResourceLocation location) { return file(location).isFile(); }

	/** The folders under assets/; a name that is not lower case is ignored, as in the game. */
	public Set func_110587_b() {
		Set<String> domains = new HashSet<String>();
		File[] files = new File(folder, "assets/").listFiles();
		if (files != null)
			for (File file : files) {
				String name = file.getName();
				if (file.isDirectory() && name.equals(name.toLowerCase())) domains.add(name);
			}
		return domains;
	}

	public String func_130077_b() { return folder.getName(); }
}
