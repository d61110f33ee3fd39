// Stand-in for FML's FMLInitializationEvent (Minecraft Forge 1.7.10).
package cpw.mods.fml.common.event;

import cpw.mods.fml.relauncher.Side;

public class FMLInitializationEvent extends FMLStateEvent {
	public FMLInitializationEvent(Side side) { super(side); }
}
