// Stand-in for Minecraft 1.7.10's DefaultResourcePack: the game's own assets, read from the host's
// class path (blank placeholders for the two sky textures).
package net.minecraft.client.resources;

import java.io.InputStream;
import java.util.Collections;
import java.util.Set;

import net.minecraft.util.ResourceLocation;

public class DefaultResourcePack implements IResourcePack {
	private static String path(ResourceLocation location) { return "/assets/minecraft/" + location.func_110623_a(); }

	public InputStream func_110590_a(ResourceLocation location) { return getClass().getResourceAsStream(path(location)); }

	public boolean func_110589_b(ResourceLocation location) {
		return location.func_110624_b().equals("minecraft") && getClass().getResource(path(location)) != null;
	}

	public Set func_110587_b() { return Collections.singleton("minecraft"); }

	public String func_130077_b() { return "Default"; }
}
