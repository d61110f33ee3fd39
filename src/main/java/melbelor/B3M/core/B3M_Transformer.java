/*
 * Rewrites the bytecode of ten game classes as they load so that time, sky, lighting, pause and
 * resource-domain logic goes through B3M_Core. transform picks the patcher by the transformed
 * class name. Each patcher parses the bytes into a ClassNode and finds a method by one or two
 * names plus a descriptor. It then locates instructions by opcode and operand through InsnFinder,
 * splices in calls to B3M_Core, and writes the class back. Most splices swap a constant, field
 * read or call for a call that pushes a value of the same type, so the code around it still sees
 * the stack it expects.
 */
package melbelor.B3M.core;

import java.util.LinkedHashMap;

import net.minecraft.launchwrapper.IClassTransformer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Holds no instance state; the patched-name record is static, so every instance shares it.
 */
public class B3M_Transformer implements IClassTransformer {
	private static Logger logger = LogManager.getLogger("B3M Transformer");
    /**
     * Keys are dotted target names already handed to a patcher; once a key is present, later
     * transform calls for that name return the bytes unpatched.
     */
    private static final LinkedHashMap<String, Boolean> classesPatched = new LinkedHashMap<String, Boolean>();

    /**
     * Stored as the value for every key; transform only tests key presence.
     */
    private static final boolean PATCHING = true;
    /**
     * Dotted form, because these are compared with the transformed name rather than an internal
     * slash name.
     */
    private static final String worldClientClass = "net.minecraft.client.multiplayer.WorldClient";
    private static final String worldServerClass = "net.minecraft.world.WorldServer";
    private static final String guiSelectWorldClass = "net.minecraft.client.gui.GuiSelectWorld";
    private static final String renderGlobalClass = "net.minecraft.client.renderer.RenderGlobal";
    private static final String worldClass = "net.minecraft.world.World";
    private static final String worldProviderClass = "net.minecraft.world.WorldProvider";
    private static final String entityRendererClass = "net.minecraft.client.renderer.EntityRenderer";
    private static final String guiScreenClass = "net.minecraft.client.gui.GuiScreen";
    private static final String fileResourcePackClass = "net.minecraft.client.resources.FileResourcePack";
    private static final String folderResourcePackClass = "net.minecraft.client.resources.FolderResourcePack";

    @Override
    public byte[] transform(String name, String newName, byte[] bytes) {
		if (newName.equals(worldClientClass) && !classesPatched.containsKey(worldClientClass)) {
			classesPatched.put(worldClientClass, PATCHING);
			return transformWorldClient(bytes, !name.equals(newName));
		}
		if (newName.equals(worldServerClass) && !classesPatched.containsKey(worldServerClass)) {
			classesPatched.put(worldServerClass, PATCHING);
			return transformWorldServer(bytes, !name.equals(newName));
		}
		if (newName.equals(guiSelectWorldClass) && !classesPatched.containsKey(guiSelectWorldClass)) {
			classesPatched.put(guiSelectWorldClass, PATCHING);
			return transformGuiSelectWorld(bytes, !name.equals(newName));
		}
		if (newName.equals(renderGlobalClass) && !classesPatched.containsKey(renderGlobalClass)) {
			classesPatched.put(renderGlobalClass, PATCHING);
			return transformRenderGlobal(bytes, !name.equals(newName));
		}
		if (newName.equals(worldClass) && !classesPatched.containsKey(worldClass)) {
			classesPatched.put(worldClass, PATCHING);
			return transformWorld(bytes, !name.equals(newName));
		}
		if (newName.equals(worldProviderClass) && !classesPatched.containsKey(worldProviderClass)) {
			classesPatched.put(worldProviderClass, PATCHING);
			return transformWorldProvider(bytes, !name.equals(newName));
		}
		if (newName.equals(entityRendererClass) && !classesPatched.containsKey(entityRendererClass)) {
			classesPatched.put(entityRendererClass, PATCHING);
			return transformEntityRenderer(bytes, !name.equals(newName));
		}
		if (newName.equals(guiScreenClass) && !classesPatched.containsKey(guiScreenClass)) {
			classesPatched.put(guiScreenClass, PATCHING);
			return transformGuiScreen(bytes, !name.equals(newName));
		}
		if (newName.equals(fileResourcePackClass) && !classesPatched.containsKey(fileResourcePackClass)) {
			classesPatched.put(fileResourcePackClass, PATCHING);
			return transformFileResourcePack(bytes, !name.equals(newName));
		}
		if (newName.equals(folderResourcePackClass) && !classesPatched.containsKey(folderResourcePackClass)) {
			classesPatched.put(folderResourcePackClass, PATCHING);
			return transformFolderResourcePack(bytes, !name.equals(newName));
		}
        return bytes;
    }

