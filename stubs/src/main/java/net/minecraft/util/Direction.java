// Stand-in for Minecraft 1.7.10's Direction.
package net.minecraft.util;

public class Direction {
	public static final String[] field_82373_c = {"SOUTH", "WEST", "NORTH", "EAST"};
}
