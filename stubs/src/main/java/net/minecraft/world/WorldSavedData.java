// Stand-in for Minecraft 1.7.10's WorldSavedData: data that a world holds and writes to its data/
// folder when it saves, if marked dirty.
package net.minecraft.world;

import net.minecraft.nbt.NBTTagCompound;

public abstract class WorldSavedData {
	public final String field_76190_i;
	private boolean dirty;

	public WorldSavedData(String name) { field_76190_i = name; }

	public abstract void func_76184_a(NBTTagCompound nbt);

	public abstract void func_76187_b(NBTTagCompound nbt);

	public void func_76185_a() { dirty = true; }

	public boolean isDirty() { return dirty; }

	public void setDirty(boolean dirty) { this.dirty = dirty; }
}
