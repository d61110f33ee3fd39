// Stand-in for Minecraft 1.7.10's IResourcePack: a pack serves a resource only in the domains that
// it reports.
package net.minecraft.client.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

import net.minecraft.util.ResourceLocation;

public interface IResourcePack {
	InputStream func_110590_a(ResourceLocation location) throws IOException;

	boolean func_110589_b(ResourceLocation location);

	Set func_110587_b();

	String func_130077_b();
}
