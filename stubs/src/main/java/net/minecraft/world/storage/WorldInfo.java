// Stand-in for Minecraft 1.7.10's WorldInfo: the world's time, total time, seed and last play.
package net.minecraft.world.storage;

import net.minecraft.nbt.NBTTagCompound;

public class WorldInfo {
	private long worldTime;
	private long totalTime;
	public final long seed;
	public long lastPlayed;

	/**
	 * Only these four fields are read and written, while Minecraft's WorldInfo also keeps spawn,
	 * weather, game type and rules.
	 */
	public WorldInfo(NBTTagCompound nbt) {
		worldTime = nbt.func_74763_f("DayTime");
		totalTime = nbt.func_74763_f("Time");
		seed = nbt.func_74763_f("RandomSeed");
		lastPlayed = nbt.func_74763_f("LastPlayed");
	}

	public NBTTagCompound toNBT() {
		NBTTagCompound nbt = new NBTTagCompound();
		nbt.func_74772_a("DayTime", worldTime);
		nbt.func_74772_a("Time", totalTime);
		nbt.func_74772_a("RandomSeed", seed);
		nbt.func_74772_a("LastPlayed", lastPlayed);
		return nbt;
	}

	public long func_76073_f() { return worldTime; }

	public void func_76068_b(long time) { worldTime = time; }

	public long func_82573_f() { return totalTime; }

	public void func_82572_b(long time) { totalTime = time; }
}
