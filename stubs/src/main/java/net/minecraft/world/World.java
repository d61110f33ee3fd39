// Stand-in for Minecraft 1.7.10's World (with Forge's *Body methods): time, held data, and the sky's
// angle, colour and brightness.
package net.minecraft.world;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.MathHelper;
import net.minecraft.util.Vec3;
import net.minecraft.world.storage.WorldInfo;

public abstract class World {
	public final WorldProvider field_73011_w = new WorldProvider();
	protected WorldInfo field_72986_A;
	/** The save folder; null on a client. */
	protected final File saveDir;
	protected final Map<String, WorldSavedData> savedData = new HashMap<String, WorldSavedData>();

	protected World(File saveDir, WorldInfo info) {
		this.saveDir = saveDir;
		field_72986_A = info;
	}

	public abstract void func_72835_b();

	public WorldInfo func_72912_H() { return field_72986_A; }

	public long func_72820_D() { return field_72986_A.func_76073_f(); }

	public long func_82737_E() { return field_72986_A.func_82573_f(); }

	public void func_72877_b(long time) { field_72986_A.func_76068_b(time); }

	public long func_72905_C() { return field_72986_A.seed; }

	/** The data held under this name, read from the data/ folder the first time. */
	public WorldSavedData func_72943_a(Class type, String name) {
		WorldSavedData data = savedData.get(name);
		File file = new File(saveDir, "data/" + name + ".dat");
		if (data == null && saveDir != null && file.isFile()) try {
			data = (WorldSavedData) type.getConstructor(String.class).newInstance(name);
			data.func_76184_a(NBTTagCompound.read(file));
			savedData.put(name, data);
		} catch (Exception e) {
			// The game's storage prints such an error and returns null; this stub throws.
			throw new RuntimeException(e);
		}
		return data;
	}

	public void func_72823_a(String name, WorldSavedData data) { savedData.put(name, data); }

	public float func_72826_c(float p_72826_1_)
	{
		return this.field_73011_w.func_76563_a(this.field_72986_A.func_76073_f(), p_72826_1_);
	}

	public float getSunBrightnessBody(float p_72971_1_)
	{
		float f1 = this.func_72826_c(p_72971_1_);
		float f2 = 1.0F - (MathHelper.func_76134_b(f1 * (float)Math.PI * 2.0F) * 2.0F + 0.2F);

		if (f2 < 0.0F)
		{
			f2 = 0.0F;
		}

		if (f2 > 1.0F)
		{
			f2 = 1.0F;
		}

		// The game also dims this by rain and thunder strength; this stub has no weather.
		f2 = 1.0F - f2;
		return f2 * 0.8F + 0.2F;
	}

	/** The stand-in's sky has one biome's colour, darkened by night. */
	public Vec3 getSkyColorBody(Entity p_72833_1_, float p_72833_2_)
	{
		float f1 = this.func_72826_c(p_72833_2_);
		float f2 = MathHelper.func_76134_b(f1 * (float)Math.PI * 2.0F) * 2.0F + 0.5F;

		if (f2 < 0.0F)
		{
			f2 = 0.0F;
		}

		if (f2 > 1.0F)
		{
			f2 = 1.0F;
		}

		// The game also dims the colour for rain and thunder and flashes it for lightning.
		int l = 0x78A7FF;
		return Vec3.func_72443_a((double)((float)(l >> 16 & 255) / 255.0F * f2), (double)((float)(l >> 8 & 255) / 255.0F * f2), (double)((float)(l & 255) / 255.0F * f2));
	}

	public float getStarBrightnessBody(float par1)
	{
		float f1 = this.func_72826_c(par1);
		float f2 = 1.0F - (MathHelper.func_76134_b(f1 * (float)Math.PI * 2.0F) * 2.0F + 0.25F);

		if (f2 < 0.0F)
		{
			f2 = 0.0F;
		}

		if (f2 > 1.0F)
		{
			f2 = 1.0F;
		}

		return f2 * f2 * 0.5F;
	}
}
