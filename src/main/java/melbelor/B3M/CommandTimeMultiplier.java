/*
 * Handles the /B3M server command, which reads and changes the static settings kept in B3M_Core
 * and rewrites the time of the first server world (index 0). func_71515_b dispatches on the first
 * argument. "on", "off" and "settings" work whatever the mod state. "system", "set" and a bare
 * number need B3M_Core.enabled to be "yes". Anything else falls to a final block that either
 * reports the current timing or refuses. Each branch that changes a B3M_Core field then sends
 * PacketHandler.createSyncPacket(B3M_Core.timeMultiplier) to all players, and func_71516_a offers
 * tab-completion words by argument position.
 */
package melbelor.B3M;

import cpw.mods.fml.common.FMLCommonHandler;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import net.minecraft.command.CommandBase;
import net.minecraft.command.ICommandSender;
import net.minecraft.command.WrongUsageException;
import net.minecraft.server.MinecraftServer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CommandTimeMultiplier extends CommandBase {
    /**
     * Failures from messaging or packet sending go to this logger instead of reaching the command
     * sender.
     */
    private static Logger logger = LogManager.getLogger("B3M CommandTimeMultiplier");
	@Override
	
	public String func_71517_b() {
		return "B3M";
		}
	
	public int func_82362_a() {
	     return 2;
		}
	
	public String func_71518_a(ICommandSender sender) {
		return "/B3M <value>";
		}
	
	public List func_71514_a() {
		return Arrays.asList(new String[] {"ts", "timescale"});
		}
	
	/**
	 * Each recognised branch returns early, so only an empty argument list or an unmatched first
	 * word reaches the check at the end; B3M_Core flags are strings compared case-insensitively
	 * with "yes" and "no".
	 */
	public void func_71515_b(ICommandSender sender, String[] args) {
		if(args.length > 0)
			if(args[0].equalsIgnoreCase("on") || args[0].equalsIgnoreCase("off")) {
				// The flag switches only when the state actually differs; "off" while already off,
				// or "on" while already on, changes nothing, sends no packet and still returns
				// without a message.
				if(B3M_Core.enabled.equalsIgnoreCase("yes") && args[0].equalsIgnoreCase("off"))
					try {
						B3M_Core.enabled = "no";
						func_152373_a(sender, this, "[B3M] Mod is now disabled", new Object[0]);
						PacketDispatcher.sendPacketToAllPlayers(PacketHandler.createSyncPacket(B3M_Core.timeMultiplier));
					} catch (Throwable e) {logger.error(e);}
				else if(B3M_Core.enabled.equalsIgnoreCase("no") && args[0].equalsIgnoreCase("on"))
					try {
						B3M_Core.enabled = "yes";
						func_152373_a(sender, this, "[B3M] Mod is now enabled", new Object[0]);
						PacketDispatcher.sendPacketToAllPlayers(PacketHandler.createSyncPacket(B3M_Core.timeMultiplier));
					} catch (Throwable e) {logger.error(e);}
				return;
			}
			else if(args[0].equalsIgnoreCase("settings")) {
				// Works even while the mod is disabled; the multiplier line is replaced by the
				// system-time line when syncing is on, and Sun Tilt is listed only while variable
				// declination is off.
				if(B3M_Core.systemTime.equalsIgnoreCase("yes"))
					func_152373_a(sender, this, "[B3M] Game time is synced with system time", new Object[0]);
				else
					func_152373_a(sender, this, "[B3M] Time multiplier is %s", new Object[] {B3M_Core.timeMultiplier});
				
				func_152373_a(sender, this, "[B3M] Mod is %s", new Object[] {(B3M_Core.enabled.equalsIgnoreCase("yes")?"enabled":"disabled")});
				func_152373_a(sender, this, "----------------------------------------", new Object[0]);
				
				func_152373_a(sender, this, "[B3M] Latitude is %s", new Object[] {B3M_Core.latitude});
				func_152373_a(sender, this, "[B3M] Variable Sun Declination is %s", new Object[] {(B3M_Core.variableSunDeclination.equalsIgnoreCase("yes")?"enabled":"disabled")});
				func_152373_a(sender, this, "[B3M] Variable Day Length is %s", new Object[] {(B3M_Core.variableDayLength.equalsIgnoreCase("yes")?"enabled":"disabled")});
				func_152373_a(sender, this, "[B3M] Daylight Saving is %s", new Object[] {(B3M_Core.daylightSaving.equalsIgnoreCase("yes")?"enabled":"disabled")});
				func_152373_a(sender, this, "[B3M] Season Length is %s", new Object[] {B3M_Core.seasonLength});
				if(!B3M_Core.variableSunDeclination.equalsIgnoreCase("yes"))
					func_152373_a(sender, this, "[B3M] Sun Tilt is %s", new Object[] {B3M_Core.sunTilt});
				func_152373_a(sender, this, "[B3M] Sun Size is %s", new Object[] {B3M_Core.sunSize});
				func_152373_a(sender, this, "[B3M] Moon Size is %s", new Object[] {B3M_Core.moonSize});
				func_152373_a(sender, this, "[B3M] Round Celestials is %s", new Object[] {(B3M_Core.roundCelestials.equalsIgnoreCase("yes")?"enabled":"disabled")});
				func_152373_a(sender, this, "[B3M] Darker Nights is %s", new Object[] {(B3M_Core.darkerNights.equalsIgnoreCase("yes")?"enabled":"disabled")});

				return;
			}
			else if(B3M_Core.enabled.equalsIgnoreCase("yes")){
				// Once system time is on, repeating "system" does nothing, and this branch has no
				// way to turn it off.
				if(args[0].equalsIgnoreCase("system")) {
					if(!B3M_Core.systemTime.equalsIgnoreCase("yes"))
						try {
							B3M_Core.systemTime = "yes";
							// initSystemTime is applied to world 0 before players are synced, so
							// the packet goes out after the world has been adjusted.
							B3M_Core.getInstance().initSystemTime(FMLCommonHandler.instance().getMinecraftServerInstance().field_71305_c[0]);
							func_152373_a(sender, this, "[B3M] Game time is now synced with system time", new Object[0]);
							PacketDispatcher.sendPacketToAllPlayers(PacketHandler.createSyncPacket(B3M_Core.timeMultiplier));
						} catch (Throwable e) {logger.error(e);}
					return;
				}else if(args[0].equalsIgnoreCase("set") && args.length == 3) {
					if(args[1].equalsIgnoreCase("VariableSunDeclination")) {
						if(args[2].equalsIgnoreCase("yes"))
							B3M_Core.variableSunDeclination = "yes";
						else if(args[2].equalsIgnoreCase("no"))
							B3M_Core.variableSunDeclination = "no";

						func_152373_a(sender, this, "[B3M] Variable Sun Declination is now %s", new Object[] {(B3M_Core.variableSunDeclination.equalsIgnoreCase("yes")?"enabled":"disabled")});								
					}
					else if(args[1].equalsIgnoreCase("VariableDayLength")) {
						if(args[2].equalsIgnoreCase("yes"))
							B3M_Core.variableDayLength = "yes";
						else if(args[2].equalsIgnoreCase("no"))
							B3M_Core.variableDayLength = "no";

						func_152373_a(sender, this, "[B3M] Variable Day Length is now %s", new Object[] {(B3M_Core.variableDayLength.equalsIgnoreCase("yes")?"enabled":"disabled")});								
					}
					else if(args[1].equalsIgnoreCase("DaylightSaving")) {
						if(args[2].equalsIgnoreCase("yes"))
							B3M_Core.daylightSaving = "yes";
						else if(args[2].equalsIgnoreCase("no"))
							B3M_Core.daylightSaving = "no";

						func_152373_a(sender, this, "[B3M] Daylight Saving is now %s", new Object[] {(B3M_Core.daylightSaving.equalsIgnoreCase("yes")?"enabled":"disabled")});								
					}
					else if(args[1].equalsIgnoreCase("SunTilt")) {
						// "reset" restores 0; otherwise the number is read with the bounds -23.5
						// and 23.5 and clamped into that same range before it is stored.
						if(args[2].equalsIgnoreCase("reset"))
							B3M_Core.sunTilt = 0.0F;
							else {
								float i = (float)func_110661_a(sender, args[2], -23.5D, 23.5D);
                            
		                		if(i > 23.5F)
		                			B3M_Core.sunTilt = 23.5F;
		                		else if(i < -23.5F)
		                			B3M_Core.sunTilt = -23.5F;
		                		else
		                			B3M_Core.sunTilt = i;	
							}
						func_152373_a(sender, this, "[B3M] Sun Tilt is now %s", new Object[] {B3M_Core.sunTilt});								
					}
					else if(args[1].equalsIgnoreCase("SeasonLength")) {
						// "reset" gives 91.25, which lies inside the 7 to 91.5 range that typed
						// values are held to.
						if(args[2].equalsIgnoreCase("reset"))
							B3M_Core.seasonLength = 91.25F;
							else {
								float i = (float)func_110661_a(sender, args[2], 7D, 91.5D);
                            
		                		if(i > 91.5F)
		                			B3M_Core.seasonLength = 91.5F;
		                		else if(i < 7F)
		                			B3M_Core.seasonLength = 7F;
		                		else
		                			B3M_Core.seasonLength = i;	
							}
						
						func_152373_a(sender, this, "[B3M] Season Length is now %s", new Object[] {B3M_Core.seasonLength});								
					}
					else if(args[1].equalsIgnoreCase("SunSize")) {
						// Sun and moon size share the 10 to 40 range, and "reset" returns each to
						// the lower bound, 10.
						if(args[2].equalsIgnoreCase("reset"))
							B3M_Core.sunSize = 10.0F;
							else {
								float i = (float)func_110661_a(sender, args[2], 10D, 40D);
                            
		                		if(i > 40F)
		                			B3M_Core.sunSize = 40F;
		                		else if(i < 10F)
		                			B3M_Core.sunSize = 10F;
		                		else
		                			B3M_Core.sunSize = i;	
							}
						
						func_152373_a(sender, this, "[B3M] Sun Size is now %s", new Object[] {B3M_Core.sunSize});								
					}
					else if(args[1].equalsIgnoreCase("MoonSize")) {
						if(args[2].equalsIgnoreCase("reset"))
							B3M_Core.moonSize = 10.0F;
							else {
								float i = (float)func_110661_a(sender, args[2], 10D, 40D);
                            
		                		if(i > 40F)
		                			B3M_Core.moonSize = 40F;
		                		else if(i < 10F)
		                			B3M_Core.moonSize = 10F;
		                		else
		                			B3M_Core.moonSize = i;	
							}
						
						func_152373_a(sender, this, "[B3M] Moon Size is now %s", new Object[] {B3M_Core.moonSize});								
					}
					else if(args[1].equalsIgnoreCase("Latitude")) {
						// Latitude has no reset word, so a number is always required; it is held
						// to -50 to 50.
						float i = (float)func_110661_a(sender, args[2], -50D, 50D);
                        
                		if(i > 50F)
                			B3M_Core.latitude = 50F;
                		else if(i < -50F)
                			B3M_Core.latitude = -50F;
                		else
                			B3M_Core.latitude = i;

						func_152373_a(sender, this, "[B3M] Latitude is now %s", new Object[] {i});								
					}
					else if(args[1].equalsIgnoreCase("RoundCelestials")) {
						if(args[2].equalsIgnoreCase("yes"))
							B3M_Core.roundCelestials = "yes";
						else if(args[2].equalsIgnoreCase("no"))
							B3M_Core.roundCelestials = "no";

						func_152373_a(sender, this, "[B3M] Round Celestials is now %s", new Object[] {(B3M_Core.roundCelestials.equalsIgnoreCase("yes")?"enabled":"disabled")});								
					}
					else if(args[1].equalsIgnoreCase("DarkerNights")) {
						if(args[2].equalsIgnoreCase("yes"))
							B3M_Core.darkerNights = "yes";
						else if(args[2].equalsIgnoreCase("no"))
							B3M_Core.darkerNights = "no";

						func_152373_a(sender, this, "[B3M] Darker Nights is now %s", new Object[] {(B3M_Core.darkerNights.equalsIgnoreCase("yes")?"enabled":"disabled")});								
					}
					
					// Runs after every three-argument set, even when args[1] matched no setting
					// name, and is followed by a sync packet.
					B3M_Core.getInstance().worldData.func_76185_a();
					// Sending can throw IOException, which is logged so the command itself does
					// not fail.
					try {
						PacketDispatcher.sendPacketToAllPlayers(PacketHandler.createSyncPacket(B3M_Core.timeMultiplier));
					} catch (IOException e) {logger.error(e);}
					return;
				}else if(args[0].equalsIgnoreCase("set") && args.length > 4) {
					if(args[1].equalsIgnoreCase("date")) {
						int d = func_71532_a(sender, args[2], 1, 31);
						int m = func_71532_a(sender, args[3], 1, 12);
						int y = func_71532_a(sender, args[4], 0, 9999);
						
						Calendar date = Calendar.getInstance();
						date.set(Calendar.DAY_OF_MONTH, d);
						date.set(Calendar.MONTH, m-1);//месяцы по-умолчанию с 0!
						// The year is fixed to a non-leap year, so DAY_OF_YEAR runs 1 to 365 and
						// matches 8,760,000 ticks per year; Calendar's default lenient mode rolls
						// impossible dates forward, e.g. 31/2 becomes 3 March, day 62.
						date.set(Calendar.YEAR, 2014);
						
						// This gives the tick at the start of the chosen day: 2 March of year 2 is
						// day 61, so 60*24000 + 1*8,760,000 = 10,200,000.
						long i = date.get(Calendar.DAY_OF_YEAR);
						
						// 24000 ticks per day, 8760000 ticks per 365-day year
						i = (Math.round(i*24000-24000)+(y-1)*8760000L);
			            
			            long worldTime = MinecraftServer.func_71276_C().field_71305_c[0].func_72820_D();
			            // Only the tick within the current day is kept, so the entered date
			            // replaces the day count while the time of day stays the same.
			            worldTime %= 24000;
			            // Ticks 18000 and later are already past midnight, so a day is taken off
			            // to keep the entered date: 1 January of year 1 at tick 20000 gives 20000
			            // - 24000 = -4000.
			            worldTime = worldTime >= 18000 ? worldTime+i-24000 : worldTime+i;
			            // A negative result wraps by one year, so -4000 becomes 8,756,000.
			            if(worldTime < 0)worldTime+=8760000;
			            MinecraftServer.func_71276_C().field_71305_c[0].func_72912_H().func_76068_b(worldTime);
			            
			            // Reports the resulting raw tick count, not a formatted date.
			            func_152373_a(sender, this, "[B3M] Date set to %s", new Object[] {MinecraftServer.func_71276_C().field_71305_c[0].func_72820_D()});
					}else if(args[1].equalsIgnoreCase("time")) {
						int h = func_71532_a(sender, args[2], 0, 23);
						int m = func_71532_a(sender, args[3], 0, 59);
						int s = func_71532_a(sender, args[4], 0, 59);
						
						// Seconds since midnight are turned into ticks at 3.6 s each, then shifted
						// so that 06:00 is tick 0: 07:30:00 gives 27000 s, then 7500 ticks, then
						// 1500.
						int i = h*3600+m*60+s;

						// 3.6 real seconds per tick; tick 0 of a day is 06:00
						i = (int) (Math.round(i/3.6)-6000);
			            
			            long worldTime = MinecraftServer.func_71276_C().field_71305_c[0].func_72820_D();
			            // At tick 18000 or later the world is past midnight, so the target moves
			            // into the next game day to stay on the same calendar day.
			            i = worldTime % 24000 >= 18000?i+24000:i;
			            // Only the time within the current day is replaced: at worldTime 30000,
			            // setting 03:00:00 gives 3000 - 6000 = -3000, and the new time is 24000 -
			            // 3000 = 21000.
			            worldTime = (worldTime-worldTime%24000)+i;
			            // Only day 0 can go negative, e.g. worldTime 5000 with 00:00:00 gives
			            // -6000, which becomes 18000.
			            if(worldTime < 0)worldTime+=24000;
			            MinecraftServer.func_71276_C().field_71305_c[0].func_72912_H().func_76068_b(worldTime);
			            
			            func_152373_a(sender, this, "[B3M] Time set to %s", new Object[] {MinecraftServer.func_71276_C().field_71305_c[0].func_72820_D()});
					}
					return;
				}else {
					int i;
					
					// A bare number is read with the bounds -20 and 72 and handed to setScale;
					// under system time, resetWorldTime is then applied to world 0.
					i = func_71532_a(sender, args[0], -20, 72);
					
					B3M_Core.getInstance().setScale(i);
					if(B3M_Core.systemTime.equalsIgnoreCase("yes"))
						B3M_Core.getInstance().resetWorldTime(FMLCommonHandler.instance().getMinecraftServerInstance().field_71305_c[0]);
					
					try {
						PacketDispatcher.sendPacketToAllPlayers(PacketHandler.createSyncPacket(B3M_Core.timeMultiplier));
						func_152373_a(sender, this, "[B3M] Time multiplier is now %s", new Object[] {i});
					} catch (Throwable e) {logger.error(e);}
					return;
				}
			}
		// Reached when the mod is disabled, or when it is enabled and no arguments were given.
		if(!B3M_Core.enabled.equalsIgnoreCase("yes")){
			if(args.length > 0 && (args[0].equalsIgnoreCase("set") || args[0].equalsIgnoreCase("system"))) 
	            throw new WrongUsageException("[B3M] Cannot use command while mod is disabled", new Object[0]);
			else
			if(args.length > 0) {
				// A numeric first word is refused; the WrongUsageException is not a
				// NumberFormatException, so it escapes the catch, while other unrecognised text
				// returns without any message.
				try {
					Integer.parseInt(args[0]);
	                throw new WrongUsageException("[B3M] Cannot use command while mod is disabled", new Object[0]);
	            }catch(NumberFormatException e){return;}
			}
			else
	            throw new WrongUsageException("[B3M] Cannot use command while mod is disabled", new Object[0]);
		}
		else {
			// Enabled with no arguments, the command only reports the current timing.
			if(B3M_Core.systemTime.equalsIgnoreCase("yes"))
				func_152373_a(sender, this, "[B3M] Game time is synced with system time", new Object[0]);
			else
				func_152373_a(sender, this, "[B3M] Time multiplier is %s", new Object[] {B3M_Core.timeMultiplier});
		}
	}
	
	/**
	 * Suggestions depend only on how many words have been typed, not on which words came before.
	 */
	public List func_71516_a(ICommandSender sender, String args[])
    {
        if(args.length == 1)
            return func_71530_a(args, new String[] {"set", "settings", "system"});
        if(args.length == 2)
            return func_71530_a(args, new String[] {"Latitude", "VariableSunDeclination", "VariableDayLength", "DaylightSaving", "SeasonLength", "SunTilt", "SunSize", "MoonSize", "RoundCelestials", "DarkerNights", "date", "time"});
        // The third position offers yes and no for every setting, including numeric ones and
        // date/time; four or more words get null.
        if(args.length == 3)
            return func_71530_a(args, new String[] {"yes", "no"});
        else
        	return null;
    }


}
