// Stand-in for FML's FMLCommonHandler (Minecraft Forge 1.7.10).
package cpw.mods.fml.common;

import cpw.mods.fml.common.eventhandler.EventBus;
import cpw.mods.fml.relauncher.Side;

import net.minecraft.server.MinecraftServer;

public class FMLCommonHandler {
	private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();
	private final EventBus bus = new EventBus();
	/** The physical side, set by the host as it starts. */
	public Side side = Side.CLIENT;

	public static FMLCommonHandler instance() { return INSTANCE; }

	public EventBus bus() { return bus; }

	public Side getSide() { return side; }

	/** SERVER on the server's thread, the physical side elsewhere. */
	public Side getEffectiveSide() {
		return Thread.currentThread().getName().equals(MinecraftServer.THREAD_NAME) ? Side.SERVER : side;
	}

	public MinecraftServer getMinecraftServerInstance() { return MinecraftServer.func_71276_C(); }
}
