// Stand-in for Forge's WorldEvent (Minecraft Forge 1.7.10).
package net.minecraftforge.event.world;

import net.minecraft.world.World;

public class WorldEvent {
	public final World world;

	public WorldEvent(World world) { this.world = world; }

	public static class Load extends WorldEvent {
		public Load(World world) { super(world); }
	}

	/** Posted as the world is left, after the server has saved it. */
	public static class Unload extends WorldEvent {
		public Unload(World world) { super(world); }
	}
}
