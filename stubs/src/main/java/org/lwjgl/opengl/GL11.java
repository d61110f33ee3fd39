// Stand-in for LWJGL's GL11 (the renderer): records what it is asked to do, so that a run can print
// it. The game's Tessellator, FontRenderer and TextureManager stand-ins record here too.
package org.lwjgl.opengl;

import java.util.ArrayList;
import java.util.List;

public class GL11 {
	public static final List<String> calls = new ArrayList<String>();

	public static void glPushMatrix() { calls.add("glPushMatrix"); }

	public static void glPopMatrix() { calls.add("glPopMatrix"); }

	public static void glRotatef(float angle, float x, float y, float z) { calls.add("glRotatef " + angle + " " + x + " " + y + " " + z); }

	public static void glScalef(float x, float y, float z) { calls.add("glScalef " + x + " " + y + " " + z); }

	public static void glScaled(double x, double y, double z) { calls.add("glScaled " + x + " " + y + " " + z); }
}
