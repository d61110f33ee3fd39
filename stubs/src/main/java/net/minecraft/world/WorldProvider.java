// Stand-in for Minecraft 1.7.10's WorldProvider of the overworld: the sun's angle, the sunrise and
// fog colours, and the light levels' brightness.
package net.minecraft.world;

import net.minecraft.util.MathHelper;
import net.minecraft.util.Vec3;

public class WorldProvider {
	public int field_76574_g;
	public final float[] field_76573_f = new float[16];
	private final float[] colorsSunriseSunset = new float[4];

	public WorldProvider()
	{
		// The game fills this table when a world is registered, not here, with a floor that is
		// zero in the overworld, so the values match.
		for (int i = 0; i <= 15; ++i)
		{
			float f = 1.0F - (float)i / 15.0F;
			this.field_76573_f[i] = (1.0F - f) / (f * 3.0F + 1.0F);
		}
	}

	public float func_76563_a(long p_76563_1_, float p_76563_3_)
	{
		int j = (int)(p_76563_1_ % 24000L);
		float f1 = ((float)j + p_76563_3_) / 24000.0F - 0.25F;

		if (f1 < 0.0F)
		{
			++f1;
		}

		if (f1 > 1.0F)
		{
			--f1;
		}

		float f2 = f1;
		f1 = 1.0F - (float)((Math.cos((double)f1 * Math.PI) + 1.0D) / 2.0D);
		f1 = f2 + (f1 - f2) / 3.0F;
		return f1;
	}

	/** Null outside the hours around sunrise and sunset, whose half-width is the 0.4. */
	public float[] func_76560_a(float p_76560_1_, float p_76560_2_)
	{
		float f2 = 0.4F;
		float f3 = MathHelper.func_76134_b(p_76560_1_ * (float)Math.PI * 2.0F);

		if (f3 >= -f2 && f3 <= f2)
		{
			float f5 = f3 / f2 * 0.5F + 0.5F;
			float f6 = 1.0F - (1.0F - (float)Math.sin(f5 * (float)Math.PI)) * 0.99F;
			this.colorsSunriseSunset[0] = f5 * 0.3F + 0.7F;
			this.colorsSunriseSunset[1] = f5 * f5 * 0.7F + 0.2F;
			this.colorsSunriseSunset[2] = f5 * f5 * 0.0F + 0.2F;
			this.colorsSunriseSunset[3] = f6 * f6;
			return this.colorsSunriseSunset;
		}
		else
		{
			return null;
		}
	}

	public Vec3 func_76562_b(float p_76562_1_, float p_76562_2_)
	{
		float f2 = MathHelper.func_76134_b(p_76562_1_ * (float)Math.PI * 2.0F) * 2.0F + 0.5F;

		if (f2 < 0.0F)
		{
			f2 = 0.0F;
		}

		if (f2 > 1.0F)
		{
			f2 = 1.0F;
		}

		return Vec3.func_72443_a((double)(0.7529412F * (f2 * 0.94F + 0.06F)), (double)(0.84705883F * (f2 * 0.94F + 0.06F)), (double)(f2 * 0.91F + 0.09F));
	}
}
