// Stand-in for Forge's ForgeVersion (Minecraft Forge 1.7.10): the update check's states.
package net.minecraftforge.common;

public class ForgeVersion {
	public enum Status { PENDING, FAILED, UP_TO_DATE, OUTDATED, AHEAD, BETA, BETA_OUTDATED }
}
