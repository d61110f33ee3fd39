// Stand-in for the game's start with FML's mod loading (Minecraft 1.7.10 with Forge), run inside the
// LaunchClassLoader: loads the mods, runs a client with its integrated server (with --server, a
// dedicated server and no client) in the run's folder (--dir, else the working directory), and
// takes the commands that README lists, one a line, from standard input.
package net.minecraft.client.main;

import com.google.common.collect.Iterables;
import com.google.common.io.ByteStreams;
import com.google.common.io.Files;

import cpw.mods.fml.client.FMLClientHandler;
import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLPreInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.relauncher.Side;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiSelectWorld;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.DefaultResourcePack;
import net.minecraft.client.resources.FileResourcePack;
import net.minecraft.client.resources.FolderResourcePack;
import net.minecraft.client.resources.IResourcePack;
import net.minecraft.command.CommandException;
import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Direction;
import net.minecraft.util.MathHelper;
import net.minecraft.util.StatCollector;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.WorldInfo;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;

import org.lwjgl.opengl.GL11;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

/**
 * Unlike Minecraft's Main, which parses many options and opens the game window, this one reads
 * only --server, --dir and --mod and drives the game by lines from standard input.
 */
public class Main {
	private final File dir;
	private final boolean dedicated;
	private final List<File> modFiles = new ArrayList<File>();
	private final List<Object> mods = new ArrayList<Object>();
	private final List<IResourcePack> packs = new ArrayList<IResourcePack>();
	private Minecraft mc;
	private EntityRenderer entityRenderer;
	private MinecraftServer server;

	public static void main(String[] args) throws Exception { new Main(args).run(); }

	private Main(String[] args) {
		List<String> list = Arrays.asList(args);
		dedicated = list.contains("--server");
		dir = new File(list.contains("--dir") ? args[list.indexOf("--dir") + 1] : ".").getAbsoluteFile();
		// Mods come only from --mod arguments, each followed by its path; FML instead scans the
		// mods folder of the game directory.
		for (int i = 0; i < args.length - 1; i++)
			if (args[i].equals("--mod")) modFiles.add(new File(args[i + 1]));
	}

	private void run() throws Exception {
		// A dedicated server's files lie in its working directory.
		dir.mkdirs();
		System.setProperty("user.dir", dir.getPath());
		Side side = dedicated ? Side.SERVER : Side.CLIENT;
		FMLCommonHandler.instance().side = side;
		packs.add(new DefaultResourcePack());
		for (File file : modFiles) packs.add(file.isDirectory() ? new FolderResourcePack(file) : new FileResourcePack(file));
		if (dedicated) server = new MinecraftServer();
		else FMLClientHandler.instance().client = mc = new Minecraft(dir);
		loadMods(side);
		if (mc != null) {
			entityRenderer = new EntityRenderer(mc);
			StatCollector.load(packs, mc.field_71474_y.field_74363_ab);
		}
		open("world");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");)
			try {
				handle(line);
			} catch (Exception e) {
				System.out.println("Error: " + e);
			}
		leave();
	}

	/** FML's part: creates each @Mod class, fills its instance and proxy fields, and starts it. */
	private void loadMods(Side side) throws Exception {
		for (File file : modFiles)
			for (String name : modClasses(file)) {
				Class<?> type = Class.forName(name);
				Object mod = type.newInstance();
				for (Field field : type.getDeclaredFields()) {
					field.setAccessible(true);
					SidedProxy proxy = field.getAnnotation(SidedProxy.class);
					// Any @Mod.Instance field gets this mod's own instance, whatever its value;
					// FML reads a non-empty value as another mod's id and injects that mod.
					if (field.isAnnotationPresent(Mod.Instance.class)) field.set(null, mod);
					if (proxy != null) field.set(null, Class.forName(dedicated ? proxy.serverSide() : proxy.clientSide()).newInstance());
				}
				mods.add(mod);
				System.out.println("Loaded mod " + type.getAnnotation(Mod.class).modid() + " " + type.getAnnotation(Mod.class).version());
			}
		// Only these two lifecycle events, and the server-starting event when a world opens, reach
		// the mods; FML also sends construction, post-initialization and its other server events.
		post(new FMLPreInitializationEvent(side));
		post(new FMLInitializationEvent(side));
	}

