/*
 * Replaces the world's day clock with a configurable one. It decides how far world time moves each
 * tick, turns world time into a sun angle, tilt, dawn time and calendar date, and can lock world
 * time to the real clock. Options are static fields read by the getters below, so every instance
 * sees one shared configuration. FML calls preInit, init and serverStarting. The instance methods
 * use the world and worldData fields, and setScale, resetWorldTime and initSystemTime need
 * worldData set before they run.
 */
package melbelor.B3M;

import cpw.mods.fml.client.FMLClientHandler;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.network.FMLEventChannel;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.minecraftforge.common.ForgeVersion;
import net.minecraftforge.common.MinecraftForge;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.opengl.GL11;

import shadersmod.client.Shaders;

import shadersmodcore.client.ShaderPackNone;

/**
 * Registers the class with FML under the id B3M, the same domain as the replacement sun and moon
 * textures below.
 */
@Mod(modid="B3M", name="Вращение Земли Майнкрафтская", version="1.7.9-08")
public class B3M_Core {
	@Mod.Instance("B3M")
	private static B3M_Core instance;

	/**
	 * FML picks one of the two proxy classes by side; init calls proxy.init() before registering
	 * world events.
	 */
	@SidedProxy(clientSide="melbelor.B3M.ClientProxy", serverSide="melbelor.B3M.CommonProxy")
	private static CommonProxy proxy;

	protected static final String packetChannelName = "B3M_CORE";

	protected static FMLEventChannel channel;

	// 2000-01-01 00:00:00 UTC in milliseconds
	private static final long baseTime = 946684800000L;

	public static Logger logger = LogManager.getLogger("B3M");

	/**
	 * Set in init on the client. At most one of them becomes true, because the second class lookup
	 * runs only when the first fails.
	 */
	private static boolean hasShadersMod = false;
	private static boolean hasShadersModCore = false;

	/**
	 * One-shot flags for onTickInGame.
	 */
	protected static boolean sentSyncRequest = false;
	protected static boolean checkedForUpdate = false;

	/**
	 * Reflected Field cached by getShaderPack after its first successful lookup.
	 */
	private static Field fieldShaderPack;

	@SideOnly(Side.CLIENT)
	protected static Minecraft mc;

	private static MinecraftServer mcServer;

	/**
	 * world feeds the no-argument getters and calculateCelestialAngle; worldData is the object
	 * whose func_76185_a is called after time settings change.
	 */
	protected WorldData worldData;
	protected World world;

	/**
	 * Clamped by setTimeMultiplier to -20..72. setScale keeps tickScale in step: n gives n, -n
	 * gives 1/n, and initSystemTime forces 72.
	 */
	protected static int timeMultiplier = 1;
	protected static float tickScale = 1.0f;
	protected static float sunTilt = 0.0f;
	/**
	 * A quarter of the year: the year length used everywhere is (int)(seasonLength * 4), which is
	 * 365 days for 91.25.
	 */
	protected static float seasonLength = 91.25f;
	/**
	 * Degrees; scales the day-length swing by latitude / 50 and offsets the sun tilt.
	 */
	protected static float latitude = 23.5f;
	/**
	 * Yes/no options are strings compared with equalsIgnoreCase("yes"), so any other text counts
	 * as no.
	 */
	protected static String variableDayLength = "yes";
	protected static String variableSunDeclination = "yes";
	protected static String daylightSaving = "yes";
	protected static String startOnDawn = "yes";
	protected static String systemTime = "no";
	protected static int startYear = 1;
	/**
	 * World time saved before system-time mode took over; 0 means nothing is saved.
	 */
	protected static long worldTime = 0L;
	/**
	 * Day number written by initSystemTime; 0 disables the resync in getSeasonVector.
	 */
	protected static int syncTime = 0;

