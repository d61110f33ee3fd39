// Stand-in for FML's TickEvent (Minecraft Forge 1.7.10): the host posts ClientTickEvent on
// FMLCommonHandler.instance().bus() at the start and the end of each client tick.
package cpw.mods.fml.common.gameevent;

public class TickEvent {
	public enum Phase { START, END }

	public final Phase phase;

	public TickEvent(Phase phase) { this.phase = phase; }

	public static class ClientTickEvent extends TickEvent {
		public ClientTickEvent(Phase phase) { super(phase); }
	}
}
