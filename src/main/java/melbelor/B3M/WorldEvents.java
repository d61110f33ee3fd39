package melbelor.B3M;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.relauncher.Side;

import net.minecraftforge.event.world.WorldEvent;

public class WorldEvents {
	/**
	 * Called when a World is Loaded
	 * */
	@SubscribeEvent
	public void onWorldLoad(WorldEvent.Load event) {
		// Overworld only
		if(event.world.field_73011_w.field_76574_g == 0) {
			B3M_Core.getInstance().world = event.world;
			
			// Read only when unset. Unload clears it, so each overworld load reads it afresh, from the
			// config's world options for a world that has none of its own.
			if(B3M_Core.getInstance().worldData == null) {
				Settings.setDefaults();
				B3M_Core.getInstance().worldData = WorldData.get(event.world);
				B3M_Core.getInstance().worldData.func_76185_a();
			}
			// B3M Mod Disabled -> Skip other actions
			if(!B3M_Core.isModEnabled()) {
				// world and worldData stay set even when the mod is disabled.
				return;
			}
			
			if(FMLCommonHandler.instance().getEffectiveSide() == Side.SERVER) {
				
				// Start a freshly created world at dawn
				if(event.world.func_82737_E() < 20 && B3M_Core.variableDayLength.equalsIgnoreCase("yes") && B3M_Core.startOnDawn.equalsIgnoreCase("yes")) {
					long dawnTime = getDawnTime(event.world.func_72912_H().func_82573_f());
							
					event.world.func_72912_H().func_82572_b((long) (dawnTime * B3M_Core.tickScale));
					event.world.func_72912_H().func_76068_b(dawnTime);
				}
				
				if(B3M_Core.systemTime.equalsIgnoreCase("yes")) {
					B3M_Core.getInstance().initSystemTime(FMLCommonHandler.instance().getMinecraftServerInstance().field_71305_c[0]);
				} else if(B3M_Core.getInstance().worldTime > 0) {
					B3M_Core.getInstance().resetWorldTime(FMLCommonHandler.instance().getMinecraftServerInstance().field_71305_c[0]);
				}
			}
		}
	}
	
	/**
	 * Called when a World is Unloaded (Saving)
	 * */

	@SubscribeEvent
	public void onWorldUnload(WorldEvent.Unload event) {
		// Overworld only
		if(event.world.field_73011_w.field_76574_g == 0) {
			B3M_Core.getInstance().world = null;
			B3M_Core.getInstance().worldData = null;
			// The next world, perhaps on another server, asks for its settings afresh.
			B3M_Core.sentSyncRequest = false;
			
			if(FMLCommonHandler.instance().getEffectiveSide() == FMLCommonHandler.instance().getSide()) {
				Settings.saveOptions();
			}
		}
	}
	
	/**
	 * Snaps the time to the start of its day and shifts it to that day's dawn,
	 * depending on the season and daylight saving settings.
	 */
	private long getDawnTime(long time) {
		// System time or disabled mod: leave the time unchanged
		if(B3M_Core.systemTime.equalsIgnoreCase("yes") || !B3M_Core.isModEnabled()) {
			return time;
		}
		
		// Drops the time within the day, so 30500 becomes 24000.
		time = time - (time % 24000);
		
		float season = 0.5f;
		
		if(B3M_Core.variableDayLength.equalsIgnoreCase("yes")) {	// Variable Day Length
			// Folds the season into 0..1. For example, a vector of 0.75 doubles to 1.5 and folds
			// to 0.5.
			season = B3M_Core.getInstance().getSeasonVector(time);
			season *= 2;
			if(season > 1) {
				season = Math.abs(season-2);
			}
					
			if(B3M_Core.daylightSaving.equalsIgnoreCase("yes")) {
				// Adds 1000 at season 0, 500 at 0.5, and nothing at 1.
				time += Math.round(1000f - 1000*season);
			}
		}
		
		// Season 0 moves back 1700 ticks, 0.5 forward 400, and 1 forward 2500. On day zero a
		// backward shift goes negative and is wrapped below.
		time -= Math.round(2100*(1-2*season) - 400);
		
		/* Negative results are moved forward by one day */
		return time < 0 ? time+24000 : time;
	}	
}