    /**
     * In tick, splices in B3M_Core.getInstance().tickC(this, getWorldTime()) and drops four
     * original instructions, so the core supplies the time value the rest of tick uses.
     */
    private byte[] transformWorldClient(byte[] bytes, boolean obfuscated) {
    	ClassNode clazz = createClassNode(bytes);
		/**
		 * Route the client world time through B3M_Core.getInstance().tickC()
		 */
    	MethodNode m = InsnFinder.getMethod(clazz, "tick", "func_72835_b", "()V");
		if (!isNull(m)) {
			int n = InsnFinder.findInsnNode(m, Opcodes.INVOKEVIRTUAL, "net/minecraft/client/multiplayer/WorldClient", 
					obfuscated ? "func_72820_D" : "getWorldTime", "()J");
			if (n>-1){
				// Step back one so the splice starts at the instruction just ahead of the
				// getWorldTime call.
				n--;
		    	InsnList newInsns = new InsnList();
		    	//B3M_Core.getInstance()
		    	newInsns.add(new MethodInsnNode(
	    				Opcodes.INVOKESTATIC, 
	    				"melbelor/B3M/B3M_Core", 
	    				"getInstance",
	    				"()Lmelbelor/B3M/B3M_Core;",
	    				false));
		    	//this, this.getWorldTime()
		    	newInsns.add(new VarInsnNode(Opcodes.ALOAD, 0));
		    	// Two loads of this: the first becomes tickC's world argument, the second is the
		    	// receiver of getWorldTime, whose long becomes tickC's time argument.
		    	newInsns.add(new VarInsnNode(Opcodes.ALOAD, 0));
		    	newInsns.add(new MethodInsnNode(
	    				Opcodes.INVOKEVIRTUAL, 
	    				"net/minecraft/client/multiplayer/WorldClient", 
	    				obfuscated ? "func_72820_D" : "getWorldTime", 
	    				"()J",
	    				false));
		    	//tickC(world, time)
		    	newInsns.add(new MethodInsnNode(
	    				Opcodes.INVOKEVIRTUAL, 
	    				"melbelor/B3M/B3M_Core", 
	    				"tickC", 
	    				"(Lnet/minecraft/client/multiplayer/WorldClient;J)J",
	    				false));
		    	InsnFinder.insertBefore(m, n, newInsns);
		    	// The list holds five instructions, so the one that was at n now sits at n+5; the
		    	// four removed from there begin one before getWorldTime and include that call, and
		    	// tickC's long result takes their place.
		    	InsnFinder.removeInsnNodes(m, n+5, 4);
			}
		}
        // Only max stack and locals are recomputed; the stack map frames read in are written back
        // as they were.
        return createBytes(clazz, ClassWriter.COMPUTE_MAXS);
    }

    /**
     * Makes two splices in tick: code around the first load of long local 1 becomes
     * getDawnTime(local 1), and code around a WorldInfo getWorldTime call becomes tickS(this,
     * worldInfo.getWorldTime()).
     */
    private byte[] transformWorldServer(byte[] bytes, boolean obfuscated) {
    	ClassNode clazz = createClassNode(bytes);
		/**
		 * Remove dawnBonus / hook tick
		 */
    	MethodNode m = InsnFinder.getMethod(clazz, "tick", "func_72835_b", "()V");
		if (!isNull(m)) {
			int n = InsnFinder.findInsnNode(m, Opcodes.LLOAD, 1);
			if (n>-1){
				// Example: with LLOAD 1 at 20, n is 18. Removing the two at 13 and 14 shifts the
				// LLOAD back to 18, so the next removal starts at it.
				n-=2;
		    	InsnList newInsns = new InsnList();
		    	newInsns.add(new MethodInsnNode(
	    				Opcodes.INVOKESTATIC, 
	    				"melbelor/B3M/B3M_Core", 
	    				"getInstance",
	    				"()Lmelbelor/B3M/B3M_Core;",
	    				false));
		    	newInsns.add(new VarInsnNode(Opcodes.LLOAD, 1));
		    	newInsns.add(new MethodInsnNode(
	    				Opcodes.INVOKEVIRTUAL, 
	    				"melbelor/B3M/B3M_Core", 
	    				"getDawnTime", 
	    				"(J)J",
	    				false));
		    	InsnFinder.removeInsnNodes(m, n-5, 2);
		    	InsnFinder.removeInsnNodes(m, n, 5);
		    	// getInstance, LLOAD 1 and getDawnTime take the place of the five removed
		    	// instructions, which began at the original LLOAD 1.
		    	InsnFinder.insertBefore(m, n, newInsns);
			}
			
	    	// Runs on the already edited list, so its index reflects the removals and insert
	    	// above.
	    	n = InsnFinder.findInsnNode(m, Opcodes.INVOKEVIRTUAL, "net/minecraft/world/storage/WorldInfo", 
	    			obfuscated ? "func_76073_f" : "getWorldTime", "()J", 1, 0);
			if (n>-1){
				// The six new instructions, ending in tickS's long result, replace five original
				// ones that start two before the getWorldTime call.
				n-=2;
		    	InsnList newInsns = new InsnList();
		    	//B3M_Core.getInstance()
		    	newInsns.add(new MethodInsnNode(
	    				Opcodes.INVOKESTATIC, 
	    				"melbelor/B3M/B3M_Core", 
	    				"getInstance",
	    				"()Lmelbelor/B3M/B3M_Core;",
	    				false));
		    	//this, this.worldInfo.getWorldTime()
		    	newInsns.add(new VarInsnNode(Opcodes.ALOAD, 0));
		    	// The second this is the receiver for the worldInfo read; the first stays on the
		    	// stack as tickS's world argument.
		    	newInsns.add(new VarInsnNode(Opcodes.ALOAD, 0));
		    	newInsns.add(new FieldInsnNode(
		    			Opcodes.GETFIELD, 
		    			"net/minecraft/world/WorldServer",
		    			obfuscated ? "field_72986_A" : "worldInfo",
		    			"Lnet/minecraft/world/storage/WorldInfo;"));
		    	newInsns.add(new MethodInsnNode(
	    				Opcodes.INVOKEVIRTUAL, 
	    				"net/minecraft/world/storage/WorldInfo", 
	    				obfuscated ? "func_76073_f" : "getWorldTime", 
	    				"()J",
	    				false));
		    	//tickS(world, time)
		    	newInsns.add(new MethodInsnNode(
	    				Opcodes.INVOKEVIRTUAL, 
	    				"melbelor/B3M/B3M_Core", 
	    				"tickS", 
	    				"(Lnet/minecraft/world/WorldServer;J)J",
	    				false));
		    	// Removing first leaves n at the spot where the new list must go.
		    	InsnFinder.removeInsnNodes(m, n, 5);
		    	InsnFinder.insertBefore(m, n, newInsns);
			}
		}
		return createBytes(clazz, ClassWriter.COMPUTE_MAXS);
    }

