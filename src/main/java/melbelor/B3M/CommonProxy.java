package melbelor.B3M;

import cpw.mods.fml.common.network.NetworkRegistry;

/**
 * Sets up the mod's packet channel on either side: PacketHandler answers on it.
 */
public class CommonProxy {
	public void init() {
		B3M_Core.channel = NetworkRegistry.INSTANCE.newEventDrivenChannel(B3M_Core.packetChannelName);
		B3M_Core.channel.register(new PacketHandler());
	}
}