	protected static String enabled = "yes";
	protected static String showClock = "yes";
	protected static String showDay = "yes";
	protected static String showDayOfYear = "yes";
	protected static String showDate = "yes";
	protected static String showTimeLabel = "no";
	protected static int horizontalPixel = 4;
	protected static int verticalPixel = 4;
	protected static int textSize = 1;
	protected static float sunSize = 10.0f;
	protected static float moonSize = 10.0f;
	protected static String roundCelestials = "yes";
	protected static String darkerNights = "yes";
	protected static String modifySunBrightness = "yes";
	protected static String modifyStarBrightness = "yes";
	protected static String modifyLightmap = "yes";
	protected static float starSize = 0.05f;
	protected static float skyColorMod = 0.75f;
	protected static float fogColorMod = 0.75f;
	protected static float sunBrightnessMod = 0.75f;
	protected static float nightBrightnessMod = 0.05f;
	protected static float starBrightnessMod = 0.80f;
	protected static float updateLightmap1L = 1.0f;
	protected static float updateLightmap1R = 0.0f;
	protected static float updateLightmap2L = 1.0f;
	protected static float updateLightmap2R = 0.0f;
	protected static float colorsSunriseSunsetMod = 0.2f;

	private static final ResourceLocation locationMoonPhasesPng = new ResourceLocation("textures/environment/moon_phases.png");
	private static final ResourceLocation locationSunPng = new ResourceLocation("textures/environment/sun.png");

	private static final ResourceLocation newMoonPhasesPng = new ResourceLocation("B3M", "textures/moon_phases.png");
	private static final ResourceLocation newSunPng = new ResourceLocation("B3M", "textures/sun.png");

	@Mod.EventHandler
	public void preInit(FMLPreInitializationEvent event) {
		// Keeps the client or the server handle by side; the other stays null.
		if(event.getSide() == Side.CLIENT) mc = FMLClientHandler.instance().getClient();
		else if(event.getSide() == Side.SERVER) mcServer = FMLCommonHandler.instance().getMinecraftServerInstance();

		Settings.init(event);
	}

	@Mod.EventHandler
	public void serverStarting(FMLServerStartingEvent event) {
		event.registerServerCommand(new CommandTimeMultiplier());
	}

	@Mod.EventHandler
	public void init(FMLInitializationEvent event) {
		proxy.init();

		MinecraftForge.EVENT_BUS.register(new WorldEvents());

		// ClassNotFoundException means that shader mod is absent; if neither is present nothing is
		// logged.
		if(event.getSide() == Side.CLIENT) try {
			Class.forName("shadersmod.client.Shaders");

			hasShadersMod = true;

			logger.info("Shaders found");
		} catch(ClassNotFoundException e) {
			try {
				Class.forName("shadersmodcore.client.Shaders");

				hasShadersModCore = true;

				logger.info("Shaders found");
			} catch(ClassNotFoundException f) {}
		}
	}

	@SideOnly(Side.CLIENT)
	public void onTickInGame() {
		if(mc.field_71439_g != null) {
			// sentSyncRequest is set only after the send returns, so a throw leaves it false and
			// the next tick tries again.
			if(!sentSyncRequest) try {
				PacketDispatcher.sendPacketToServer(PacketHandler.createSyncPacket(mc.field_71439_g.func_145782_y()));

				sentSyncRequest = true;
			} catch(Throwable e) {
				logger.error(e);
			}

			if(!checkedForUpdate) {
				// The update check waits until field_71415_G is true, then runs once whatever its
				// outcome.
				if(mc.field_71415_G) {
					checkedForUpdate = true;

					if(ForgeVersion.Status.OUTDATED == Settings.Version.getStatus()) {
						mc.field_71439_g.func_145747_a(new ChatComponentText("[B3M] Version " + Settings.Version.getTarget() + " is available"));
					}
				}
			}
		}
	}

	public static B3M_Core getInstance() { return instance; }

	/**
	 * Derives tickScale from the multiplier: -5 gives 1/5 = 0.2, 3 gives 3.0, 0 gives 0.0.
	 */
	protected void setScale(int multiplier) {
		timeMultiplier = multiplier;

		if(multiplier < 0) tickScale = 1.0f / (multiplier * -1);
		else tickScale = multiplier;

		worldData.func_76185_a();
	}

	/**
	 * Only the server applies the change. Input is clamped first, so 100 becomes 72 and -50
	 * becomes -20. A manual change ends system-time mode through resetWorldTime, and the clamped
	 * value is then sent to all players.
	 */
	public void setTimeMultiplier(int multiplier) {
		if(FMLCommonHandler.instance().getEffectiveSide() == Side.SERVER) {
			int timeMultiplier = multiplier;

			if(timeMultiplier > 72) timeMultiplier = 72;
			else if(timeMultiplier < -20) timeMultiplier = -20;

			setScale(timeMultiplier);

			if(systemTime.equalsIgnoreCase("yes")) resetWorldTime(FMLCommonHandler.instance().getMinecraftServerInstance().field_71305_c[0]);

			try {
				PacketDispatcher.sendPacketToAllPlayers(PacketHandler.createSyncPacket(timeMultiplier));
			} catch(IOException e) {
				logger.error(e);
			}
		}
	}

