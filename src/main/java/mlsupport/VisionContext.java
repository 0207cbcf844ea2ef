package mlsupport;

import version.VersionInfo;

/**
 * What a detector takes from the vision provider.
 */
public final class VisionContext {
    public final VersionInfo versionInfo;

    public VisionContext(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }
}
