/*
 * Builds one server world with two connected players and a client whose player uses the first
 * player's connection, all in one JVM. Packets to each player wait in that player's queue of
 * Runnables until deliver runs them, so a test can check who was sent what and choose when the
 * client applies it. Server-side work goes through server.call so it runs on the server's thread.
 */
package melbelor.B3M;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cpw.mods.fml.client.FMLClientHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;

import java.lang.reflect.Field;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.WorldServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The sync between a client and a server with two players, each end apart, on the proxy's channel.
 */
public class SyncTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private MinecraftServer server;
	private final EntityPlayerMP sender = new EntityPlayerMP();
	private final EntityPlayerMP other = new EntityPlayerMP();
	private final Queue<Runnable> toSender = new ConcurrentLinkedQueue<Runnable>();
	private final Queue<Runnable> toOther = new ConcurrentLinkedQueue<Runnable>();

	/**
	 * Records two ints from each packet the client gets, at byte offsets 4 and 12, which the tests
	 * read as the enabled and system-time flags; -1 means no packet arrived.
	 */
	public static class Capture {
		int enabled = -1;
		int systemTime = -1;

		@SubscribeEvent
		public void onPacket(FMLNetworkEvent.ClientCustomPacketEvent event) {
			enabled = event.packet.payload().getInt(4);
			systemTime = event.packet.payload().getInt(12);
		}
	}

	@Before
	public void setUp() throws Exception {
		// Replaces the B3M_Core singleton, so each test starts from a new core and new world data.
		Field instance = B3M_Core.class.getDeclaredField("instance");
		instance.setAccessible(true);
		B3M_Core core = new B3M_Core();
		instance.set(null, core);
		core.worldData = new WorldData();
		// Creates B3M_Core.channel with PacketHandler on it, which the dispatcher and Capture
		// need.
		new CommonProxy().init();
		server = new MinecraftServer();
		server.field_71305_c = new WorldServer[] {new WorldServer(tmp.getRoot())};
		new NetHandlerPlayServer(sender, toSender);
		new NetHandlerPlayServer(other, toOther);
		server.field_71305_c[0].field_73010_i.add(sender);
		server.field_71305_c[0].field_73010_i.add(other);
		// The client's player uses the sender's connection, so its requests reach the server from
		// the sender.
		FMLClientHandler.instance().client = B3M_Core.mc = new Minecraft(tmp.getRoot());
		B3M_Core.mc.field_71439_g = new EntityClientPlayerMP(sender.field_71135_a);
		// Both ends read these static fields, so values set before a server tick are the ones the
		// server answers with.
		B3M_Core.enabled = "yes";
		B3M_Core.systemTime = "no";
		B3M_Core.latitude = 23.5f;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void serverTick() throws Exception {
		server.call(() -> {
			server.tick();
			return null;
		});
	}

	private static void deliver(Queue<Runnable> packets) {
		// Runs each queued packet on this thread, where the client applies it.
		for (Runnable packet; (packet = packets.poll()) != null;) packet.run();
	}

	@Test
	public void theSenderAloneGetsTheServersValuesAndKeepsItsOwnWhereTheyAreOutOfRange() throws Exception {
		// A sync request for the sender's own entity id: nothing goes to the other player, and
		// delivering the answer replaces the client's 10 with the server's 23.5.
		PacketDispatcher.sendPacketToServer(PacketHandler.createSyncPacket(sender.func_145782_y()));
		serverTick();
		assertEquals(0, toOther.size());
		B3M_Core.latitude = 10f;
		deliver(toSender);
		assertEquals(23.5f, B3M_Core.latitude, 0f);

		// With 99 set when the server answers, the answer carries a latitude out of range and the
		// client keeps its own 10.
		B3M_Core.latitude = 99f;
		PacketDispatcher.sendPacketToServer(PacketHandler.createSyncPacket(sender.func_145782_y()));
		serverTick();
		B3M_Core.latitude = 10f;
		deliver(toSender);
		assertEquals(10f, B3M_Core.latitude, 0f);
	}

	@Test
	public void aRequestForAnotherEntityIsRefusedAndItsSenderKicked() throws Exception {
		// Asking with the other player's id removes the sender from the world's players and queues
		// nothing for either player.
		PacketDispatcher.sendPacketToServer(PacketHandler.createSyncPacket(other.func_145782_y()));
		serverTick();
		assertFalse(server.field_71305_c[0].field_73010_i.contains(sender));
		assertEquals(0, toSender.size() + toOther.size());
	}

	@Test
	public void everyPlayerIsToldTheStateAfterOnOffAndSystemChangeIt() throws Exception {
		Capture capture = new Capture();
		// Capture hears the packets the client takes on the mod's channel.
		B3M_Core.channel.register(capture);
		for (String[] change : new String[][] {{"off", "0"}, {"on", "1"}}) {
			server.call(() -> {
				// Runs the command on the server thread as if the sender typed it; the state it
				// sends then waits in the other player's queue too.
				new CommandTimeMultiplier().func_71515_b(sender, new String[] {change[0]});
				return null;
			});
			deliver(toOther);
			assertEquals(Integer.parseInt(change[1]), capture.enabled);
		}
		server.call(() -> {
			new CommandTimeMultiplier().func_71515_b(sender, new String[] {"system"});
			return null;
		});
		deliver(toOther);
		// system sets the system-time flag in what the other player is sent.
		assertEquals(1, capture.systemTime);
	}
}
