// Stand-in for LaunchWrapper's LaunchClassLoader (Minecraft 1.7.10's launcher): loads the game, the
// libraries and the mods from its own class path, passing each class through the registered
// transformers. Its own package, the JDK, ASM and log4j are left to the parent.
package net.minecraft.launchwrapper;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class LaunchClassLoader extends URLClassLoader {
	private static final String[] EXCLUDED = {"java.", "javax.", "sun.", "jdk.", "org.objectweb.asm.", "org.apache.logging.", "net.minecraft.launchwrapper."};
	private final List<IClassTransformer> transformers = new ArrayList<IClassTransformer>();

	public LaunchClassLoader(URL[] sources) { super(sources, null); }

	public void registerTransformer(String name) throws ReflectiveOperationException {
		transformers.add((IClassTransformer) loadClass(name).newInstance());
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		for (String prefix : EXCLUDED)
			if (name.startsWith(prefix)) return LaunchClassLoader.class.getClassLoader().loadClass(name);
		synchronized (getClassLoadingLock(name)) {
			Class<?> loaded = findLoadedClass(name);
			return loaded != null ? loaded : findClass(name);
		}
	}

	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {
		InputStream in = getResourceAsStream(name.replace('.', '/') + ".class");
		if (in == null) throw new ClassNotFoundException(name);
		try {
			byte[] bytes = ByteStreams.toByteArray(in);
			in.close();
			for (IClassTransformer transformer : transformers) bytes = transformer.transform(untransformName(name), name, bytes);
			return defineClass(name, bytes, 0, bytes.length);
		} catch (IOException e) {
			throw new ClassNotFoundException(name, e);
		}
	}

	/** The released game's classes carry obfuscated names; this stand-in makes one up for each. */
	private static String untransformName(String name) {
		return name.startsWith("net.minecraft.") ? Integer.toString(name.hashCode() & 0xfffff, 36) : name;
	}
}