	/**
	 * Returns the world time for the next server tick. For multipliers above 1, or in system-time
	 * mode, time advances only when the counter from func_82573_f is a multiple of tickScale, so 3
	 * gives one step per three ticks; with tickScale 72, a 24000-tick day lasts 1,728,000 counter
	 * steps, 86,400 seconds at 20 per second. Multiplier 0 freezes time; a negative one jumps
	 * several ticks, e.g. -4 gives tickScale 0.25 and a step of 4.
	 */
	public long tickS(WorldServer worldServer, long worldTime) {
		if(!isModEnabled()) return worldTime + 1L;
		else if(timeMultiplier > 1 || systemTime.equalsIgnoreCase("yes")) {
			if(worldServer.func_72912_H().func_82573_f() % tickScale == 0.0f) return worldTime + 1L;
			else return worldTime;
		} else if(timeMultiplier == 0) return worldTime;
		else if(timeMultiplier < 0) return worldTime  + (long)(1.0f / tickScale);
		else return worldTime + 1L;
	}

	/**
	 * Client twin of tickS with the same rules, reading the counter from
	 * worldClient.func_82737_E().
	 */
	@SideOnly(Side.CLIENT)
	public long tickC(WorldClient worldClient, long worldTime) {
		if(!isModEnabled()) return worldTime + 1L;
		else if(timeMultiplier > 1 || systemTime.equalsIgnoreCase("yes")) {
			if(worldClient.func_82737_E() % tickScale == 0.0f) return worldTime + 1L;
			else return worldTime;
		} else if(timeMultiplier == 0) return worldTime;
		else if(timeMultiplier < 0) return worldTime + (long)(1.0f / tickScale);
		else return worldTime + 1L;
	}

	/**
	 * Falls back to the dimension's own calculation when disabled. Otherwise season weights the
	 * curve below; with variable day length off, or at time 0, it stays 1/3.
	 */
	public float calculateCelestialAngle(long time, float partialTicks) {
		if(!isModEnabled()) return world.field_73011_w.func_76563_a(time, partialTicks);
		else {
			float season = 1.0f / 3.0f;

			if(variableDayLength.equalsIgnoreCase("yes") && time != 0L) {
				// getSeasonVector's 0..1 year position is doubled and folded into a triangle
				// 0..1..0, then pulled toward 0.5 by latitude / 50: at latitude 23.5 a peak of 1
				// becomes 0.5 + 0.5 * 0.47 = 0.735 and a low of 0 becomes 0.265.
				season = getSeasonVector(time);
				season *= 2.0f;

				if(season > 1.0f) season = Math.abs(season - 2.0f);

				season = ((season - 0.5f) * (latitude / 50.0f)) + 0.5f;

				// Shifts the clock back by 1000 - season * 1000 ticks, e.g. 265 ticks when season
				// is 0.735.
				if(daylightSaving.equalsIgnoreCase("yes")) {
					time -= Math.round(1000.0f - (season * 1000.0f));
				}
			}

			int tick = (int)(time % 24000L);
			// The -0.25 puts tick 0 a quarter turn before the angle origin; the two checks keep
			// the result in 0..1.
			float angle = (tick + partialTicks) / 24000.0f - 0.25f;

			if(angle < 0.0F) {
				++angle;
			}

			if(angle > 1.0F) {
				--angle;
			}

			float baseAngle = angle;
			// Blends the straight angle with the eased cosine curve at weight 1 - 2 * season:
			// season 1/3 weights the curve by 1/3, 0.5 leaves the angle linear, and values above
			// 0.5 push past linear to the other side.
			angle = 1.0F - (float)((Math.cos(angle * Math.PI) + 1.0D) / 2.0D);

			angle = baseAngle + (angle - baseAngle) * (1.0f - (season * 2.0f));
			return angle;
		}
	}

