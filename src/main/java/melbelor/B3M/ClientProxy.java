package melbelor.B3M;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraftforge.common.MinecraftForge;

/**
 * The client adds the HUD overlay and runs B3M_Core.onTickInGame at the end of every client tick.
 */
public class ClientProxy extends CommonProxy {
	@Override
	public void init() {
		super.init();

		MinecraftForge.EVENT_BUS.register(new B3M_GuiIngame(B3M_Core.mc));
		FMLCommonHandler.instance().bus().register(this);
	}

	@SubscribeEvent
	public void onClientTick(TickEvent.ClientTickEvent event) {
		if(event.phase == TickEvent.Phase.END) B3M_Core.getInstance().onTickInGame();
	}
}
