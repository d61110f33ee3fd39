// Stand-in for Minecraft 1.7.10's TextureManager: records each texture bound in GL11, with the pack
// that serves it.
package net.minecraft.client.renderer.texture;

import java.util.List;

import net.minecraft.client.resources.IResourcePack;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

public class TextureManager {
	private final List<IResourcePack> packs;

	public TextureManager(List<IResourcePack> packs) { this.packs = packs; }

	public void func_110577_a(ResourceLocation location) {
		String holder = "in no pack";
		for (IResourcePack pack : packs)
			if (pack.func_110587_b().contains(location.func_110624_b()) && pack.func_110589_b(location)) holder = "from " + pack.func_130077_b();
		GL11.calls.add("bind " + location + " " + holder);
	}
}