	/**
	 * Returns the world time of the next dawn. Both branches first round up to the next multiple
	 * of 24000, so 30000 becomes 48000; in system-time mode or when disabled that value is
	 * returned unchanged.
	 */
	public long getDawnTime(long time) {
		if(systemTime.equalsIgnoreCase("yes") || !isModEnabled()) {
			time = (time + 24000L);
			return time - (time % 24000L);
		}
		time = (time + 24000L - (time % 24000L));

		float season = 1.0f / 3.0f;

		if(variableDayLength.equalsIgnoreCase("yes")) {
			season = getSeasonVector(time);
			season *= 2.0f;

			if(season > 1.0f) season= Math.abs(season - 2.0f);

			season = ((season - 0.5f) * (latitude / 50.0f)) + 0.5f;

			if(daylightSaving.equalsIgnoreCase("yes")) {
				// Same season math as calculateCelestialAngle, but the daylight-saving shift is
				// added, moving dawn later.
				time += Math.round(1000.0f - (season * 1000.0f));
			}
		}

		// Dawn moves earlier by 2100 * (1 - 2 * season) - 400 ticks: season 1/3 gives 700 - 400 =
		// 300, so 48000 becomes 47700, while season 0.5 gives -400 and puts dawn after the
		// boundary.
		return time - Math.round((2100.0f * (1.0f - (season * 2.0f))) - 400.0f);
	}

	/**
	 * The first shader path applies only while a pack is loaded; if it is not, the call ends in
	 * the GL rotation around the Z axis of the current matrix.
	 */
	public void setSunDeclination(float partialTicks) {
		if(hasShadersMod && Shaders.shaderPackLoaded) {
			Shaders.sunPathRotation = getSunTilt(partialTicks);
		} else if(hasShadersModCore) {
			shadersmodcore.client.Shaders.sunPathRotation = getSunTilt(partialTicks);
		} else GL11.glRotatef(getSunTilt(partialTicks), 0.0f, 0.0f, 1.0f);
	}

	/**
	 * Degrees of tilt. With variable declination the folded season makes it run, at latitude 23.5,
	 * from 0 at the low point to -47 at the peak; otherwise a nonzero sunTilt is offset by
	 * latitude. Reads the client world through mc.
	 */
	public float getSunTilt(float partialTicks) {
		if(!isModEnabled()) return 0.0f;
		else if(variableSunDeclination.equalsIgnoreCase("yes")) {
			float season = getSeasonVector(mc.field_71441_e.func_72820_D());

			season *= 2.0f;

			if(season > 1.0f) season= Math.abs(season - 2.0f);

			return -latitude + 23.5f - (47.0f * season);
		} else if(sunTilt != 0.0f) return sunTilt - latitude;
		else return -latitude;
	}

	public void setSunRotation(float partialTicks, int pos) {
		GL11.glRotatef(getSunRotation(partialTicks) * pos, 0.0f, 1.0f, 0.0f);
	}

	public float getSunRotation(float partialTicks) {
		if(!isModEnabled()) return 0.0f;
		else return -90.0f;
	}

	/**
	 * World time t reads as hour (t + 6000) / 1000, so time 0 is 6:00 of day 1; 18000 gives 24000
	 * / 24000 + 1 = day 2.
	 */
	public int getCurrentDay(long time) {
		return (int)((time + 6000L) / 24000L) + 1;
	}

	/**
	 * In system-time mode the day count is set as a day of 2000 and the lenient calendar rolls it
	 * over: count 366 asks for day 367 of leap year 2000, which becomes 1 January 2001, so 1 is
	 * returned. Otherwise days wrap on the configured year length.
	 */
	public int getCurrentDayInYear(long time) {
		if(systemTime.equalsIgnoreCase("yes")) {
			int d = (int)((time + 6000L) / 24000L);
			GregorianCalendar date = new GregorianCalendar();
			date.set(Calendar.YEAR, 2000);
			date.set(Calendar.DAY_OF_YEAR, d+1);

			return date.get(Calendar.DAY_OF_YEAR);
		} else {
			return (int)((time + 6000L) / 24000L) % (int)(seasonLength * 4.0f) + 1;
		}
	}

	/**
	 * Same rollover, returning the year: count 366 gives 2001. Otherwise whole years elapsed are
	 * added to startYear.
	 */
	public int getCurrentYear(long time) {
		if(systemTime.equalsIgnoreCase("yes")) {
			int d = (int)((time + 6000L) / 24000L);
			GregorianCalendar date = new GregorianCalendar();
			date.set(Calendar.YEAR, 2000);
			date.set(Calendar.DAY_OF_YEAR, d+1);

			return date.get(Calendar.YEAR);
		} else {
			return (int)((time + 6000L) / 24000L) / (int)(seasonLength * 4.0f) + startYear;
		}
	}

