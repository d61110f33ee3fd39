// Stand-in for FML's FMLPreInitializationEvent (Minecraft Forge 1.7.10).
package cpw.mods.fml.common.event;

import cpw.mods.fml.relauncher.Side;

public class FMLPreInitializationEvent extends FMLStateEvent {
	public FMLPreInitializationEvent(Side side) { super(side); }
}
