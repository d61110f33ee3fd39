// Stand-in for FML's Side (Minecraft Forge 1.7.10), part of the plain host in stubs/.
package cpw.mods.fml.relauncher;

public enum Side { CLIENT, SERVER }
