// Stand-in for Minecraft 1.7.10's Entity.
package net.minecraft.entity;

/**
 * Gives each new entity the next id; unlike the game's abstract Entity, this stub is concrete and
 * needs no world.
 */
public class Entity {
	private static int nextEntityID;
	protected int entityId = nextEntityID++;
	public float field_70177_z;
	public float field_70125_A;

	public int func_145782_y() { return entityId; }
}