	private static List<String> modClasses(File file) throws Exception {
		List<byte[]> classes = new ArrayList<byte[]>();
		if (file.isDirectory()) {
			for (File f : Files.fileTreeTraverser().preOrderTraversal(file))
				if (f.getName().endsWith(".class")) classes.add(Files.toByteArray(f));
		} else {
			ZipFile zip = new ZipFile(file);
			for (ZipEntry entry : Collections.list(zip.entries()))
				if (entry.getName().endsWith(".class")) classes.add(ByteStreams.toByteArray(zip.getInputStream(entry)));
			zip.close();
		}
		List<String> found = new ArrayList<String>();
		for (byte[] bytes : classes) {
			ClassNode node = new ClassNode();
			new ClassReader(bytes).accept(node, ClassReader.SKIP_CODE);
			if (node.visibleAnnotations != null)
				for (AnnotationNode annotation : node.visibleAnnotations)
					if (annotation.desc.equals("Lcpw/mods/fml/common/Mod;")) found.add(node.name.replace('/', '.'));
		}
		return found;
	}

	/**
	 * Handlers are matched with isInstance, so a method taking a supertype of the event also runs;
	 * FML looks up its handlers by the event's exact class.
	 */
	private void post(Object event) throws Exception {
		for (Object mod : mods)
			for (Method method : mod.getClass().getDeclaredMethods())
				if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) method.invoke(mod, event);
	}

	/** Starts the server on the world, creating it when new, and joins it with the client's player. */
	private void open(String name) throws Exception {
		if (server == null) server = new MinecraftServer();
		final File saveDir = new File(dir, dedicated ? name : "saves/" + name);
		server.call(() -> {
			WorldServer world = new WorldServer(saveDir);
			server.field_71305_c = new WorldServer[] {world};
			MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(world));
			world.save();
			post(new FMLServerStartingEvent(server));
			return null;
		});
		if (mc != null) {
			EntityPlayerMP player = new EntityPlayerMP();
			mc.field_71439_g = new EntityClientPlayerMP(new NetHandlerPlayServer(player, mc.packets));
			server.field_71305_c[0].field_73010_i.add(player);
			mc.field_71441_e = new WorldClient(new WorldInfo(server.field_71305_c[0].func_72912_H().toNBT()));
			mc.field_71415_G = true;
			MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(mc.field_71441_e));
		}
		System.out.println("Opened world " + name);
	}

	/** Leaves the open world: the client first, then the server saves it and stops. */
	private void leave() throws Exception {
		if (mc != null) {
			MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(mc.field_71441_e));
			mc.field_71441_e = null;
			mc.field_71439_g = null;
			mc.field_71462_r = null;
			mc.packets.clear();
		}
		server.call(() -> {
			server.field_71305_c[0].save();
			MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(server.field_71305_c[0]));
			return null;
		});
		server.stop();
		server = null;
	}

	private void handle(String line) throws Exception {
		String[] words = line.split(" ", 2);
		String arg = words.length > 1 ? words[1] : "";
		if (line.startsWith("/")) command(line.substring(1), false);
		else if (words[0].equals("tab")) command(arg, true);
		else if (words[0].equals("tick")) tick(Integer.parseInt(arg.trim()));
		else if (words[0].equals("sleep")) {
			for (EntityPlayerMP player : server.field_71305_c[0].field_73010_i) player.sleeping = true;
			tick(1);
		} else if (words[0].equals("world")) {
			leave();
			open(arg);
		} else if (mc == null) System.out.println("A dedicated server has no client: " + line);
		else if (words[0].equals("hud")) hud();
		else if (words[0].equals("f3")) System.out.println("Debug screen " + (mc.field_71474_y.field_74330_P ^= true));
		else if (words[0].equals("lang")) StatCollector.load(packs, mc.field_71474_y.field_74363_ab = arg);
		else if (words[0].equals("sky")) sky();
		else if (words[0].equals("worlds")) {
			for (String world : new GuiSelectWorld(null).worldList(new File(dir, "saves"))) System.out.println(world);
		} else if (words[0].equals("menu")) {
			mc.field_71462_r = mc.field_71462_r == null ? new GuiScreen() : null;
			mc.field_71415_G = mc.field_71462_r == null;
			System.out.println(mc.field_71415_G ? "Menu closed" : "Menu open");
		} else if (words[0].equals("packs")) {
			for (IResourcePack pack : packs) System.out.println(pack.func_130077_b() + ": " + new TreeSet<Object>(pack.func_110587_b()));
		} else if (words[0].equals("shaderpack")) shaderPack(arg.equals("on"));
		else System.out.println("Unknown: " + line);
	}

	/** Runs a command, or with complete set prints its completions, as the player or the console. */
	private void command(String text, final boolean complete) throws Exception {
		String[] words = text.split(" ", complete ? -1 : 0);
		final ICommand command = server.commands.get(words[0]);
		final String[] args = Arrays.copyOfRange(words, 1, words.length);
		List<EntityPlayerMP> players = server.field_71305_c[0].field_73010_i;
		// Commands run as the first player in the world, or as the server when no player has
		// joined; in Minecraft they run as whoever typed them.
		final ICommandSender sender = players.isEmpty() ? server : players.get(0);
		if (command == null) System.out.println("Unknown command: " + words[0]);
		else server.call(() -> {
			try {
				if (complete) System.out.println(command.func_71516_a(sender, args));
				else command.func_71515_b(sender, args);
			} catch (CommandException e) {
				System.out.println(e.getMessage());
			}
			return null;
		});
	}

	/** Runs the server's and the client's ticks, unless a menu pauses the game. */
	private void tick(int count) throws Exception {
		for (int i = 0; i < count; i++) {
			if (mc != null && mc.field_71462_r != null && mc.field_71462_r.func_73868_f()) {
				System.out.println("The game is paused");
				break;
			}
			server.call(() -> {
				server.tick();
				return null;
			});
			if (mc != null) {
				FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
				for (Runnable packet; (packet = mc.packets.poll()) != null;) packet.run();
				mc.field_71441_e.func_72835_b();
				entityRenderer.func_78464_a();
				FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
			}
		}
		long time = server.field_71305_c[0].func_72820_D();
		System.out.println("World time " + time + ", day " + time / 24000L);
	}

	/** Draws the overlay: the debug lines (with F3 on) as the Text event leaves them, then the rest. */
	private void hud() {
		GL11.calls.clear();
		ArrayList<String> left = new ArrayList<String>();
		ArrayList<String> right = new ArrayList<String>();
		if (mc.field_71474_y.field_74330_P) {
			int heading = MathHelper.func_76128_c(mc.field_71439_g.field_70177_z * 4.0F / 360.0F + 0.5D) & 3;
			left.add("Minecraft 1.7.10");
			// The F3 lines here are only the version and the facing; Minecraft's debug screen adds
			// frame rate, memory, position and more.
			left.add("f: " + heading + " (" + Direction.field_82373_c[heading] + ")");
		}
		MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Text(left, right));
		for (String text : Iterables.concat(left, right)) System.out.println(text == null ? "" : text);
		MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent(RenderGameOverlayEvent.ElementType.ALL, false));
		for (String call : GL11.calls) System.out.println(call);
	}

	/** Renders the stars and the sky, and prints what the sky's colours and light come to. */
	private void sky() throws Exception {
		WorldClient world = mc.field_71441_e;
		RenderGlobal renderGlobal = new RenderGlobal(world, new TextureManager(packs));
		GL11.calls.clear();
		renderGlobal.func_72730_g();
		System.out.println("Stars: " + GL11.calls);
		GL11.calls.clear();
		renderGlobal.func_72714_a(0.0F);
		System.out.println("Sky: " + GL11.calls);
		float angle = world.func_72826_c(0.0F);
		float[] sunrise = world.field_73011_w.func_76560_a(angle, 0.0F);
		entityRenderer.func_78472_g(0.0F);
		System.out.printf("Celestial angle %.4f, star brightness %.4f, sun brightness %.4f%n", angle, world.getStarBrightnessBody(0.0F), world.getSunBrightnessBody(0.0F));
		System.out.println("Sky colour " + world.getSkyColorBody(mc.field_71439_g, 0.0F) + ", fog colour " + world.field_73011_w.func_76562_b(angle, 0.0F) + ", fog brightness " + entityRenderer.fogColor1);
		System.out.println("Sunrise colour " + (sunrise == null ? "none" : Arrays.toString(sunrise)) + ", lightmap[240] " + Integer.toHexString(entityRenderer.lightmapColors[240]));
		Class<?> shaders = shaders();
		if (shaders != null) System.out.println("Shaders sunPathRotation " + shaders.getField("sunPathRotation").get(null));
	}

	private static Class<?> shaders() {
		for (String name : new String[] {"shadersmod.client.Shaders", "shadersmodcore.client.Shaders"})
			try {
				return Class.forName(name);
			} catch (ClassNotFoundException e) {
				continue;
			}
		return null;
	}

	/** Loads or unloads a shader pack in the shader mod that the run added. */
	private void shaderPack(boolean on) throws Exception {
		Class<?> shaders = shaders();
		if (shaders == null) System.out.println("No shader mod");
		else if (shaders.getName().startsWith("shadersmod.")) shaders.getField("shaderPackLoaded").set(null, on);
		else {
			Field pack = shaders.getDeclaredField("shaderPack");
			pack.setAccessible(true);
			Class<?> type = Class.forName("shadersmodcore.client.IShaderPack");
			pack.set(null, on ? Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> null) : Class.forName("shadersmodcore.client.ShaderPackNone").newInstance());
		}
	}
}
