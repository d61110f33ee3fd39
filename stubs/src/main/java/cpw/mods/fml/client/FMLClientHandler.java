// Stand-in for FML's FMLClientHandler (Minecraft Forge 1.7.10).
package cpw.mods.fml.client;

import net.minecraft.client.Minecraft;

public class FMLClientHandler {
	private static final FMLClientHandler INSTANCE = new FMLClientHandler();
	/** The client, set by the host as it starts one. */
	public Minecraft client;

	public static FMLClientHandler instance() { return INSTANCE; }

	public Minecraft getClient() { return client; }
}
