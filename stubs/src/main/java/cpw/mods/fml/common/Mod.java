// Stand-in for FML's @Mod annotation (Minecraft Forge 1.7.10).
package cpw.mods.fml.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Mod {
	String modid();
	String name() default "";
	String version() default "";

	/** The static field that FML fills with the mod's instance. */
	@Retention(RetentionPolicy.RUNTIME)
	@interface Instance { String value() default ""; }

	/** A method that FML calls with the lifecycle event its parameter names. */
	@Retention(RetentionPolicy.RUNTIME)
	@interface EventHandler {}
}
