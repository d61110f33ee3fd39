// Stand-in for FML's coremod loading plugin interface (Minecraft Forge 1.7.10).
package cpw.mods.fml.relauncher;

public interface IFMLLoadingPlugin {
	/** Class names of the transformers that the loader runs over every class it loads. */
	String[] getASMTransformerClass();
}
