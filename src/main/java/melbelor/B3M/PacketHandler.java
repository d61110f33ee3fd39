/*
 * Carries a settings sync between a logical server and its clients over the channel named by
 * B3M_Core.packetChannelName. A client sends a packet holding one int, which the server handler
 * checks against the sender and answers by building a settings packet with createSyncPacket and
 * sending it only to that sender. The client handler reads that reply field by field, range-checks
 * each value and writes accepted ones into the static settings of B3M_Core. Reader and writer
 * share one fixed field order, so any added or moved field must change createSyncPacket and
 * handleSync together.
 */
package melbelor.B3M;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.common.network.internal.FMLProxyPacket;
import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.Unpooled;

import java.io.IOException;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.network.NetHandlerPlayServer;
import net.minecraft.util.ChatComponentText;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds no state apart from the shared logger; the two onPacketData overloads are event
 * subscribers, chosen by event type, that route packets on this mod's channel to the private
 * handlers.
 */
public class PacketHandler {	
	/**
	 * One static logger shared by every instance and both sides, used for caught exceptions,
	 * mismatched ids and rejected values.
	 */
	private static Logger logger = LogManager.getLogger("B3M PacketHandler");
	
	/**
	 * Runs on the server for each custom packet from a client; packets on other channels are
	 * ignored here.
	 */
	@SubscribeEvent
	public void onPacketData(FMLNetworkEvent.ServerCustomPacketEvent event) {
		final String channelName = event.packet.channel();
		try {								
			if(channelName.equals(B3M_Core.packetChannelName)){
				// The handler is cast to NetHandlerPlayServer to reach field_147369_b, which is
				// passed on as the sender; a handler of another type would throw
				// ClassCastException, caught below.
				handleSyncRequest(event.packet, event.packet.getTarget(), ((NetHandlerPlayServer) event.handler).field_147369_b);
			}
		} catch (final Throwable e) {
			logger.error(e);
		}
	}
	
	/**
	 * Client counterpart; marked client-only so it is stripped from a dedicated server along with
	 * handleSync.
	 */
	@SideOnly(Side.CLIENT)	
	@SubscribeEvent		
	public void onPacketData(FMLNetworkEvent.ClientCustomPacketEvent event) {
		final String channelName = event.packet.channel();
		try {			
			if(channelName.equals(B3M_Core.packetChannelName)){
				// The receiving player is B3M_Core.mc.field_71439_g, used only for the chat
				// message when the time multiplier changes.
				handleSync(event.packet, event.packet.getTarget(), B3M_Core.mc.field_71439_g);
			}
		} catch (final Throwable e) {
			logger.error(e);
		}
	}
	
    /**
     * The payload must hold at least one int, or readInt throws and the caller logs the exception.
     */
    private void handleSyncRequest(FMLProxyPacket packet, Side parSide, EntityPlayerMP senderPlayer) throws IOException {        
        // Requests are served only when the packet's target is the server side; otherwise the
        // payload is left unread.
        if (parSide == Side.SERVER) {
            final ByteBuf data = packet.payload();
            final ByteBufInputStream dataInput = new ByteBufInputStream(data);
            // The only field a request carries is the int written by createSyncPacket on the
            // client side.
            final int entityId = dataInput.readInt();
            dataInput.close();            
            //Ensure the player making the request is actually the player that sent the packet
            if (senderPlayer.func_145782_y() == entityId) {            	
            	//Send sync packet only to player who requested it
            	PacketDispatcher.sendPacketToPlayer(createSyncPacket(senderPlayer.func_145782_y()), senderPlayer);
            }
            else{
            	// On mismatch no settings are sent; the sender instead gets this message through
            	// field_71135_a.func_147360_c and the event is logged with both values.
            	senderPlayer.field_71135_a.func_147360_c("Protocol error, unexpected packet");
                logger.error("ERROR - ENTITYID MISMATCH FROM " + senderPlayer.getDisplayName() + ", RECEIVED ID = " + entityId + ", EXPECTED ID = " + senderPlayer.func_145782_y());
            }
        }
    }
	
