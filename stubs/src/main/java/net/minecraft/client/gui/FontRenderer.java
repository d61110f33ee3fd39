// Stand-in for Minecraft 1.7.10's FontRenderer: 6 pixels a character; each string drawn is recorded
// in GL11 without its formatting codes.
package net.minecraft.client.gui;

import org.lwjgl.opengl.GL11;

public class FontRenderer {
	public int func_78256_a(String text) { return text.replaceAll("§.", "").length() * 6; }

	public int func_78261_a(String text, int x, int y, int color) {
		GL11.calls.add(String.format("text \"%s\" at %d,%d", text.replaceAll("§.", ""), x, y));
		return x + func_78256_a(text);
	}
}
