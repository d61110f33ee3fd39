// Stand-in for Minecraft 1.7.10's WorldServer: the overworld as the server runs it, saved under its
// folder as level.dat and data/<name>.dat.
package net.minecraft.world;

import java.io.File;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.world.storage.WorldInfo;

public class WorldServer extends World {
	public final List<EntityPlayerMP> field_73010_i = new CopyOnWriteArrayList<EntityPlayerMP>();

	public WorldServer(File saveDir) throws Exception {
		super(saveDir, new WorldInfo(new File(saveDir, "level.dat").isFile() ? NBTTagCompound.read(new File(saveDir, "level.dat")) : newWorld()));
	}

	private static NBTTagCompound newWorld() {
		NBTTagCompound nbt = new NBTTagCompound();
		nbt.func_74772_a("RandomSeed", new Random().nextLong());
		return nbt;
	}

	/**
	 * Only the clock moves here, unlike Minecraft, whose tick also runs weather, mob spawning and
	 * chunks, and skips to morning only while doDaylightCycle is on.
	 */
	public void func_72835_b()
	{
		if (this.areAllPlayersAsleep())
		{
			long i = this.field_72986_A.func_76073_f() + 24000L;
			this.field_72986_A.func_76068_b(i - i % 24000L);
			this.wakeAllPlayers();
		}

		this.field_72986_A.func_82572_b(this.field_72986_A.func_82573_f() + 1L);
		this.field_72986_A.func_76068_b(this.field_72986_A.func_76073_f() + 1L);
	}

	private boolean areAllPlayersAsleep() {
		for (EntityPlayerMP player : field_73010_i)
			if (!player.sleeping) return false;
		return !field_73010_i.isEmpty();
	}

	private void wakeAllPlayers() {
		for (EntityPlayerMP player : field_73010_i) player.sleeping = false;
	}

	public void save() throws Exception {
		field_72986_A.lastPlayed = System.currentTimeMillis();
		field_72986_A.toNBT().write(new File(saveDir, "level.dat"));
		for (WorldSavedData data : savedData.values())
			if (data.isDirty()) {
				NBTTagCompound nbt = new NBTTagCompound();
				data.func_76187_b(nbt);
				nbt.write(new File(saveDir, "data/" + data.field_76190_i + ".dat"));
				data.setDirty(false);
			}
	}
}
