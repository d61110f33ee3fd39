// Stand-in for FML's FMLProxyPacket (Minecraft Forge 1.7.10).
package cpw.mods.fml.common.network.internal;

import cpw.mods.fml.relauncher.Side;

import io.netty.buffer.ByteBuf;

public class FMLProxyPacket {
	private final ByteBuf payload;
	private final String channel;
	private Side target;

	public FMLProxyPacket(ByteBuf payload, String channel) {
		this.payload = payload;
		this.channel = channel;
	}

	public String channel() { return channel; }

	public ByteBuf payload() { return payload; }

	/** The side the packet was delivered to. */
	public Side getTarget() { return target; }

	/** What one receiver gets: its own copy of the bytes, bound for the given side. */
	public FMLProxyPacket copyFor(Side target) {
		FMLProxyPacket copy = new FMLProxyPacket(payload.copy(), channel);
		copy.target = target;
		return copy;
	}
}
