// Stand-in for FML's NetworkRegistry (Minecraft Forge 1.7.10).
package cpw.mods.fml.common.network;

public enum NetworkRegistry {
	INSTANCE;

	public FMLEventChannel newEventDrivenChannel(String name) { return new FMLEventChannel(); }
}
