// Stand-in for ShadersModCore's Shaders: the loaded shader pack (ShaderPackNone when there is none),
// and the sun path's tilt.
package shadersmodcore.client;

public class Shaders {
	private static IShaderPack shaderPack = new ShaderPackNone();
	public static float sunPathRotation;
}
