// Stand-in for FML's @SidedProxy (Minecraft Forge 1.7.10): FML fills the field with an instance of
// the class named for the physical side.
package cpw.mods.fml.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SidedProxy {
	String clientSide();
	String serverSide();
}
