/*
 * Holds constant identifiers for the mod: id, display name, version, build number and update JSON
 * address.
 */
package melbelor.B3M;

public class ModInfo {
	public static final String modId = "B3M";
	public static final String modName = "Вращение Земли Майнкрафтская";
	public static final String modVersion = "1.7.9";
	public static final String modBuild = "08";
	public static final String modUpdateJson = "https://updates.example/b3m/update.json";
}