	/**
	 * Applies a settings packet from the server to the client's static B3M_Core fields, keeping
	 * the current value of any field that is out of range.
	 */
	@SideOnly(Side.CLIENT)
    private void handleSync(FMLProxyPacket packet, Side parSide, EntityPlayer player) throws IOException {        
        if (parSide == Side.CLIENT) {
            final ByteBuf data = packet.payload();
            final ByteBufInputStream dataInput = new ByteBufInputStream(data);
            //Skip the leading marker value
            dataInput.readInt();            
            // All 28 settings are read before any is applied, so a truncated payload throws during
            // the reads and leaves every setting untouched rather than half-updated.
            final int enabled = dataInput.readInt();
            final int timeMultiplier = dataInput.readInt();
            final int systemTime = dataInput.readInt();
            final int variableSunDeclination = dataInput.readInt();
            final int variableDayLength = dataInput.readInt();
            final int daylightSaving = dataInput.readInt();
            final int startYear = dataInput.readInt();
            // Read types must mirror createSyncPacket exactly: after the marker come 7 ints, then
            // 3 floats, 5 ints and 13 floats; reading an int where a float was written would
            // misread the bytes without any error.
            final float sunTilt = dataInput.readFloat();
            final float seasonLength = dataInput.readFloat();
            final float latitude = dataInput.readFloat();
            final int roundCelestials = dataInput.readInt();
            final int darkerNights = dataInput.readInt();            
            final int modifySunBrightness = dataInput.readInt();
            final int modifyStarBrightness = dataInput.readInt()			;
            final int modifyLightmap = dataInput.readInt();
            final float sunSize = dataInput.readFloat();
            final float moonSize = dataInput.readFloat();
            final float starSize = dataInput.readFloat();
            final float skyColorMod = dataInput.readFloat();
            final float fogColorMod = dataInput.readFloat();
            final float sunBrightnessMod = dataInput.readFloat();
            final float nightBrightnessMod = dataInput.readFloat();
            final float starBrightnessMod = dataInput.readFloat();
            final float updateLightmap1L = dataInput.readFloat();
            final float updateLightmap1R = dataInput.readFloat();
            final float updateLightmap2L = dataInput.readFloat();
            final float updateLightmap2R = dataInput.readFloat();
            final float colorsSunriseSunsetMod = dataInput.readFloat();
            dataInput.close();
            // Set when any accepted field other than the time multiplier changes; it decides
            // whether worldData is notified at the end.
            boolean modified = false;
            
            // On/off fields travel as 1 or 0; any other number matches neither branch and leaves
            // the current string as it is. The equalsIgnoreCase check keeps a value that is
            // already set from marking the data modified.
            if((enabled == 1) && !B3M_Core.enabled.equalsIgnoreCase("yes")){
        		B3M_Core.enabled = "yes";
        		modified = true;
            }
            else if((enabled == 0) && !B3M_Core.enabled.equalsIgnoreCase("no")){
        		B3M_Core.enabled = "no";
        		modified = true;
            }
            
            // Accepts -20 to 72 inclusive; for example 73 or -21 is logged and the current
            // multiplier kept, while 72 is applied.
            if(timeMultiplier < -20 || timeMultiplier > 72){
        		logger.error("Error - Time multiplier value out of range, received value = " + timeMultiplier);
        	}
        	else{
        		if(timeMultiplier != B3M_Core.timeMultiplier){
        			// A new multiplier goes through setScale and a chat message to the player
        			// instead of the modified flag.
        			B3M_Core.getInstance().setScale(timeMultiplier);
        			player.func_145747_a(new ChatComponentText("[B3M] Time multiplier is now " + timeMultiplier));
        		}
        	}
            
            if((systemTime == 1) && !B3M_Core.systemTime.equalsIgnoreCase("yes")){
            	B3M_Core.systemTime = "yes";
        		// Turning systemTime on also sets tickScale to 72F; turning it off leaves
        		// tickScale as it is.
        		B3M_Core.tickScale = 72F;
        		modified = true;
            }
            else if((systemTime == 0) && !B3M_Core.systemTime.equalsIgnoreCase("no")){
            	B3M_Core.systemTime = "no";
        		modified = true;
            }
            
            if((variableSunDeclination == 1) && !B3M_Core.variableSunDeclination.equalsIgnoreCase("yes")){
            	B3M_Core.variableSunDeclination = "yes";
        		modified = true;
            }
            else if((variableSunDeclination == 0) && !B3M_Core.variableSunDeclination.equalsIgnoreCase("no")){
            	B3M_Core.variableSunDeclination = "no";
        		modified = true;
            }
            
            if((variableDayLength == 1) && !B3M_Core.variableDayLength.equalsIgnoreCase("yes")){
            	B3M_Core.variableDayLength = "yes";
        		modified = true;
            }
            else if((variableDayLength == 0) && !B3M_Core.variableDayLength.equalsIgnoreCase("no")){
            	B3M_Core.variableDayLength = "no";
        		modified = true;
            }
            
            if((daylightSaving == 1) && !B3M_Core.daylightSaving.equalsIgnoreCase("yes")){
            	B3M_Core.daylightSaving = "yes";
        		modified = true;
            }
            else if((daylightSaving == 0) && !B3M_Core.daylightSaving.equalsIgnoreCase("no")){
            	B3M_Core.daylightSaving = "no";
        		modified = true;
            }
            
            // Accepts years 1 to 9500; 0 or 9501 is logged and ignored.
            if(startYear < 1 || startYear > 9500){
            	logger.error("Error - StartYear value out of range, received value = " + startYear);
        	}
        	else{
        		if(startYear != B3M_Core.startYear){
        			B3M_Core.startYear = startYear;
            		modified = true;
        		}
        	}
            
            // Float checks are written as the negation of an in-range test so that NaN, which
            // fails every comparison, is rejected too; for example 30F or NaN is logged while
            // 23.5F is stored.
            if(!(sunTilt >= -23.5F && sunTilt <= 23.5F)){
            	logger.error("Error - SunTilt value out of range, received value = " + sunTilt);
        	}
        	else{
        		if(sunTilt != B3M_Core.sunTilt){
        			B3M_Core.sunTilt = sunTilt;
        			modified = true;
        		}
        	}
            
            // Season length is accepted from 7F to 91.5F inclusive.
            if(!(seasonLength >= 7F && seasonLength <= 91.5F)){
            	logger.error("Error - SeasonLength value out of range, received value = " + seasonLength);
        	}
        	else{
        		if(seasonLength != B3M_Core.seasonLength){
        			B3M_Core.seasonLength = seasonLength;
        			modified = true;
        		}
        	}
            
            // Latitude is accepted from -50F to 50F inclusive.
            if(!(latitude >= -50F && latitude <= 50F)){
                logger.error("Error - Latitude value out of range, received value = " + latitude);
			}
			else{
				if(latitude != B3M_Core.latitude){
					B3M_Core.latitude = latitude;
					modified = true;
				}
			}
            
            if((roundCelestials == 1) && !B3M_Core.roundCelestials.equalsIgnoreCase("yes")){
            	B3M_Core.roundCelestials = "yes";
        		modified = true;
            }
            else if((roundCelestials == 0) && !B3M_Core.roundCelestials.equalsIgnoreCase("no")){
            	B3M_Core.roundCelestials = "no";
        		modified = true;
            }
            
            if((darkerNights == 1) && !B3M_Core.darkerNights.equalsIgnoreCase("yes")){
            	B3M_Core.darkerNights = "yes";
        		modified = true;
            }
            else if((darkerNights == 0) && !B3M_Core.darkerNights.equalsIgnoreCase("no")){
            	B3M_Core.darkerNights = "no";
        		modified = true;
            }
            
            if((modifySunBrightness == 1) && !B3M_Core.modifySunBrightness.equalsIgnoreCase("yes")){
            	B3M_Core.modifySunBrightness = "yes";
        		modified = true;
            }
            else if((modifySunBrightness == 0) && !B3M_Core.modifySunBrightness.equalsIgnoreCase("no")){
            	B3M_Core.modifySunBrightness = "no";
        		modified = true;
            }
            
            if((modifyStarBrightness == 1) && !B3M_Core.modifyStarBrightness.equalsIgnoreCase("yes")){
            	B3M_Core.modifyStarBrightness = "yes";
        		modified = true;
            }
            else if((modifyStarBrightness == 0) && !B3M_Core.modifyStarBrightness.equalsIgnoreCase("no")){
            	B3M_Core.modifyStarBrightness = "no";
        		modified = true;
            }
            
            if((modifyLightmap == 1) && !B3M_Core.modifyLightmap.equalsIgnoreCase("yes")){
            	B3M_Core.modifyLightmap = "yes";
        		modified = true;
            }
            else if((modifyLightmap == 0) && !B3M_Core.modifyLightmap.equalsIgnoreCase("no")){
            	B3M_Core.modifyLightmap = "no";
        		modified = true;
            }
            
            // Sun and moon sizes share the range 10F to 40F; each is checked and stored on its
            // own, so a bad sun size does not block a valid moon size.
            if(!(sunSize >= 10F && sunSize <= 40F)){
            	logger.error("Error - SunSize value out of range, received value = " + sunSize);
        	}
        	else{
        		if(sunSize != B3M_Core.sunSize){
        			B3M_Core.sunSize = sunSize;
        			modified = true;
        		}
        	}
            
            if(!(moonSize >= 10F && moonSize <= 40F)){
            	logger.error("Error - MoonSize value out of range, received value = " + moonSize);
        	}
        	else{
        		if(moonSize != B3M_Core.moonSize){
        			B3M_Core.moonSize = moonSize;
        			modified = true;
        		}
        	}
            
            // From here every float field must lie in 0F to 1F; for example 1.01F for starSize is
            // logged and the previous size kept.
            if(!(starSize >= 0F && starSize <= 1F)){
            	logger.error("Error - StarSize value out of range, received value = " + starSize);
        	}
        	else{
        		if(starSize != B3M_Core.starSize){
        			B3M_Core.starSize = starSize;
        			modified = true;
        		}
        	}
            
            if(!(skyColorMod >= 0F && skyColorMod <= 1F)){
                logger.error("Error - SkyColorMod value out of range, received value = " + skyColorMod);
			}
			else{
				if(skyColorMod != B3M_Core.skyColorMod){
					B3M_Core.skyColorMod = skyColorMod;
					modified = true;
				}
			}
            
            if(!(fogColorMod >= 0F && fogColorMod <= 1F)){
                logger.error("Error - FogColorMod value out of range, received value = " + fogColorMod);
			}
			else{
				if(fogColorMod != B3M_Core.fogColorMod){
					B3M_Core.fogColorMod = fogColorMod;
					modified = true;
				}
			}
            
            if(!(sunBrightnessMod >= 0F && sunBrightnessMod <= 1F)){
                logger.error("Error - SunBrightnessMod value out of range, received value = " + sunBrightnessMod);
			}
			else{
				if(sunBrightnessMod != B3M_Core.sunBrightnessMod){
					B3M_Core.sunBrightnessMod = sunBrightnessMod;
					modified = true;
				}
			}
            
            if(!(nightBrightnessMod >= 0F && nightBrightnessMod <= 1F)){
                logger.error("Error - NightBrightnessMod value out of range, received value = " + nightBrightnessMod);
			}
			else{
				if(nightBrightnessMod != B3M_Core.nightBrightnessMod){
					B3M_Core.nightBrightnessMod = nightBrightnessMod;
					modified = true;
				}
			}
            
            if(!(starBrightnessMod >= 0F && starBrightnessMod <= 1F)){
                logger.error("Error - StarBrightnessMod value out of range, received value = " + starBrightnessMod);
			}
			else{
				if(starBrightnessMod != B3M_Core.starBrightnessMod){
					B3M_Core.starBrightnessMod = starBrightnessMod;
					modified = true;
				}
			}
            
            if(!(updateLightmap1L >= 0F && updateLightmap1L <= 1F)){
                logger.error("Error - UpdateLightmap1L value out of range, received value = " + updateLightmap1L);
			}
			else{
				if(updateLightmap1L != B3M_Core.updateLightmap1L){
					B3M_Core.updateLightmap1L = updateLightmap1L;
					modified = true;
				}
			}
            
            if(!(updateLightmap1R >= 0F && updateLightmap1R <= 1F)){
                logger.error("Error - UpdateLightmap1R value out of range, received value = " + updateLightmap1R);
			}
			else{
				if(updateLightmap1R != B3M_Core.updateLightmap1R){
					B3M_Core.updateLightmap1R = updateLightmap1R;
					modified = true;
				}
			}
            
            if(!(updateLightmap2L >= 0F && updateLightmap2L <= 1F)){
                logger.error("Error - UpdateLightmap2L value out of range, received value = " + updateLightmap2L);
			}
			else{
				if(updateLightmap2L != B3M_Core.updateLightmap2L){
					B3M_Core.updateLightmap2L = updateLightmap2L;
					modified = true;
				}
			}

            if(!(updateLightmap2R >= 0F && updateLightmap2R <= 1F)){
                logger.error("Error - UpdateLightmap2R value out of range, received value = " + updateLightmap2R);
			}
			else{
				if(updateLightmap2R != B3M_Core.updateLightmap2R){
					B3M_Core.updateLightmap2R = updateLightmap2R;
					modified = true;
				}
			}
            
            if(!(colorsSunriseSunsetMod >= 0F && colorsSunriseSunsetMod <= 1F)){
                logger.error("Error - ColorsSunriseSunsetMod value out of range, received value = " + colorsSunriseSunsetMod);
			}
			else{
				if(colorsSunriseSunsetMod != B3M_Core.colorsSunriseSunsetMod){
					B3M_Core.colorsSunriseSunsetMod = colorsSunriseSunsetMod;
					modified = true;
				}
			}
            
            // func_76185_a is called on worldData only when at least one accepted value differed;
            // receiving the same packet twice does nothing here the second time.
            if(modified){
            	B3M_Core.getInstance().worldData.func_76185_a();
            }
        }
    }
	
