/*
 * Loads, saves and resolves the world and display options, which live in static fields of
 * B3M_Core, with world options also kept in the *Default fields here. init must run first: it
 * picks the data directory for the current side, makes sure config/ exists, starts the background
 * version check and calls loadOptions. loadOptions reads "Key: value" lines, clamps or checks each
 * value through getOption or parseOption, and then rewrites the whole file through saveOptions.
 * setDefaults copies the *Default fields back into B3M_Core, while WorldData may later replace the
 * world options with values saved in a world.
 */
package melbelor.B3M;

import com.google.common.io.ByteStreams;
import com.google.gson.Gson;

import cpw.mods.fml.client.FMLClientHandler;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.versioning.ArtifactVersion;
import cpw.mods.fml.common.versioning.DefaultArtifactVersion;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.ForgeVersion;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Settings {
	
	private static Logger logger = LogManager.getLogger("B3M Settings");
	
	/**
	 * Assigned only when init runs on the client side.
	 */
	@SideOnly(Side.CLIENT)
	private static Minecraft mc;
	/**
	 * Assigned only when init runs on the server side.
	 */
	private static MinecraftServer mcServer;
	/**
	 * Base directory for config/B3M.cfg: the client's own data directory, or the process working
	 * directory on a server.
	 */
	private static File mcDataDir;
	private static File optionsFile;
	
	/**
	 * World options as read from the config file; setDefaults copies them into B3M_Core and
	 * saveOptions writes them, so per-world values never reach the file. The string options hold
	 * "yes" or "no".
	 */
	private static int timeMultiplierDefault = 1;
	private static float sunTiltDefault = 0;
	/**
	 * saveOptions leaves out the SeasonLength line while this is 91.25, and the SunTilt line while
	 * sunTilt is 0, so the next load keeps these initial values.
	 */
	private static float seasonLengthDefault = 91.25f;
	private static float latitudeDefault = 23.5f;
	private static String variableDayLengthDefault = "yes";
	private static String variableSunDeclinationDefault = "yes";
	private static String daylightSavingDefault = "yes";
	private static String systemTimeDefault = "no";
	private static int startYearDefault = 1;
	
	private Settings() {}
	
	/**
	 * Must run before any load or save, because optionsFile stays null until one of the two
	 * branches sets it.
	 */
	@SuppressWarnings("all")
	protected static void init(FMLPreInitializationEvent event) {
		
		if (event.getSide() == Side.CLIENT) {
			mc = FMLClientHandler.instance().getClient();
			mcDataDir = mc.field_71412_D;
			
			// mkdir creates only the last directory, so this relies on mcDataDir already existing;
			// a failed mkdir surfaces later as a save error.
			File optionsFilePath = new File(mcDataDir + "/config/");		
			if (optionsFilePath.exists() == false) {
				optionsFilePath.mkdir();
			}
			optionsFile = new File(mcDataDir, "config/B3M.cfg");
	    }
		else if (event.getSide() == Side.SERVER) {
			mcServer = FMLCommonHandler.instance().getMinecraftServerInstance();
			mcDataDir = new File(System.getProperty("user.dir"));
			
			File optionsFilePath = new File(mcDataDir + "/config/");		
			if (optionsFilePath.exists() == false) {
				optionsFilePath.mkdir();
			}
			optionsFile = new File(mcDataDir, "config/B3M.cfg");
		}
		
		// The check runs on its own thread, so loading options is not held up by the network.
		Version.startVersionCheck();
		
		loadOptions();
	}
	
	/**
	 * Resets the world options from the *Default fields. A negative multiplier slows time: -4
	 * gives tickScale 1 / 4 = 0.25. A positive one is used as it is. The world time kept from
	 * before system time belonged to the last world, so it is cleared.
	 */
	protected static void setDefaults() {
		
		B3M_Core.timeMultiplier = timeMultiplierDefault;
		if (B3M_Core.timeMultiplier < 0) {
			B3M_Core.tickScale = 1.0f / (B3M_Core.timeMultiplier * -1);
		}
		else {
			B3M_Core.tickScale = B3M_Core.timeMultiplier;
		}
		B3M_Core.systemTime = systemTimeDefault;
		B3M_Core.startYear = startYearDefault;
		B3M_Core.sunTilt = sunTiltDefault;
		B3M_Core.seasonLength = seasonLengthDefault;
		B3M_Core.latitude = latitudeDefault;
		B3M_Core.variableSunDeclination = variableSunDeclinationDefault;
		B3M_Core.variableDayLength = variableDayLengthDefault;
		B3M_Core.daylightSaving = daylightSavingDefault;
		B3M_Core.worldTime = 0L;
	}
	
	/**
	 * Any casing of "yes" counts as enabled; every other value reads as disabled.
	 */
	public static boolean isModEnabled() {
		return B3M_Core.enabled.equalsIgnoreCase("yes");
	}
	
	/**
	 * Maps an option name, matched in any case, to its B3M_Core field. An unknown or misspelled
	 * name returns false, and a null name throws because equalsIgnoreCase is called on it.
	 */
	public static boolean isEnabled(String option) {
		if (option.equalsIgnoreCase("enabled"))
			return B3M_Core.enabled.equalsIgnoreCase("yes");
		else if (option.equalsIgnoreCase("variableSunDeclination"))
			return B3M_Core.variableSunDeclination.equalsIgnoreCase("yes");
		else if (option.equalsIgnoreCase("variableDayLength"))
			return B3M_Core.variableDayLength.equalsIgnoreCase("yes");
		else if (option.equalsIgnoreCase("daylightSaving"))
			return B3M_Core.daylightSaving.equalsIgnoreCase("yes");
		else if (option.equalsIgnoreCase("startOnDawn"))
			return B3M_Core.startOnDawn.equalsIgnoreCase("yes");
		else if (option.equalsIgnoreCase("systemTime"))
			return B3M_Core.systemTime.equalsIgnoreCase("yes");
		else if (option.equalsIgnoreCase("roundCelestials"))
			return B3M_Core.roundCelestials.equalsIgnoreCase("yes");
		else if (option.equalsIgnoreCase("darkerNights"))
			return B3M_Core.darkerNights.equalsIgnoreCase("yes");
		else if (option.equalsIgnoreCase("showClock"))
			return B3M_Core.showClock.equalsIgnoreCase("yes");
		else if (option.equalsIgnoreCase("showDay"))
			return B3M_Core.showDay.equalsIgnoreCase("yes");
		else if (option.equalsIgnoreCase("showDayOfYear"))
			return B3M_Core.showDayOfYear.equalsIgnoreCase("yes");
		else if (option.equalsIgnoreCase("showDate"))
			return B3M_Core.showDate.equalsIgnoreCase("yes");
		else if (option.equalsIgnoreCase("showTimeLabel"))
			return B3M_Core.showTimeLabel.equalsIgnoreCase("yes");
		else
			return false;
	}

	/**
	 * With no file yet, saveOptions writes one from the current values and nothing is read.
	 * Otherwise each line is split at its first colon and matched by name in any case; unknown
	 * names are ignored without a message.
	 */
	protected static void loadOptions() {
		try {
			if (!optionsFile.exists()) {
				saveOptions();
				return;
			}
			
			BufferedReader file = new BufferedReader(new FileReader(optionsFile));
			String entry = "";
			
			while ((entry = file.readLine()) != null) {
				// The per-line try lets one bad line be logged while the rest still load; for
				// example "TimeMultiplier: abc" throws in Integer.parseInt and lands in the inner
				// catch.
				try {
					// Lines starting with "#", empty lines and lines without a colon are skipped.
					if (entry.startsWith("#") || entry.length() == 0 || entry.contains(":") == false) {
						continue;
					}
					
					String option = entry.substring(0, entry.indexOf(":")).trim();
					// Text after the first colon is split again on colons and only value[0] is
					// used, so "HorizontalPixel: 10:20" gives 10. "Key:" gives value[0] = "",
					// which each parser turns into the current value.
					String[] value = entry.substring(entry.indexOf(":") + 1).trim().split(":");
					for (int i = 0; i < value.length; i++) {
						value[i] = value[i].trim();
					}

					// Display options set only B3M_Core and have no *Default field, so setDefaults
					// leaves them as loaded.
					if (option.equalsIgnoreCase("ShowClock")) {
			    		B3M_Core.showClock = parseOption(value[0], B3M_Core.showClock);
					}
					else if (option.equalsIgnoreCase("ShowDay")) {
			    		B3M_Core.showDay = parseOption(value[0], B3M_Core.showDay);
					}
					else if (option.equalsIgnoreCase("ShowDayOfYear")) {
			    		B3M_Core.showDayOfYear = parseOption(value[0], B3M_Core.showDayOfYear);
					}
					else if (option.equalsIgnoreCase("ShowDate")) {
			    		B3M_Core.showDate = parseOption(value[0], B3M_Core.showDate);
					}
					else if (option.equalsIgnoreCase("ShowTimeLabel")) {
			    		B3M_Core.showTimeLabel = parseOption(value[0], B3M_Core.showTimeLabel);
					}
					else if (option.equalsIgnoreCase("TimeMultiplier")) {
			    		// Parsed directly rather than through getOption, so bad text throws. The
			    		// value is held to -20..72: 100 gives 72 and tickScale 72; -30 gives -20
			    		// and tickScale 1 / 20 = 0.05; 0 gives tickScale 0.
			    		timeMultiplierDefault = Integer.parseInt(value[0]);
			    		if (timeMultiplierDefault > 72) {
			    			timeMultiplierDefault = 72;
			    			B3M_Core.tickScale = 72;
			    		}
			    		else if (timeMultiplierDefault < 0) {
			    			if (timeMultiplierDefault < -20) {
			    				timeMultiplierDefault = -20;
			    			}
			    			B3M_Core.tickScale = 1.0f / (timeMultiplierDefault * -1);
			    		}
			    		else {
			    			B3M_Core.tickScale = timeMultiplierDefault;
			    		}
			    		B3M_Core.timeMultiplier = timeMultiplierDefault;
					}
					else if (option.equalsIgnoreCase("HorizontalPixel")) {
			    		B3M_Core.horizontalPixel = getOption(value[0], -64, 4096, B3M_Core.horizontalPixel);
					}
					else if (option.equalsIgnoreCase("VerticalPixel")) {
			    		B3M_Core.verticalPixel = getOption(value[0], -64, 2304, B3M_Core.verticalPixel);
					}
					else if (option.equalsIgnoreCase("TextSize")) {
			    		B3M_Core.textSize = getOption(value[0], 1, 2, B3M_Core.textSize);
					}
					else if (option.equalsIgnoreCase("SystemTime")) {
			    		// Chained assignment updates both the live value and the default, so
			    		// setDefaults and saveOptions keep the loaded value.
			    		B3M_Core.systemTime = systemTimeDefault = parseOption(value[0], B3M_Core.systemTime);
					}
					else if (option.equalsIgnoreCase("StartOnDawn")) {
			    		B3M_Core.startOnDawn = parseOption(value[0], B3M_Core.startOnDawn);
					}
					else if (option.equalsIgnoreCase("StartYear")) {
			    		// Out-of-range years are clamped, so "StartYear: 0" becomes 1 and 10000
			    		// becomes 9500.
			    		B3M_Core.startYear = getOption(value[0], 1, 9500, B3M_Core.startYear);
			    		startYearDefault = B3M_Core.startYear;
					}
					else if (option.equalsIgnoreCase("DaylightSaving")) {
			    		B3M_Core.daylightSaving = daylightSavingDefault = parseOption(value[0], B3M_Core.daylightSaving);
					}
					else if (option.equalsIgnoreCase("VariableDayLength")) {
			    		B3M_Core.variableDayLength = variableDayLengthDefault = parseOption(value[0], B3M_Core.variableDayLength);
					}
					else if (option.equalsIgnoreCase("VariableSunDeclination")) {
			    		B3M_Core.variableSunDeclination = variableSunDeclinationDefault = parseOption(value[0], B3M_Core.variableSunDeclination);
					}
					else if (option.equalsIgnoreCase("SunTilt")) {
			    		B3M_Core.sunTilt = getOption(value[0], -23.5f, 23.5f, B3M_Core.sunTilt);
			    		sunTiltDefault = B3M_Core.sunTilt;
					}
					else if (option.equalsIgnoreCase("SeasonLength")) {
			    		B3M_Core.seasonLength = getOption(value[0], 7f, 91.5f, B3M_Core.seasonLength);
			    		seasonLengthDefault = B3M_Core.seasonLength;
					}
					else if (option.equalsIgnoreCase("RoundCelestials")) {
			    		B3M_Core.roundCelestials = parseOption(value[0], B3M_Core.roundCelestials);
					}
					else if (option.equalsIgnoreCase("SunSize")) {
			    		B3M_Core.sunSize = getOption(value[0], 10f, 40f, B3M_Core.sunSize);
					}
					else if (option.equalsIgnoreCase("MoonSize")) {
			    		B3M_Core.moonSize = getOption(value[0], 10f, 40f, B3M_Core.moonSize);
					}
					else if (option.equalsIgnoreCase("DarkerNights")) {
			    		B3M_Core.darkerNights = parseOption(value[0], B3M_Core.darkerNights);
					}
					else if (option.equalsIgnoreCase("Latitude")) {
			    		B3M_Core.latitude = getOption(value[0], -50f, 50f, B3M_Core.latitude);
			    		latitudeDefault = B3M_Core.latitude;
					}
				}
				catch (Exception e) {
					logger.error("Skipping bad option: " + entry);
					e.printStackTrace();
				}
			}
		
			// The file is rewritten right after reading, which normalises values, drops unknown
			// lines and comments, and adds any keys that were missing.
			file.close();
			saveOptions();
		}
		catch (Exception e) {
			logger.error("Failed to load options");
			e.printStackTrace();
		}
	}
    
    /**
     * Overwrites the whole file each time. A "#" header and a timestamp come first; loadOptions
     * skips both as comments.
     */
    @SuppressWarnings("all")
    protected static void saveOptions() {
    	try {
	    	OutputStreamWriter file = new OutputStreamWriter(new FileOutputStream(optionsFile), "UTF-8");

	    	file.write("# Вращение Земли Майнкрафтская 1.7.9");
	    	file.write("\n# " + new SimpleDateFormat("EEE dd MMM yyyy HH:mm:ss z").format(new Date()));
	    	file.write("\n");
	    	
	    	// World options come from the *Default fields, except StartOnDawn, which comes from
	    	// B3M_Core.
	    	file.write("\nTimeMultiplier: " + timeMultiplierDefault);
	    	file.write("\nSystemTime: " + systemTimeDefault);
	    	file.write("\nStartOnDawn: " + B3M_Core.startOnDawn);
	    	file.write("\nLatitude: " + latitudeDefault);
	    	file.write("\nVariableSunDeclination: " + variableSunDeclinationDefault);
	    	file.write("\nVariableDayLength: " + variableDayLengthDefault);
	    	if (sunTiltDefault != 0) file.write("\nSunTilt: " + sunTiltDefault);
	    	if (seasonLengthDefault != 91.25f) file.write("\nSeasonLength: " + seasonLengthDefault);
	    	file.write("\nDaylightSaving: " + daylightSavingDefault);
	    	file.write("\nStartYear: " + startYearDefault);
	    	
	    	file.write("\n");
	    	file.write("\nRoundCelestials: " + B3M_Core.roundCelestials);
	    	// SunSize and MoonSize are written only when they differ from 10, so the absent line
	    	// keeps the initial value on the next load.
	    	if (B3M_Core.sunSize != 10f) file.write("\nSunSize: " + B3M_Core.sunSize);
	    	if (B3M_Core.moonSize != 10f) file.write("\nMoonSize: " + B3M_Core.moonSize);
	    	file.write("\nDarkerNights: " + B3M_Core.darkerNights);
	    	
	    	// Display options are written only on the client side, so a file rewritten on a server
	    	// loses any such lines it had.
	    	if (FMLCommonHandler.instance().getEffectiveSide() == Side.CLIENT) {
		    	file.write("\n");
		    	file.write("\nShowClock: " + B3M_Core.showClock);
		    	file.write("\nShowDay: " + B3M_Core.showDay);
		    	file.write("\nShowDayOfYear: " + B3M_Core.showDayOfYear);
		    	file.write("\nShowDate: " + B3M_Core.showDate);
		    	file.write("\nShowTimeLabel: " + B3M_Core.showTimeLabel);
		    	file.write("\nHorizontalPixel: " + B3M_Core.horizontalPixel);
		    	file.write("\nVerticalPixel: " + B3M_Core.verticalPixel);
		    	file.write("\nTextSize: " + B3M_Core.textSize);
		    	file.write("\n");
	    	}
	    	
	    	file.close();
    	}
    	catch (Exception e) {
    		logger.error("Failed to save options");
    		e.printStackTrace();
    	}
    }
    
    /**
     * Only "yes" or "no" in any case is accepted and returned in lower case, so "YES" gives "yes".
     * Anything else, null included, returns defaultValue.
     */
    protected static String parseOption(String value, String defaultValue) {
		if (value != null && (value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("no")))
			return value.toLowerCase();
		else
			return defaultValue;
    }
    
    /**
     * Parses and clamps to [min, max]; for example "Latitude: 60" with range -50..50 gives 50.
     * Unparsable text or null is logged and defaultValue is returned.
     */
    protected static float getOption(String value, float min, float max, float defaultValue) {
    	try {
    		float v = Float.parseFloat(value);
    		if (v > max) {
    			v = max;
    		}
    		else if (v < min) {
    			v = min;
    		}
    		return v;
    	}
    	catch (NumberFormatException e) {
    		logger.error("Skipping bad option: " + e);
    	}
    	catch (NullPointerException e) {
    		logger.error("Skipping bad option: " + e);
    	}
    	return defaultValue;
    }
    
    /**
     * Integer form of the float getOption above, with the same clamping and fallback; for example
     * "TextSize: 3" with range 1..2 gives 2.
     */
    protected static int getOption(String value, int min, int max, int defaultValue) {
    	try {
    		int v = Integer.parseInt(value);
    		if (v > max) {
    			v = max;
    		}
    		else if (v < min) {
    			v = min;
    		}
    		return v;
    	}
    	catch (NumberFormatException e) {
    		logger.error("Skipping bad option: " + e);
    	}
    	catch (NullPointerException e) {
    		logger.error("Skipping bad option: " + e);
    	}
    	return defaultValue;
    }
	
	/**
	 * Holds the result of the background check for getStatus and getTarget. target is set only
	 * when the status becomes OUTDATED or BETA_OUTDATED and stays null otherwise. It is set before
	 * status, so a reader that sees OUTDATED sees its target too.
	 */
	protected static class Version {
		
		/**
		 * Volatile, so callers on other threads see what the check thread writes. It reads PENDING
		 * until the check ends.
		 */
		private static volatile ForgeVersion.Status status = ForgeVersion.Status.PENDING;
		private static volatile String target = null;
		
		protected static ForgeVersion.Status getStatus() {
			return status;
		}
		
		protected static String getTarget() {
			return target;
		}
		
		/**
		 * Each call starts a new thread that fetches a JSON document, reads its "promos" object
		 * and compares the fixed current version with the recommended and latest entries found
		 * there.
		 */
		protected static void startVersionCheck() {
			new Thread("B3M Version Check") {
				
				@SuppressWarnings("all")
				public void run() {
					try {
						// The b3m.updateUrl property can point the check elsewhere, a file: URL too.
						URL url = new URL(System.getProperty("b3m.updateUrl", "https://b3m-updates.example/update.json"));
						InputStream con = url.openStream();
						String data;
						try {
							data = new String(ByteStreams.toByteArray(con));
						}
						finally {
							con.close();
						}
						
						// Gson returns the nested "promos" object as a Map. If the key is missing,
						// promos is null, and the next line throws into the catch below, which
						// sets FAILED.
						Map<String, Object> json = new Gson().fromJson(data, Map.class);
						Map<String, String> promos = (Map<String, String>)json.get("promos");
						String rec = promos.get("1.7.10-recommended");
						String lat = promos.get("1.7.10-latest");
						
						ArtifactVersion current = new DefaultArtifactVersion("1.7.9-08");
						// Recommended equal to current gives UP_TO_DATE. Recommended higher gives
						// OUTDATED with the recommended target. Recommended lower gives AHEAD,
						// unless latest is newer than current, which gives OUTDATED with the
						// latest target.
						if (rec != null) {
							ArtifactVersion recommended = new DefaultArtifactVersion(rec);
							int diff = recommended.compareTo(current);
							if (diff == 0) {
								status = ForgeVersion.Status.UP_TO_DATE;
							}
							else if (diff < 0) {
								status = ForgeVersion.Status.AHEAD;
								if (lat != null) {
									ArtifactVersion latest = new DefaultArtifactVersion(lat);
									if (current.compareTo(latest) < 0) {
										target = lat;
										status = ForgeVersion.Status.OUTDATED;
									}
								}
							}
							else {
								target = rec;
								status = ForgeVersion.Status.OUTDATED;
							}
						}
						else if (lat != null) {
							ArtifactVersion latest = new DefaultArtifactVersion(lat);
							if (current.compareTo(latest) < 0) {
								status = ForgeVersion.Status.BETA_OUTDATED;
								target = lat;
							}
							else {
								status = ForgeVersion.Status.BETA;
							}
						}
						else {
							status = ForgeVersion.Status.BETA;
						}
					}
					catch (Exception e) {
						e.printStackTrace();
						status = ForgeVersion.Status.FAILED;
					}
				}
			}.start();
		}
	}
}