	public int getCurrentTime(long time) {
		return (int)((time + 6000L) % 24000L);
	}

	/**
	 * Minutes need no 6000 offset because 6000 is a multiple of 1000. Time 18500 gives hour 24500
	 * % 24000 / 1000 = 0 and minute 500 * 60 / 1000 = 30, printed as 0:30.
	 */
	public String getCurrentTimeString(long time) {
		int h = (int)((time + 6000L) % 24000L / 1000L);
		int m = (int)((time % 1000L) * 60L / 1000L);

		return String.format("%d:%02d", h, m);
	}

public String getCurrentDate(long time) {
	if(systemTime.equalsIgnoreCase("yes")) {
		int d = (int)((time + 6000L) / 24000L);
		GregorianCalendar date = new GregorianCalendar();
		date.set(Calendar.YEAR, 2000);
		date.set(Calendar.DAY_OF_YEAR, d+1);

		return new SimpleDateFormat("d MMMM yyyy").format(date.getTime());
	} else {
		int d = getCurrentDayInYear(time);
		GregorianCalendar date = new GregorianCalendar();
		// 2014 serves only to name the day and month. The printed year is getCurrentYear's.
		date.set(Calendar.YEAR, 2014);
		date.set(Calendar.DAY_OF_YEAR, d);

		return String.format("%s%04d", new SimpleDateFormat("d MMMM ").format(date.getTime()), getCurrentYear(time));
	}
}

	/**
	 * These no-argument getters return -1, or null for strings, until world is set; in system-time
	 * mode the calendar ones report today's real date instead.
	 */
	public int getCurrentDay() {
		if(world == null) return -1;
		long worldTime = world.func_72912_H().func_76073_f();
		return (int)((worldTime + 6000L) / 24000L) + 1;
	}

	public int getCurrentDayInYear() {
		if(world == null) return -1;
		else if(systemTime.equalsIgnoreCase("yes")) {
			GregorianCalendar date = new GregorianCalendar();

			return date.get(Calendar.DAY_OF_YEAR);
		} else {
			long worldTime = world.func_72912_H().func_76073_f();
			return (int)((worldTime + 6000L) / 24000L) % (int)(seasonLength * 4.0f) + 1;
		}
	}

	public int getCurrentYear() {
		if(world == null) return -1;
		else if(systemTime.equalsIgnoreCase("yes")) {
			GregorianCalendar date = new GregorianCalendar();

			return date.get(Calendar.YEAR);
		} else {
			long worldTime = world.func_72912_H().func_76073_f();
			return (int)((worldTime + 6000L) / 24000L) / (int)(seasonLength * 4.0f) + startYear;
		}
	}

	public int getCurrentTime() {
		if(world == null) return -1;
		long worldTime = world.func_72912_H().func_76073_f();
		return (int)((worldTime + 6000L) % 24000L);
	}

	public String getCurrentTimeString() {
		if(world == null) return null;
		long worldTime = world.func_72912_H().func_76073_f();
		int h = (int)((worldTime + 6000L) % 24000L / 1000L);
		int m = (int)((worldTime % 1000L) * 60L / 1000L);

		return String.format("%d:%02d", h, m);
	}

	public String getCurrentDate() {
		if(world == null) return null;
		else if(systemTime.equalsIgnoreCase("yes")) {
			GregorianCalendar date = new GregorianCalendar();

			return new SimpleDateFormat("d MMMM yyyy").format(date.getTime());
		} else {
			long worldTime = world.func_72912_H().func_76073_f();
			int d = getCurrentDayInYear(worldTime);
			GregorianCalendar date = new GregorianCalendar();
			date.set(Calendar.YEAR, 2014);
			date.set(Calendar.DAY_OF_YEAR, d);

			return String.format("%s%04d", new SimpleDateFormat("d MMMM ").format(date.getTime()), getCurrentYear(worldTime));
		}
	}

