// Stand-in for ShadersModCore's IShaderPack.
package shadersmodcore.client;

public interface IShaderPack {}
