package melbelor.B3M.core;

import cpw.mods.fml.relauncher.IFMLLoadingPlugin;

/**
 * The coremod's entry: the mod jar's manifest names this class (FMLCorePlugin), and FML hands its
 * transformer to the class loader before the game loads.
 */
public class B3M_LoadingPlugin implements IFMLLoadingPlugin {
	@Override
	public String[] getASMTransformerClass() {
		return new String[] {B3M_Transformer.class.getName()};
	}
}
