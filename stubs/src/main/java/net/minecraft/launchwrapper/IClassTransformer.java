// Stand-in for LaunchWrapper's IClassTransformer (Minecraft 1.7.10's launcher).
package net.minecraft.launchwrapper;

public interface IClassTransformer {
	/** name is the class's obfuscated name, transformedName the one the code uses. */
	byte[] transform(String name, String transformedName, byte[] basicClass);
}
