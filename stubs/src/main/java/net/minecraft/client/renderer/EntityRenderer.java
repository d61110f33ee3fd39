// Stand-in for Minecraft 1.7.10's EntityRenderer: the fog's brightness and the lightmap.
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.entity.player.EntityPlayer;

public class EntityRenderer {
	private final Minecraft mc;
	/** How far the fog is lit, eased each tick towards its target. */
	public float fogColor1;
	public final int[] lightmapColors = new int[256];

	public EntityRenderer(Minecraft mc) { this.mc = mc; }

	public void func_78464_a()
	{
		// The stand-in world has no blocks: no block light reaches the camera.
		float f = 0.0F;
		float f1 = (float)this.mc.field_71474_y.field_151451_c / 16.0F;
		float f2 = f * (1.0F - f1) + f1;
		this.fogColor1 += (f2 - this.fogColor1) * 0.1F;
	}

	/** Entry i lights sky level i / 16 and block level i % 16. */
	public void func_78472_g(float p_78472_1_)
	{
		WorldClient worldclient = this.mc.field_71441_e;

		for (int i = 0; i < 256; ++i)
		{
			float f1 = worldclient.getSunBrightnessBody(1.0F) * 0.95F + 0.05F;
			float f2 = worldclient.field_73011_w.field_76573_f[i / 16] * f1;
			float f3 = worldclient.field_73011_w.field_76573_f[i % 16] * 1.5F;
			float f4 = f2 * (worldclient.getSunBrightnessBody(1.0F) * 0.65F + 0.35F);
			float f5 = f2 * (worldclient.getSunBrightnessBody(1.0F) * 0.65F + 0.35F);
			float f6 = f3 * ((f3 * 0.6F + 0.4F) * 0.6F + 0.4F);
			float f7 = f3 * (f3 * f3 * 0.6F + 0.4F);
			float f8 = f4 + f3;
			float f9 = f5 + f6;
			float f10 = f2 + f7;
			f8 = f8 * 0.96F + 0.03F;
			f9 = f9 * 0.96F + 0.03F;
			f10 = f10 * 0.96F + 0.03F;
			float f11 = this.func_82830_a(this.mc.field_71439_g, p_78472_1_);
			f8 = Math.min(1.0F, f8 + (1.0F - f8) * f11);
			f9 = Math.min(1.0F, f9 + (1.0F - f9) * f11);
			f10 = Math.min(1.0F, f10 + (1.0F - f10) * f11);
			this.lightmapColors[i] = -16777216 | (int)(f8 * 255.0F) << 16 | (int)(f9 * 255.0F) << 8 | (int)(f10 * 255.0F);
		}
	}

	/** The night vision effect's brightness: the stand-in has no potions. */
	private float func_82830_a(EntityPlayer player, float partialTicks)
	{
		return 0.0F;
	}
}
