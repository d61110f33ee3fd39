// Stand-in for Minecraft 1.7.10's client: its window, settings, player and world; the host runs it.
package net.minecraft.client;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.server.MinecraftServer;

public class Minecraft {
	public EntityClientPlayerMP field_71439_g;
	public WorldClient field_71441_e;
	/** The game has the focus: in a world with no screen open. */
	public boolean field_71415_G;
	public GuiScreen field_71462_r;
	public int field_71443_c = 854;
	public int field_71440_d = 480;
	public final GameSettings field_71474_y = new GameSettings();
	public final FontRenderer field_71466_p = new FontRenderer();
	public final File field_71412_D;
	/** What the server has sent, read at the start of the next client tick. */
	public final Queue<Runnable> packets = new ConcurrentLinkedQueue<Runnable>();

	public Minecraft(File dataDir) { field_71412_D = dataDir; }

	public MinecraftServer func_71401_C() { return MinecraftServer.func_71276_C(); }

	/** A unicode font: the stand-in has none. */
	public boolean func_152349_b() { return false; }
}
