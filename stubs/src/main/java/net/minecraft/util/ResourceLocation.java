// Stand-in for Minecraft 1.7.10's ResourceLocation: a domain (case kept, as in 1.7.10) and a path.
package net.minecraft.util;

public class ResourceLocation {
	private final String domain;
	private final String path;

	public ResourceLocation(String domain, String path) {
		this.domain = domain;
		this.path = path;
	}

	public ResourceLocation(String path) { this("minecraft", path); }

	public String func_110624_b() { return domain; }

	public String func_110623_a() { return path; }

	@Override
	public String toString() { return domain + ":" + path; }
}