	/**
	 * Returns the year position from 0 up to but not including 1; the day count keeps the
	 * 6000-tick offset, so time 0 is day 0.25.
	 */
	protected float getSeasonVector(long time) {
		double d = (time + 6000L) / 24000.0;

		if(systemTime.equalsIgnoreCase("yes")) {
			GregorianCalendar date = new GregorianCalendar();

			// Side effect on the server: once the world day passes syncTime, during minute 2 of an
			// hour, world time is re-synced from the real clock and broadcast. (int)(d + 1.0)
			// equals getCurrentDay's number.
			if(syncTime > 0 && syncTime < (int)(d + 1.0) && date.get(Calendar.MINUTE) == 2 && FMLCommonHandler.instance().getEffectiveSide() == Side.SERVER) {
				initSystemTime(FMLCommonHandler.instance().getMinecraftServerInstance().field_71305_c[0]);

				try {
					PacketDispatcher.sendPacketToAllPlayers(PacketHandler.createSyncPacket(timeMultiplier));
				} catch(IOException e) {
					logger.error(e);
				}
			}

			// Real fractional day of year, shifted 193.5 days and wrapped: noon of day 10 in a
			// 365-day year gives (10.5 + 193.5) / 365 = 0.559.
			d = date.get(Calendar.DAY_OF_YEAR) + (date.get(Calendar.HOUR_OF_DAY) * 3600 + date.get(Calendar.MINUTE) * 60 + date.get(Calendar.SECOND)) / 86400.0;

			d = (d + 193.5) % (date.isLeapYear(date.get(Calendar.YEAR)) ? 366: 365);

			return (float)(d / (date.isLeapYear(date.get(Calendar.YEAR)) ? 366: 365));
		} else {
			// When seasonLength is above 91 the same shift applies, so time 0 maps to (0.25 +
			// 193.5) / 365 = 0.531; shorter years start at 0.
			if(seasonLength > 91.0f) d = (d + 193.5) % (int)(seasonLength * 4.0f);
			else d %= (int)(seasonLength * 4.0f);

			return (float)(d / (int)(seasonLength * 4.0f));
		}
	}

	/**
	 * Server only. The flag is cleared first, then the saved world time is restored and the slot
	 * emptied, so a second call does nothing.
	 */
	protected void resetWorldTime(WorldServer worldServer) { if(systemTime.equalsIgnoreCase("yes") && FMLCommonHandler.instance().getEffectiveSide() == Side.SERVER) {
		systemTime = "no";

		if(worldTime > 0L) {
			worldServer.func_72912_H().func_76068_b(worldTime);

			worldTime = 0L;
		}

		worldData.func_76185_a();
	}
}

	/**
	 * tickScale 72 stretches each 24000-tick day over 72 times as many ticks. The world's own time
	 * is saved only while the slot is 0, so resyncs never overwrite it.
	 */
	protected void initSystemTime(WorldServer worldServer) {
		if(systemTime.equalsIgnoreCase("yes")) {
			tickScale = 72.0f;

			if(FMLCommonHandler.instance().getEffectiveSide() == Side.SERVER) {
				if(worldTime == 0L) {
					worldTime = worldServer.func_72912_H().func_76073_f();

					worldData.func_76185_a();
				}

				// Map the real date and time of day onto world ticks
				GregorianCalendar date = new GregorianCalendar();
				// World time is set to whole days since 2000-01-01 times 24000 ticks. The +1 and
				// -1 days cancel, and the zone and summer-time offsets shift the day boundary from
				// UTC to local midnight, the one that HOUR_OF_DAY below counts from.
				long d = ((((date.getTimeInMillis() - baseTime + date.get(Calendar.ZONE_OFFSET) + date.get(Calendar.DST_OFFSET)) / 86400000L) + 1L) * 24000L) - 24000L;
				// Seconds since local midnight become ticks at 3.6 seconds each (86400 / 24000),
				// less 6000 for the display offset: 12:00 gives 43200 / 3.6 - 6000 = 6000, printed
				// as 12:00.
				long s = date.get(Calendar.HOUR_OF_DAY) * 3600L + date.get(Calendar.MINUTE) * 60L + date.get(Calendar.SECOND);

				s = Math.round(s / 3.6) - 6000L;

				worldServer.func_72912_H().func_76068_b(d + s);

				// The new time's day in getCurrentDay's numbering, since s + 6000 stays within
				// 0..23999.
				syncTime = (int)(d / 24000L) + 1;
			}
		}
	}

	public static boolean isModEnabled() { return enabled.equalsIgnoreCase("yes"); }

	public static boolean doesGuiPauseGame() { return !systemTime.equalsIgnoreCase("yes"); }

