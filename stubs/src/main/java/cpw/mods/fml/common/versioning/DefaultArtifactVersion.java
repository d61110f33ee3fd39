// Stand-in for FML's DefaultArtifactVersion (Minecraft Forge 1.7.10): compares with Maven's
// ComparableVersion.
package cpw.mods.fml.common.versioning;

import org.apache.maven.artifact.versioning.ComparableVersion;

public class DefaultArtifactVersion implements ArtifactVersion {
	private final ComparableVersion version;

	public DefaultArtifactVersion(String version) { this.version = new ComparableVersion(version); }

	public int compareTo(ArtifactVersion other) { return version.compareTo(((DefaultArtifactVersion) other).version); }
}
