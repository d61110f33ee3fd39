// Stand-in for Minecraft 1.7.10's FileResourcePack: a zip or jar with assets/<domain>/...
package net.minecraft.client.resources;

import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.util.ResourceLocation;

public class FileResourcePack implements IResourcePack {
	private final File file;

	public FileResourcePack(File file) { this.file = file; }

	private static String path(ResourceLocation location) {
		return "assets/" + location.func_110624_b() + "/" + location.func_110623_a();
	}

	public InputStream func_110590_a(ResourceLocation location) throws IOException {
		ZipFile zip = new ZipFile(file);
		try {
			return new ByteArrayInputStream(ByteStreams.toByteArray(zip.getInputStream(zip.getEntry(path(location)))));
		} finally {
			zip.close();
		}
	}

	public boolean func_110589_b(ResourceLocation location) {
		try {
			ZipFile zip = new ZipFile(file);
			boolean found = zip.getEntry(path(location)) != null;
			zip.close();
			return found;
		} catch (IOException e) {
			return false;
		}
	}

	/** The folders under assets/; a name that is not lower case is ignored, as in the game. */
	public Set func_110587_b() {
		Set<String> domains = new HashSet<String>();
		try {
			ZipFile zip = new ZipFile(file);
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
				String[] parts = entries.nextElement().getName().split("/");
				if (parts.length > 1 && parts[0].equals("assets") && parts[1].equals(parts[1].toLowerCase())) domains.add(parts[1]);
			}
			zip.close();
		} catch (IOException e) {
			// A pack that can't be read reports no domain.
		}
		return domains;
	}

	public String func_130077_b() { return file.getName(); }
}
