// Stand-in for Minecraft 1.7.10's server, integrated or dedicated: its worlds, commands and ticks,
// all run on its own thread; the host drives it.
package net.minecraft.server;

import com.google.common.base.Throwables;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import net.minecraft.command.ICommand;
import net.minecraft.command.ICommandSender;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.util.ChatComponentText;
import net.minecraft.world.WorldServer;
import net.minecraft.world.storage.WorldInfo;

import cpw.mods.fml.client.FMLClientHandler;

public class MinecraftServer implements ICommandSender {
	public static final String THREAD_NAME = "Server thread";
	private static MinecraftServer instance;
	public WorldServer[] field_71305_c;
	public final Map<String, ICommand> commands = new HashMap<String, ICommand>();
	/** What clients have sent, read at the start of the next tick. */
	public final Queue<Runnable> packets = new ConcurrentLinkedQueue<Runnable>();
	private int tickCounter;
	private final ExecutorService thread = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable task) { return new Thread(task, THREAD_NAME); }
	});

	public MinecraftServer() { instance = this; }

	public static MinecraftServer func_71276_C() { return instance; }

	/** Runs the task on the server's thread and waits for it. */
	public <T> T call(Callable<T> task) throws Exception {
		try {
			return thread.submit(task).get();
		} catch (ExecutionException e) {
			Throwables.propagateIfPossible(e.getCause(), Exception.class);
			throw e;
		}
	}

	public void stop() {
		thread.shutdown();
		instance = null;
	}

	public void register(ICommand command) {
		commands.put(command.func_71517_b(), command);
		for (Object alias : command.func_71514_a()) commands.put((String) alias, command);
	}

	/** One tick; every 20 ticks each player's client is told the world's time. */
	public void tick() {
		for (Runnable packet; (packet = packets.poll()) != null;) packet.run();
		final WorldServer world = field_71305_c[0];
		world.func_72835_b();
		if (++tickCounter % 20 == 0)
			for (EntityPlayerMP player : world.field_73010_i) {
				final long totalTime = world.func_82737_E();
				final long time = world.func_72820_D();
				player.field_71135_a.send(new Runnable() {
					public void run() {
						WorldInfo info = FMLClientHandler.instance().getClient().field_71441_e.func_72912_H();
						info.func_82572_b(totalTime);
						info.func_76068_b(time);
					}
				});
			}
	}

	public void func_145747_a(ChatComponentText message) { System.out.println(message); }
}
