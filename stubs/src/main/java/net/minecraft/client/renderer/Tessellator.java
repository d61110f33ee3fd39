// Stand-in for Minecraft 1.7.10's Tessellator: each draw records the half-size of its quad in GL11.
package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL11;

public class Tessellator {
	public static final Tessellator field_78398_a = new Tessellator();
	private double halfSize;

	public void func_78382_b() { halfSize = 0.0D; }

	public void func_78374_a(double x, double y, double z, double u, double v) { halfSize = Math.max(halfSize, Math.abs(x)); }

	public int func_78381_a() {
		GL11.calls.add("draw quad " + (float) halfSize);
		return 4;
	}
}
