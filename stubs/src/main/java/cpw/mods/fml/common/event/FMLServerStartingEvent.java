// Stand-in for FML's FMLServerStartingEvent (Minecraft Forge 1.7.10).
package cpw.mods.fml.common.event;

import net.minecraft.command.ICommand;
import net.minecraft.server.MinecraftServer;

/**
 * Unlike FML's event, this one does not extend FMLStateEvent and carries no side.
 */
public class FMLServerStartingEvent {
	private final MinecraftServer server;

	public FMLServerStartingEvent(MinecraftServer server) { this.server = server; }

	public void registerServerCommand(ICommand command) { server.register(command); }
}
