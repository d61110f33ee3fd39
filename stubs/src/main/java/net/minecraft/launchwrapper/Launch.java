// Stand-in for LaunchWrapper's Launch with FML's coremod discovery (Minecraft 1.7.10 with Forge):
// builds the LaunchClassLoader over the game, its libraries and each --mod jar or folder, registers
// the transformers of every loading plugin that a mod's manifest names (FMLCorePlugin), then starts
// the game through that loader. Arguments: [--server] [--dir <folder>] [--mod <jar or folder>]...
package net.minecraft.launchwrapper;

import com.google.common.io.ByteStreams;
import com.google.gson.Gson;

import io.netty.buffer.ByteBuf;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.maven.artifact.versioning.ComparableVersion;

public class Launch {
	public static LaunchClassLoader classLoader;

	public static void main(String[] args) throws Exception {
		List<URL> sources = new ArrayList<URL>();
		for (Class<?> c : new Class<?>[] {Launch.class, Gson.class, ByteStreams.class, ByteBuf.class, ComparableVersion.class})
			sources.add(c.getProtectionDomain().getCodeSource().getLocation());
		List<File> mods = new ArrayList<File>();
		for (int i = 0; i < args.length - 1; i++)
			if (args[i].equals("--mod")) {
				mods.add(new File(args[i + 1]));
				sources.add(new File(args[i + 1]).toURI().toURL());
			}
		classLoader = new LaunchClassLoader(sources.toArray(new URL[0]));
		for (File mod : mods) {
			File file = new File(mod, "META-INF/MANIFEST.MF");
			Manifest manifest = file.isFile() ? new Manifest(new FileInputStream(file)) : mod.isFile() ? new JarFile(mod).getManifest() : null;
			String plugin = manifest == null ? null : manifest.getMainAttributes().getValue("FMLCorePlugin");
			if (plugin == null) continue;
			Object instance = classLoader.loadClass(plugin).newInstance();
			for (String transformer : (String[]) instance.getClass().getMethod("getASMTransformerClass").invoke(instance))
				classLoader.registerTransformer(transformer);
		}
		Thread.currentThread().setContextClassLoader(classLoader);
		Class.forName("net.minecraft.client.main.Main", true, classLoader).getMethod("main", String[].class).invoke(null, (Object) args);
	}
}
