// Stand-in for Minecraft 1.7.10's NBTTagCompound: a typed map, saved as a serialized Java object.
package net.minecraft.nbt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NBTTagCompound implements Serializable {
	private static final long serialVersionUID = 1L;
	private final Map<String, Object> map = new HashMap<String, Object>();

	public boolean func_74764_b(String key) { return map.containsKey(key); }

	private Number number(String key) {
		Object value = map.get(key);
		return value instanceof Number ? (Number) value : 0;
	}

	public int func_74762_e(String key) { return number(key).intValue(); }

	public long func_74763_f(String key) { return number(key).longValue(); }

	public float func_74760_g(String key) { return number(key).floatValue(); }

	public String func_74779_i(String key) { return map.get(key) instanceof String ? (String) map.get(key) : ""; }

	public void func_74768_a(String key, int value) { map.put(key, value); }

	public void func_74772_a(String key, long value) { map.put(key, value); }

	public void func_74776_a(String key, float value) { map.put(key, value); }

	public void func_74778_a(String key, String value) { map.put(key, value); }

	/**
	 * The game's class has no file methods; files go through CompressedStreamTools as gzipped NBT,
	 * not Java serialization.
	 */
	public static NBTTagCompound read(File file) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		try {
			return (NBTTagCompound) in.readObject();
		} finally {
			in.close();
		}
	}

	public void write(File file) throws IOException {
		file.getParentFile().mkdirs();
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
		out.writeObject(this);
		out.close();
	}
}
