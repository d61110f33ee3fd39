// Stand-in for ShadersMod's Shaders: whether a shader pack is loaded, and the sun path's tilt.
package shadersmod.client;

public class Shaders {
	public static boolean shaderPackLoaded;
	public static float sunPathRotation;
}
