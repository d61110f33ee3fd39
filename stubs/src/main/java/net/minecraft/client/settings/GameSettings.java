// Stand-in for Minecraft 1.7.10's GameSettings.
package net.minecraft.client.settings;

public class GameSettings {
	/** The debug screen (F3). */
	public boolean field_74330_P;
	public String field_74363_ab = "en_US";
	/** 0 is auto. */
	public int field_74335_Z;
	public int field_151451_c = 12;
}