	/**
	 * Builds the packet for whichever side is effective when called: on the client a one-int
	 * request carrying entityId, on the server the full settings reply, in which the entityId
	 * argument is not written.
	 */
	protected static FMLProxyPacket createSyncPacket(int entityId) throws IOException {
		final ByteBufOutputStream dataOutput = new ByteBufOutputStream(Unpooled.buffer());	
		// The payload depends on the effective side rather than on a parameter, so the same call
		// yields a request on the client thread and a reply on the server thread.
		final Side side = FMLCommonHandler.instance().getEffectiveSide();		
		if(side == Side.CLIENT){			
			dataOutput.writeInt(entityId);
		}		
		else if(side == Side.SERVER){			
			// Leading marker int that handleSync reads and discards before the first setting.
			dataOutput.writeInt(1);
			// String flags are sent as 1 when they equal "yes" ignoring case and 0 otherwise, so
			// any other string also goes out as 0.
			dataOutput.writeInt((B3M_Core.enabled.equalsIgnoreCase("yes")) ? 1 : 0);
			dataOutput.writeInt(B3M_Core.timeMultiplier);
			dataOutput.writeInt((B3M_Core.systemTime.equalsIgnoreCase("yes")) ? 1 : 0);
			dataOutput.writeInt((B3M_Core.variableSunDeclination.equalsIgnoreCase("yes")) ? 1 : 0);
			dataOutput.writeInt((B3M_Core.variableDayLength.equalsIgnoreCase("yes")) ? 1 : 0);
			dataOutput.writeInt((B3M_Core.daylightSaving.equalsIgnoreCase("yes")) ? 1 : 0);
			// startYear and timeMultiplier are sent as stored; range checks happen only on the
			// receiving client.
			dataOutput.writeInt(B3M_Core.startYear);
			dataOutput.writeFloat(B3M_Core.sunTilt);
			dataOutput.writeFloat(B3M_Core.seasonLength);
			dataOutput.writeFloat(B3M_Core.latitude);
			dataOutput.writeInt((B3M_Core.roundCelestials.equalsIgnoreCase("yes")) ? 1 : 0);
			dataOutput.writeInt((B3M_Core.darkerNights.equalsIgnoreCase("yes")) ? 1 : 0);
			dataOutput.writeInt((B3M_Core.modifySunBrightness.equalsIgnoreCase("yes")) ? 1 : 0);
			dataOutput.writeInt((B3M_Core.modifyStarBrightness.equalsIgnoreCase("yes")) ? 1 : 0);
			dataOutput.writeInt((B3M_Core.modifyLightmap.equalsIgnoreCase("yes")) ? 1 : 0);
			dataOutput.writeFloat(B3M_Core.sunSize);
			dataOutput.writeFloat(B3M_Core.moonSize);
			dataOutput.writeFloat(B3M_Core.starSize);
			dataOutput.writeFloat(B3M_Core.skyColorMod);
			dataOutput.writeFloat(B3M_Core.fogColorMod);
			dataOutput.writeFloat(B3M_Core.sunBrightnessMod);
			dataOutput.writeFloat(B3M_Core.nightBrightnessMod);
			dataOutput.writeFloat(B3M_Core.starBrightnessMod);
			dataOutput.writeFloat(B3M_Core.updateLightmap1L);
			dataOutput.writeFloat(B3M_Core.updateLightmap1R);
			dataOutput.writeFloat(B3M_Core.updateLightmap2L);
			dataOutput.writeFloat(B3M_Core.updateLightmap2R);
			dataOutput.writeFloat(B3M_Core.colorsSunriseSunsetMod);
		}
		// The packet wraps the stream's buffer on this mod's channel, so the bytes written above
		// become its payload.
		final FMLProxyPacket thePacket = new FMLProxyPacket(dataOutput.buffer(), B3M_Core.packetChannelName);
		dataOutput.close();
		return thePacket;
	}
}
