/*
 * Stores the world options in a world's saved data under the fixed id "B3M", moving values between
 * an NBT compound and the static fields of B3M_Core. get returns the instance the world holds for
 * that id, creating one and handing it to the world when there is none. Reading applies only keys
 * that are present and clamps them to the same ranges Settings uses. Writing stores the current
 * B3M_Core values.
 */
package melbelor.B3M;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.World;
import net.minecraft.world.WorldSavedData;

public class WorldData extends WorldSavedData {
	
	private final static String id = "B3M";

    public WorldData() {
    	super(id);
    }

    public WorldData(String identifier) {
        super(identifier);
    }
    
    /**
     * The first call for a world without saved data creates a new instance and registers it under
     * id, so later lookups return that same object.
     */
    public static WorldData get(World world) {	
    	
    	WorldData data = (WorldData)world.func_72943_a(WorldData.class, id);

        if (data == null) {
            data = new WorldData();
            world.func_72823_a(id, data);
        }

        return data;
    }
    
    /**
     * Keys missing from the compound keep the values already in B3M_Core, such as those set by
     * setDefaults.
     */
    public void func_76184_a(NBTTagCompound nbtCompound) {
    	if (nbtCompound.func_74764_b("TimeMultiplier")) {
	    	// Uses the same clamp as loadOptions: 100 becomes 72 with tickScale 72, and -30
	    	// becomes -20 with tickScale 0.05.
	    	int timeMultiplier = nbtCompound.func_74762_e("TimeMultiplier");
	    	if (timeMultiplier > 72) {
	    		timeMultiplier = 72;
	    		B3M_Core.tickScale = 72;
	    	}
	    	else if (timeMultiplier < 0) {
	    		if (timeMultiplier < -20) {
	    			timeMultiplier = -20;
	    		}
	    		B3M_Core.tickScale = 1.0f / (timeMultiplier * -1);
	    	}
	    	else {
	    		B3M_Core.tickScale = timeMultiplier;
	    	}
	    	B3M_Core.timeMultiplier = timeMultiplier;
    	}
    	if (nbtCompound.func_74764_b("SystemTime")) {
    		// Stored strings pass through parseOption, so anything other than yes or no keeps the
    		// current value.
    		B3M_Core.systemTime = Settings.parseOption(nbtCompound.func_74779_i("SystemTime"), B3M_Core.systemTime);
    	}
    	if (nbtCompound.func_74764_b("WorldTime")) {
    		B3M_Core.worldTime = nbtCompound.func_74763_f("WorldTime");
    	}
    	if (nbtCompound.func_74764_b("VariableSunDeclination")) {
    		B3M_Core.variableSunDeclination = Settings.parseOption(nbtCompound.func_74779_i("VariableSunDeclination"), B3M_Core.variableSunDeclination);
    	}
    	if (nbtCompound.func_74764_b("VariableDayLength")) {
    		B3M_Core.variableDayLength = Settings.parseOption(nbtCompound.func_74779_i("VariableDayLength"), B3M_Core.variableDayLength);
    	}
    	if (nbtCompound.func_74764_b("DaylightSaving")) {
    		B3M_Core.daylightSaving = Settings.parseOption(nbtCompound.func_74779_i("DaylightSaving"), B3M_Core.daylightSaving);
    	}
    	if (nbtCompound.func_74764_b("StartYear")) {
    		B3M_Core.startYear = minmax(nbtCompound.func_74762_e("StartYear"), 1, 9500);
    	}
    	if (nbtCompound.func_74764_b("SunTilt")) {
    		B3M_Core.sunTilt = minmax(nbtCompound.func_74760_g("SunTilt"), -23.5f, 23.5f);
    	}
    	if (nbtCompound.func_74764_b("SeasonLength")) {
    		B3M_Core.seasonLength = minmax(nbtCompound.func_74760_g("SeasonLength"), 7f, 91.5f);
    	}
    	if (nbtCompound.func_74764_b("Latitude")) {
    		B3M_Core.latitude = minmax(nbtCompound.func_74760_g("Latitude"), -50f, 50f);
    	}
    }
                
    /**
     * Writes all ten keys, including worldTime, so the world keeps its own options on the next
     * load.
     */
    public void func_76187_b(NBTTagCompound nbtCompound) {
    	nbtCompound.func_74768_a("TimeMultiplier", B3M_Core.timeMultiplier);
    	nbtCompound.func_74778_a("SystemTime", B3M_Core.systemTime);
    	nbtCompound.func_74772_a("WorldTime", B3M_Core.worldTime);
    	nbtCompound.func_74776_a("Latitude", B3M_Core.latitude);
    	nbtCompound.func_74778_a("VariableSunDeclination", B3M_Core.variableSunDeclination);
    	nbtCompound.func_74778_a("VariableDayLength", B3M_Core.variableDayLength);
    	nbtCompound.func_74778_a("DaylightSaving", B3M_Core.daylightSaving);
    	nbtCompound.func_74768_a("StartYear", B3M_Core.startYear);
    	nbtCompound.func_74776_a("SunTilt", B3M_Core.sunTilt);
    	nbtCompound.func_74776_a("SeasonLength", B3M_Core.seasonLength);
    }
    
    /**
     * Clamps value into [min, max]; for example a latitude of 60 gives 50.
     */
    private static float minmax(float value, float min, float max) {
    	if (value > max) {
    		value = max;
    	}
    	else if (value < min) {
    		value = min;
    	}
    	return value;
    }
    
    private static int minmax(int value, int min, int max) {
    	if (value > max) {
    		value = max;
    	}
    	else if (value < min) {
    		value = min;
    	}
    	return value;
    }
}