	/**
	 * These visual getters return configured values only while the mod is enabled and no shader
	 * pack is active, otherwise fixed defaults.
	 */
	public static float getStarSize() {
		if(isModEnabled() && !isShaderActive()) return starSize;
		else return 0.05f;
	}

	public static float getSkyColorMod() {
		if(isModEnabled() && !isShaderActive()) return skyColorMod;
		else return 0.5f;
	}

	public static float getFogColorMod() {
		if(isModEnabled() && !isShaderActive()) return fogColorMod;
		else return 0.5f;
	}

	public static float getSunriseSunsetColorsMod() {
		if(isModEnabled() && !isShaderActive()) return colorsSunriseSunsetMod;
		else return 0.4f;
	}

	public static float getSunBrightnessMod() {
		if(modifySunBrightness.equalsIgnoreCase("yes") && darkerNights.equalsIgnoreCase("yes") && isModEnabled() && !isShaderActive()) return sunBrightnessMod;
		else return 0.2f;
	}

	public static float getNightBrightnessMod() {
		if(modifySunBrightness.equalsIgnoreCase("yes") && darkerNights.equalsIgnoreCase("yes") && isModEnabled() && !isShaderActive()) return nightBrightnessMod;
		else return 0.2f;
	}

	/**
	 * Ignores shaders and falls back to the caller's value.
	 */
	public static float getStarBrightnessMod(float defaultValue) {
		if(modifyStarBrightness.equalsIgnoreCase("yes") && isModEnabled()) return starBrightnessMod;
		else return defaultValue;
	}

	/**
	 * When darker nights do not apply the four names get fixed defaults; an unknown name falls
	 * through both chains to 0.
	 */
	public static float getLightmapMod(String name) {
		if(!modifyLightmap.equalsIgnoreCase("yes") || !darkerNights.equalsIgnoreCase("yes") || !isModEnabled() || isShaderActive()) {
			if(name.equalsIgnoreCase("updateLightmap1L")) return 0.95f;
			else if(name.equalsIgnoreCase("updateLightmap1R")) return 0.05f;
			else if(name.equalsIgnoreCase("updateLightmap2L")) return 0.96f;
			else if(name.equalsIgnoreCase("updateLightmap2R")) return 0.03f;
		}
		if(name.equalsIgnoreCase("updateLightmap1L")) return updateLightmap1L;
		else if(name.equalsIgnoreCase("updateLightmap1R")) return updateLightmap1R;
		else if(name.equalsIgnoreCase("updateLightmap2L")) return updateLightmap2L;
		else if(name.equalsIgnoreCase("updateLightmap2R")) return updateLightmap2R;

		return 0.0f;
	}

	public static float getSunSize() {
		if(!isModEnabled()) return 15.0f;
		else return sunSize;
	}

	public static float getMoonSize() {
		if(!isModEnabled()) return 15.0f;
		else return moonSize;
	}

	public static ResourceLocation getSunTexture() {
		if(roundCelestials.equalsIgnoreCase("yes") && isModEnabled()) return newSunPng;
		else return locationSunPng;
	}

	public static ResourceLocation getMoonTexture() {
		if(roundCelestials.equalsIgnoreCase("yes") && isModEnabled()) return newMoonPhasesPng;
		else return locationMoonPhasesPng;
	}

	/**
	 * True when either shader class was found in init.
	 */
	public static boolean hasShadersModCore() {
		return hasShadersMod || hasShadersModCore;
	}

	/**
	 * ShadersModCore counts as active unless the pack is a ShaderPackNone, so a null from
	 * getShaderPack counts as active.
	 */
	public static boolean isShaderActive() {
		if(!hasShadersMod) {
			if(hasShadersModCore) {
				return hasShadersModCore && !(getShaderPack("shaderPack") instanceof ShaderPackNone);
			} else return false;
		} else return Shaders.shaderPackLoaded;
	}

	// Reads a private static field of the ShadersModCore Shaders class by reflection
	private static Object getShaderPack(String fieldName) {
		// The Field is looked up and made accessible once, then reused; any reflection failure
		// yields null.
		try {
			if(fieldShaderPack == null) {
				fieldShaderPack = shadersmodcore.client.Shaders.class.getDeclaredField(fieldName);

				fieldShaderPack.setAccessible(true);
			}

			return fieldShaderPack.get(null);
		} catch (Exception e) {
			return null;
		}
	}
}