    /**
     * In the constructor taking a GuiScreen, the object built after the first DUP gets
     * SimpleDateFormat(String) with the pattern day/month/year hour:minute.
     */
    private byte[] transformGuiSelectWorld(byte[] bytes, boolean obfuscated) {
    	ClassNode clazz = createClassNode(bytes);
		/**
		 * Change time format
		 */
    	MethodNode m = InsnFinder.getMethod(clazz, "<init>", "(Lnet/minecraft/client/gui/GuiScreen;)V");
		if (!isNull(m)) {
			int n = InsnFinder.findInsnNode(m, Opcodes.DUP);
			if (n>-1){
		    	InsnList newInsns = new InsnList();
		    	newInsns.add(new LdcInsnNode("d/M/yyyy H:mm"));
		    	newInsns.add(new MethodInsnNode(
	    				Opcodes.INVOKESPECIAL, 
	    				"java/text/SimpleDateFormat", 
	    				"<init>",
	    				"(Ljava/lang/String;)V",
	    				false));
		    	// The string must be pushed before the INVOKESPECIAL that consumes it.
		    	InsnFinder.insert(m, n, newInsns);
		    	// With two instructions added after the DUP, the one that followed the DUP now
		    	// sits at n+3 and is removed.
		    	InsnFinder.removeInsnNode(m, n+3);
			}
		}
        // Stack map frames are recomputed as well as maxs.
        return createBytes(clazz, ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
    }

    /**
     * Patches star size in renderStars and, in renderSky, the sun and moon sizes and textures plus
     * calls that tell B3M_Core the partial tick at the sun's declination and rotation points.
     */
    private byte[] transformRenderGlobal(byte[] bytes, boolean obfuscated) {
    	ClassNode clazz = createClassNode(bytes);
		/**
		 * locationSunPng
		 * locationMoonPhasesPng
		 */
    	MethodNode m = InsnFinder.getMethod(clazz, "renderStars", "func_72730_g", "()V");
		if (!isNull(m)) {
			// The 0.15F constant becomes a static getStarSize() call; both push one float.
			int n = InsnFinder.findInsnNode(m, Opcodes.LDC, 0.15F);
			if (n>-1){
		    	InsnFinder.set(m, n,
		    			new MethodInsnNode(
		    		    				Opcodes.INVOKESTATIC, 
		    		    				"melbelor/B3M/B3M_Core", 
		    		    				"getStarSize", 
		    		    				"()F",
		    		    				false));
			}
		}
    	// Each later search in renderSky starts from the previous match via nextIndex, so the
    	// edits are found in order down the method.
    	m = InsnFinder.getMethod(clazz, "renderSky", "func_72714_a", "(F)V");
		if (!isNull(m)) {
			int n = InsnFinder.findInsnNode(m, Opcodes.LDC, 360F);
			if (n>-1){
		    	InsnList newInsns = new InsnList();
		    	newInsns.add(new MethodInsnNode(
	    				Opcodes.INVOKESTATIC, 
	    				"melbelor/B3M/B3M_Core", 
	    				"getInstance",
	    				"()Lmelbelor/B3M/B3M_Core;",
	    				false));
		    	// Local 1 is renderSky's float parameter.
		    	newInsns.add(new VarInsnNode(Opcodes.FLOAD, 1));
		    	newInsns.add(new MethodInsnNode(
	    				Opcodes.INVOKEVIRTUAL,
	    				"melbelor/B3M/B3M_Core",
	    				"setSunDeclination",
	    				"(F)V",
	    				false));
		    	// Goes four instructions ahead of the 360F constant; setSunDeclination returns
		    	// nothing, so the stack there is unchanged.
		    	InsnFinder.insertBefore(m, n-4, newInsns);
			}
			// After the three-instruction insert, index n lies three ahead of the 360F constant,
			// so the 30F search still starts before any later 30F.
			n = InsnFinder.findInsnNode(m, Opcodes.LDC, 30F, 0, nextIndex(n));
			if (n>-1){
		    	// Removing the constant leaves n on the instruction that followed it.
		    	// setSunRotation(f, 1) leaves nothing on the stack, then getSunSize() pushes the
		    	// float the 30F supplied.
		    	InsnFinder.removeInsnNode(m, n);
		    	InsnList newInsns = new InsnList();
		    	newInsns.add(new MethodInsnNode(
	    				Opcodes.INVOKESTATIC, 
	    				"melbelor/B3M/B3M_Core", 
	    				"getInstance",
	    				"()Lmelbelor/B3M/B3M_Core;",
	    				false));
		    	newInsns.add(new VarInsnNode(Opcodes.FLOAD, 1));
		    	newInsns.add(new InsnNode(Opcodes.ICONST_1));
		    	newInsns.add(new MethodInsnNode(
	    				Opcodes.INVOKEVIRTUAL,
	    				"melbelor/B3M/B3M_Core",
	    				"setSunRotation",
	    				"(FI)V",
	    				false));
		    	newInsns.add(new MethodInsnNode(
	    				Opcodes.INVOKESTATIC, 
	    				"melbelor/B3M/B3M_Core", 
	    				"getSunSize", 
	    				"()F",
	    				false));
		    	InsnFinder.insertBefore(m, n, newInsns);
			}
			// The GETSTATIC of the sun texture becomes getSunTexture(); both push one
			// ResourceLocation.
			n = InsnFinder.findInsnNode(m, Opcodes.GETSTATIC, "net/minecraft/client/renderer/RenderGlobal",
					obfuscated ? "field_110928_i" : "locationSunPng",
					"Lnet/minecraft/util/ResourceLocation;", 0, nextIndex(n));
			if (n>-1){
		    	InsnFinder.set(m, n,
		    			new MethodInsnNode(
		    		    				Opcodes.INVOKESTATIC, 
		    		    				"melbelor/B3M/B3M_Core", 
		    		    				"getSunTexture", 
		    		    				"()Lnet/minecraft/util/ResourceLocation;",
		    		    				false));
			}
			// Same remove-and-push pattern as the sun size, with getMoonSize() in place of 20F.
			n = InsnFinder.findInsnNode(m, Opcodes.LDC, 20F, 0, nextIndex(n));
			if (n>-1){
		    	InsnFinder.removeInsnNode(m, n);
		    	InsnList newInsns = new InsnList();
		    	newInsns.add(new MethodInsnNode(
	    				Opcodes.INVOKESTATIC, 
	    				"melbelor/B3M/B3M_Core", 
	    				"getMoonSize", 
	    				"()F",
	    				false));
		    	InsnFinder.insertBefore(m, n, newInsns);
			}
			n = InsnFinder.findInsnNode(m, Opcodes.GETSTATIC, "net/minecraft/client/renderer/RenderGlobal",
					obfuscated ? "field_110927_h" : "locationMoonPhasesPng",
					"Lnet/minecraft/util/ResourceLocation;", 0, nextIndex(n));
			if (n>-1){
		    	// Same swap for the moon texture, via getMoonTexture().
		    	InsnFinder.set(m, n,
		    			new MethodInsnNode(
		    		    				Opcodes.INVOKESTATIC, 
		    		    				"melbelor/B3M/B3M_Core", 
		    		    				"getMoonTexture", 
		    		    				"()Lnet/minecraft/util/ResourceLocation;",
		    		    				false));
			}
			// The first Tessellator draw after the moon texture gets a second setSunRotation call;
			// its -1 argument, against 1 at the sun, is the only difference.
			n = InsnFinder.findInsnNode(m, Opcodes.INVOKEVIRTUAL, "net/minecraft/client/renderer/Tessellator", 
					obfuscated ? "func_78381_a" : "draw", "()I", 0, nextIndex(n));
			if (n>-1){
		    	InsnList newInsns = new InsnList();
		    	newInsns.add(new MethodInsnNode(
	    				Opcodes.INVOKESTATIC, 
	    				"melbelor/B3M/B3M_Core", 
	    				"getInstance",
	    				"()Lmelbelor/B3M/B3M_Core;",
	    				false));
		    	newInsns.add(new VarInsnNode(Opcodes.FLOAD, 1));
		    	newInsns.add(new InsnNode(Opcodes.ICONST_M1));
		    	newInsns.add(new MethodInsnNode(
	    				Opcodes.INVOKEVIRTUAL,
	    				"melbelor/B3M/B3M_Core",
	    				"setSunRotation",
	    				"(FI)V",
	    				false));
		    	// Placed at n+1, not at the draw call itself.
		    	InsnFinder.insert(m, n+1, newInsns);
			}
		}
        return createBytes(clazz, ClassWriter.COMPUTE_MAXS);
	    }

    /**
     * Replaces constants in the sun, sky and star formulas with B3M_Core values, and replaces the
     * core of getCelestialAngle with calculateCelestialAngle.
     */
    private byte[] transformWorld(byte[] bytes, boolean obfuscated) {
    	ClassNode clazz = createClassNode(bytes);
		/**
		 * Change the brightness and sky color calculations
		 */
    	MethodNode m = InsnFinder.getMethod(clazz, "getSunBrightnessBody", "(F)F");
		if (!isNull(m)) {
			// 0.2F in getSunBrightnessBody is now read from getSunBrightnessMod().
			int n = InsnFinder.findInsnNode(m, Opcodes.LDC, 0.2F);
			if (n>-1){
		    	InsnFinder.set(m, n,
		    			new MethodInsnNode(
		    		    				Opcodes.INVOKESTATIC, 
		    		    				"melbelor/B3M/B3M_Core", 
		    		    				"getSunBrightnessMod", 
		    		    				"()F",
		    		    				false));
			}
			n = InsnFinder.findInsnNode(m, Opcodes.LDC, 0.8F, 0, nextIndex(n));
			if (n>-1){
		    	InsnFinder.removeInsnNode(m, n);
		    	InsnList newInsns = new InsnList();
		    	// FCONST_1, getNightBrightnessMod(), FSUB pushes 1 minus the mod; e.g. a mod of
		    	// 0.3 pushes 0.7 where 0.8 stood.
		    	newInsns.add(new InsnNode(Opcodes.FCONST_1));
		    	newInsns.add(new MethodInsnNode(
	    				Opcodes.INVOKESTATIC, 
	    				"melbelor/B3M/B3M_Core", 
	    				"getNightBrightnessMod", 
	    				"()F",
	    				false));
		    	newInsns.add(new InsnNode(Opcodes.FSUB));
		    	InsnFinder.insertBefore(m, n, newInsns);
				// Three instructions went in at n, so n+4 is the second instruction after the old
				// 0.8F; it is replaced by another getNightBrightnessMod() call.
				InsnFinder.set(m, n + 4, new MethodInsnNode(
	    				Opcodes.INVOKESTATIC, 
	    				"melbelor/B3M/B3M_Core", 
	    				"getNightBrightnessMod", 
	    				"()F",
	    				false));
			}
		}
    	// Looked up by this one name only, as are getSunBrightnessBody and getStarBrightnessBody.
    	m = InsnFinder.getMethod(clazz, "getSkyColorBody", "(Lnet/minecraft/entity/Entity;F)Lnet/minecraft/util/Vec3;");
		if (!isNull(m)) {
			int n = InsnFinder.findInsnNode(m, Opcodes.LDC, 0.5F);
			if (n>-1){
		    	InsnFinder.set(m, n,
		    			new MethodInsnNode(
		    		    				Opcodes.INVOKESTATIC, 
		    		    				"melbelor/B3M/B3M_Core", 
		    		    				"getSkyColorMod", 
		    		    				"()F",
		    		    				false));
			}
		}
    	m = InsnFinder.getMethod(clazz, "getCelestialAngle", "func_72826_c", "(F)F");
			if (!isNull(m)) {
				// The first ALOAD 0 starts the section that
				// calculateCelestialAngle(worldInfo.getWorldTime(), f) replaces.
				int n = InsnFinder.findInsnNode(m, Opcodes.ALOAD, 0);
				if (n>-1){
					InsnList newInsns = new InsnList();
					// B3M_Core.getInstance()
					newInsns.add(new MethodInsnNode(
							Opcodes.INVOKESTATIC, 
							"melbelor/B3M/B3M_Core", 
							"getInstance",
							"()Lmelbelor/B3M/B3M_Core;",
							false));
					// this.worldInfo
					newInsns.add(new VarInsnNode(Opcodes.ALOAD, 0));
					newInsns.add(new FieldInsnNode(
							Opcodes.GETFIELD,
							"net/minecraft/world/World",
							obfuscated ? "field_72986_A" : "worldInfo",
							"Lnet/minecraft/world/storage/WorldInfo;"));
					// .getWorldTime()
					newInsns.add(new MethodInsnNode(
							Opcodes.INVOKEVIRTUAL,
							"net/minecraft/world/storage/WorldInfo",
							obfuscated ? "func_76073_f" : "getWorldTime",
							"()J",
							false));
					newInsns.add(new VarInsnNode(Opcodes.FLOAD, 1));
					// B3M_Core.calculateCelestialAngle(time, f);
					newInsns.add(new MethodInsnNode(
							Opcodes.INVOKEVIRTUAL, 
							"melbelor/B3M/B3M_Core", 
							"calculateCelestialAngle",
							"(JF)F",
							false));
					InsnFinder.insertBefore(m, n, newInsns);
					// Six new instructions now precede the old ALOAD 0, which sits at n+6; seven
					// original instructions from there are removed, leaving
					// calculateCelestialAngle's float.
					InsnFinder.removeInsnNodes(m, n + 6, 7);
				}
			}
    	m = InsnFinder.getMethod(clazz, "getStarBrightnessBody", "(F)F");
		if (!isNull(m)) {
			int n = InsnFinder.findInsnNode(m, Opcodes.LDC, 0.25F);
			// Patched only when 0.25F is at index 17 exactly; other layouts are left alone.
			if (n==17){
		    	InsnList newInsns = new InsnList();
		    	newInsns.add(new MethodInsnNode(
	    				Opcodes.INVOKESTATIC, 
	    				"melbelor/B3M/B3M_Core", 
	    				"getStarBrightnessMod", 
	    				"(F)F",
	    				false));
		    	// getStarBrightnessMod(F)F takes the constant and pushes its replacement, so it
		    	// goes after the constant.
		    	InsnFinder.insert(m, n, newInsns);
			}
			// Runs on the list the first insert may have grown, so index 49 counts that insert.
			n = InsnFinder.findInsnNode(m, Opcodes.LDC, 0.5F);
			if (n==49){
		    	InsnList newInsns = new InsnList();
		    	newInsns.add(new MethodInsnNode(
	    				Opcodes.INVOKESTATIC, 
	    				"melbelor/B3M/B3M_Core", 
	    				"getStarBrightnessMod", 
	    				"(F)F",
	    				false));
		    	InsnFinder.insert(m, n, newInsns);
			}
		}
        return createBytes(clazz, ClassWriter.COMPUTE_MAXS);
    }

    /**
     * Routes the 0.4F constant in calcSunriseSunsetColors and the 0.5F in getFogColor through
     * B3M_Core getters; each swap keeps one float on the stack.
     */
    private byte[] transformWorldProvider(byte[] bytes, boolean obfuscated) {
    	ClassNode clazz = createClassNode(bytes);
		/**
		 * Change the sunrise and sunset colours
		 */
    	MethodNode m = InsnFinder.getMethod(clazz, "calcSunriseSunsetColors", "func_76560_a", "(FF)[F");
		if (!isNull(m)) {
			int n = InsnFinder.findInsnNode(m, Opcodes.LDC, 0.4F);
			if (n>-1){
		    	InsnFinder.set(m, n,
		    			new MethodInsnNode(
		    		    				Opcodes.INVOKESTATIC, 
		    		    				"melbelor/B3M/B3M_Core", 
		    		    				"getSunriseSunsetColorsMod", 
		    		    				"()F",
		    		    				false));
			}
		}
    	m = InsnFinder.getMethod(clazz, "getFogColor", "func_76562_b", "(FF)Lnet/minecraft/util/Vec3;");
		if (!isNull(m)) {
			int n = InsnFinder.findInsnNode(m, Opcodes.LDC, 0.5F);
			if (n>-1){
		    	InsnFinder.set(m, n,
		    			new MethodInsnNode(
		    		    				Opcodes.INVOKESTATIC, 
		    		    				"melbelor/B3M/B3M_Core", 
		    		    				"getFogColorMod", 
		    		    				"()F",
		    		    				false));
			}
		}
        return createBytes(clazz, ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
    }

    /**
     * Pins a value in updateRenderer to 1.0F and makes updateLightmap's blend constants and
     * night-vision colours depend on B3M_Core.
     */
    private byte[] transformEntityRenderer(byte[] bytes, boolean obfuscated) {
    	ClassNode clazz = createClassNode(bytes);
		/**
		 * Patch updateRenderer and the lightmap factors
		 */
    	MethodNode m = InsnFinder.getMethod(clazz, "updateRenderer", "func_78464_a", "()V");
		if (!isNull(m)) {
			int n = InsnFinder.findInsnNode(m, Opcodes.I2F);
			if (n>-1){
		    	// At the first I2F, the instruction four back becomes FCONST_1 and the six after
		    	// it, the I2F included, are removed, so 1.0F is pushed where that sequence began.
		    	InsnFinder.set(m, n-4, new InsnNode(Opcodes.FCONST_1));
		    	InsnFinder.removeInsnNodes(m, n-3, 6);
			}
		}
    	m = InsnFinder.getMethod(clazz, "updateLightmap", "func_78472_g", "(F)V");
		if (!isNull(m)) {
			// Each matched constant becomes a string key plus getLightmapMod(String), which
			// returns a float, so the stack keeps one float; size() is re-read each pass as the
			// list grows.
			for (int n=0; n<m.instructions.size(); n++) {
				final AbstractInsnNode node = m.instructions.get(n);
				if (InsnFinder.checkInsn(node, Opcodes.LDC, 0.95F)){
			    	InsnFinder.set(m, n, new LdcInsnNode("updateLightmap1L"));
			    	InsnFinder.insert(m, n, 
			    			new MethodInsnNode(
			    		    				Opcodes.INVOKESTATIC, 
			    		    				"melbelor/B3M/B3M_Core", 
			    		    				"getLightmapMod", 
			    		    				"(Ljava/lang/String;)F",
			    		    				false));
				}
				else if (InsnFinder.checkInsn(node, Opcodes.LDC, 0.05F)){
			    	InsnFinder.set(m, n, new LdcInsnNode("updateLightmap1R"));
			    	InsnFinder.insert(m, n,
			    			new MethodInsnNode(
			    		    				Opcodes.INVOKESTATIC, 
			    		    				"melbelor/B3M/B3M_Core", 
			    		    				"getLightmapMod", 
			    		    				"(Ljava/lang/String;)F",
			    		    				false));
				}
				else if (InsnFinder.checkInsn(node, Opcodes.LDC, 0.96F)){
			    	InsnFinder.set(m, n, new LdcInsnNode("updateLightmap2L"));
			    	InsnFinder.insert(m, n,
			    			new MethodInsnNode(
			    		    				Opcodes.INVOKESTATIC, 
			    		    				"melbelor/B3M/B3M_Core", 
			    		    				"getLightmapMod", 
			    		    				"(Ljava/lang/String;)F",
			    		    				false));
				}
				else if (InsnFinder.checkInsn(node, Opcodes.LDC, 0.03F)){
			    	InsnFinder.set(m, n, new LdcInsnNode("updateLightmap2R"));
			    	InsnFinder.insert(m, n,
			    			new MethodInsnNode(
			    		    				Opcodes.INVOKESTATIC, 
			    		    				"melbelor/B3M/B3M_Core", 
			    		    				"getLightmapMod", 
			    		    				"(Ljava/lang/String;)F",
			    		    				false));
				}
			}
			// Runs after the constant loop, so the 0.96F and 0.03F added below are not turned into
			// lightmap keys.
			int n = InsnFinder.findInsnNode(m, Opcodes.INVOKEVIRTUAL, "net/minecraft/client/renderer/EntityRenderer", 
					obfuscated ? "func_82830_a" : "getNightVisionBrightness", 
					"(Lnet/minecraft/entity/player/EntityPlayer;F)F");
			if (n==-1)	
				n = InsnFinder.findInsnNode(m, Opcodes.INVOKESPECIAL, "net/minecraft/client/renderer/EntityRenderer", 
				obfuscated ? "func_82830_a" : "getNightVisionBrightness", 
				"(Lnet/minecraft/entity/player/EntityPlayer;F)F");
			if (n>-1){
				InsnList newInsns = new InsnList();
				//local 11 = local 11 * 0.96F + 0.03F
				newInsns.add(new VarInsnNode(Opcodes.FLOAD, 11));
		    	newInsns.add(new LdcInsnNode(0.96F));
				newInsns.add(new InsnNode(Opcodes.FMUL));
		    	newInsns.add(new LdcInsnNode(0.03F));
				newInsns.add(new InsnNode(Opcodes.FADD));
				newInsns.add(new VarInsnNode(Opcodes.FSTORE, 11));
				//local 12 = local 12 * 0.96F + 0.03F
				newInsns.add(new VarInsnNode(Opcodes.FLOAD, 12));
		    	newInsns.add(new LdcInsnNode(0.96F));
				newInsns.add(new InsnNode(Opcodes.FMUL));
		    	newInsns.add(new LdcInsnNode(0.03F));
				newInsns.add(new InsnNode(Opcodes.FADD));
				newInsns.add(new VarInsnNode(Opcodes.FSTORE, 12));
				//local 13 = local 13 * 0.96F + 0.03F
				newInsns.add(new VarInsnNode(Opcodes.FLOAD, 13));
		    	newInsns.add(new LdcInsnNode(0.96F));
				newInsns.add(new InsnNode(Opcodes.FMUL));
		    	newInsns.add(new LdcInsnNode(0.03F));
				newInsns.add(new InsnNode(Opcodes.FADD));
				newInsns.add(new VarInsnNode(Opcodes.FSTORE, 13));
				// Goes five instructions before the night-vision call, so the locals are rescaled
				// before that section runs.
				InsnFinder.insertBefore(m, n-5, newInsns);
			}
		}
    	return createBytes(clazz, ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
    }

    /**
     * Makes the result of doesGuiPauseGame come from B3M_Core.doesGuiPauseGame().
     */
    private byte[] transformGuiScreen(byte[] bytes, boolean obfuscated) {
    	ClassNode clazz = createClassNode(bytes);
		/**
		 * Change doesGuiPauseGame()
		 */
    	MethodNode m = InsnFinder.getMethod(clazz, "doesGuiPauseGame", "func_73868_f", "()Z");
		if (!isNull(m)) {
			int n = InsnFinder.findInsnNode(m, Opcodes.IRETURN);
			if (n>-1){
		    	InsnList newInsns = new InsnList();
		    	newInsns.add(new MethodInsnNode(
	    				Opcodes.INVOKESTATIC, 
	    				"melbelor/B3M/B3M_Core", 
	    				"doesGuiPauseGame", 
	    				"()Z",
	    				false));
		    	// The static call is inserted ahead of the first IRETURN, which then returns its
		    	// boolean.
		    	InsnFinder.insertBefore(m, n, newInsns);
		    	// Removal uses the fixed index 2, not one derived from n, so it depends on the
		    	// method's exact instruction layout.
		    	InsnFinder.removeInsnNode(m, 2);
			}
		}
    	return createBytes(clazz, ClassWriter.COMPUTE_MAXS);
    }

    /**
     * In getResourceDomains, the toLowerCase call becomes trim; both take and return a String, so
     * domain names keep their case but lose surrounding whitespace.
     */
    private byte[] transformFileResourcePack(byte[] bytes, boolean obfuscated) {
    	ClassNode clazz = createClassNode(bytes);
		/**
		 * Change getResourceDomains: new resource domains for resourcepacks
		 */
    	MethodNode m = InsnFinder.getMethod(clazz, "getResourceDomains", "func_110587_b", "()Ljava/util/Set;");
		if (!isNull(m)) {
			int n = InsnFinder.findInsnNode(m, Opcodes.INVOKEVIRTUAL, "java/lang/String", "toLowerCase", "()Ljava/lang/String;");
			if (n>-1){
		    	InsnFinder.set(m, n, 
		    			new MethodInsnNode(
				    			Opcodes.INVOKEVIRTUAL, 
				    			"java/lang/String", 
				    			"trim", 
				    			"()Ljava/lang/String;",
				    			false));
			}
		}
    	return createBytes(clazz, ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
    }

    /**
     * Same toLowerCase-to-trim swap as for file packs.
     */
    private byte[] transformFolderResourcePack(byte[] bytes, boolean obfuscated) {
    	ClassNode clazz = createClassNode(bytes);
		/**
		 * Change getResourceDomains: new resource domains for resourcepacks
		 */
    	MethodNode m = InsnFinder.getMethod(clazz, "getResourceDomains", "func_110587_b", "()Ljava/util/Set;");
		if (!isNull(m)) {
			int n = InsnFinder.findInsnNode(m, Opcodes.INVOKEVIRTUAL, "java/lang/String", "toLowerCase", "()Ljava/lang/String;");
			if (n>-1){
		    	InsnFinder.set(m, n, 
		    			new MethodInsnNode(
				    			Opcodes.INVOKEVIRTUAL, 
				    			"java/lang/String", 
				    			"trim", 
				    			"()Ljava/lang/String;",
				    			false));
			}
		}
    	return createBytes(clazz, ClassWriter.COMPUTE_MAXS | ClassWriter.COMPUTE_FRAMES);
    }

	private static boolean isNull(MethodNode m) {
		return (m==null);
	}
	
    // Searches resume from the start when the previous search found nothing
    private static int nextIndex(int i) {
    	// E.g. if the 30F search fails, the sun texture search starts at 0 instead of -1.
    	if (i==-1)
    		i = 0;
		return i;
	}

	private static ClassNode createClassNode(byte[] bytes){
        ClassNode cnode = new ClassNode();
        ClassReader reader = new ClassReader(bytes);
        // Flags 0 keep debug info and existing frames in the tree.
        reader.accept(cnode, 0);
        return cnode;
    }

    private static byte[] createBytes(ClassNode cnode, int flags){
        // The flags decide whether max stack and locals only, or frames too, are recomputed.
        ClassWriter writer = new ClassWriter(flags);
        cnode.accept(writer);
        return writer.toByteArray();
    }
}
