// Stand-in for Minecraft 1.7.10's WorldClient: the client's copy of the world, ticking its own time
// between the server's time updates.
package net.minecraft.client.multiplayer;

import net.minecraft.world.World;
import net.minecraft.world.storage.WorldInfo;

public class WorldClient extends World {
	public WorldClient(WorldInfo info) { super(null, info); }

	public void func_72835_b()
	{
		this.field_72986_A.func_82572_b(this.func_82737_E() + 1L);
		this.func_72877_b(this.func_72820_D() + 1L);
	}
}
