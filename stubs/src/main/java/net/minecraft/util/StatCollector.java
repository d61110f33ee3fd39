// Stand-in for Minecraft 1.7.10's StatCollector with the client's language table: lang/en_US.lang,
// then lang/<language>.lang over it, from every resource domain that a loaded pack reports.
package net.minecraft.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.resources.IResourcePack;

public class StatCollector {
	private static final Map<String, String> table = new HashMap<String, String>();

	public static String func_74838_a(String key) {
		String value = table.get(key);
		return value != null ? value : key;
	}

	public static void load(List<IResourcePack> packs, String language) throws IOException {
		table.clear();
		for (String code : new String[] {"en_US", language})
			for (IResourcePack pack : packs)
				for (Object domain : pack.func_110587_b()) {
					ResourceLocation location = new ResourceLocation((String) domain, "lang/" + code + ".lang");
					if (!pack.func_110589_b(location)) continue;
					BufferedReader reader = new BufferedReader(new InputStreamReader(pack.func_110590_a(location), "UTF-8"));
					for (String line; (line = reader.readLine()) != null;) {
						int i = line.indexOf('=');
						// The game's loader also turns numeric format codes such as %d in values
						// into %s; this stub keeps values as written.
						if (i > 0 && !line.startsWith("#")) table.put(line.substring(0, i), line.substring(i + 1));
					}
					reader.close();
				}
	}
}
