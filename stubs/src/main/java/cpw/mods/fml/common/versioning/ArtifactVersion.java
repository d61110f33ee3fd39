// Stand-in for FML's ArtifactVersion (Minecraft Forge 1.7.10).
package cpw.mods.fml.common.versioning;

public interface ArtifactVersion extends Comparable<ArtifactVersion> {}
