// Stand-in for Minecraft 1.7.10's RenderGlobal: the stars, and the sky's sun and moon.
package net.minecraft.client.renderer;

import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

public class RenderGlobal {
	private static final ResourceLocation field_110927_h = new ResourceLocation("textures/environment/moon_phases.png");
	private static final ResourceLocation field_110928_i = new ResourceLocation("textures/environment/sun.png");
	private final WorldClient theWorld;
	private final TextureManager renderEngine;

	public RenderGlobal(WorldClient theWorld, TextureManager renderEngine) {
		this.theWorld = theWorld;
		this.renderEngine = renderEngine;
	}

	/** One star overhead, of the stars' size. */
	public void func_72730_g()
	{
		// The game scatters 1500 stars of random size here; this stub draws one.
		Tessellator tessellator = Tessellator.field_78398_a;
		float f = 0.15F;
		tessellator.func_78382_b();
		tessellator.func_78374_a((double)(-f), 100.0D, (double)(-f), 0.0D, 0.0D);
		tessellator.func_78374_a((double)f, 100.0D, (double)f, 1.0D, 1.0D);
		tessellator.func_78381_a();
	}

	public void func_72714_a(float p_72714_1_)
	{
		Tessellator tessellator = Tessellator.field_78398_a;
		GL11.glPushMatrix();
		GL11.glRotatef(-90.0F, 0.0F, 1.0F, 0.0F);
		GL11.glRotatef(this.theWorld.func_72826_c(p_72714_1_) * 360.0F, 1.0F, 0.0F, 0.0F);
		float f10 = 30.0F;
		this.renderEngine.func_110577_a(field_110928_i);
		tessellator.func_78382_b();
		tessellator.func_78374_a((double)(-f10), 100.0D, (double)(-f10), 0.0D, 0.0D);
		tessellator.func_78374_a((double)f10, 100.0D, (double)f10, 1.0D, 1.0D);
		tessellator.func_78381_a();
		f10 = 20.0F;
		this.renderEngine.func_110577_a(field_110927_h);
		tessellator.func_78382_b();
		// The game maps only the current moon phase's cell of the texture; this stub maps all of
		// it.
		tessellator.func_78374_a((double)f10, -100.0D, (double)f10, 0.0D, 0.0D);
		tessellator.func_78374_a((double)(-f10), -100.0D, (double)(-f10), 1.0D, 1.0D);
		tessellator.func_78381_a();
		GL11.glPopMatrix();
	}
}
