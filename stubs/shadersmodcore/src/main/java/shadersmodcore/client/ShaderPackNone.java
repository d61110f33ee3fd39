// Stand-in for ShadersModCore's ShaderPackNone: no shader pack.
package shadersmodcore.client;

public class ShaderPackNone implements IShaderPack {}
