/*
 * Process-wide singleton whose context carries version info built from a single LibraryVersion,
 * vision 1.0. VersionTest expects that info to describe itself as vision/1.0.
 */
package vision;

import components.InstanceContainer;

import mlsupport.VisionContext;

import version.LibraryVersion;
import version.LibraryVersionComponent;
import version.VersionInfo;

public final class VisionProvider {
    private static final VisionProvider INSTANCE = new VisionProvider();
    public final VisionContext context;

    private VisionProvider() {
        InstanceContainer container = new InstanceContainer(new LibraryVersion("vision", "1.0"));
        context = new VisionContext((VersionInfo) LibraryVersionComponent.INSTANCE.create(container));
    }

    public static VisionProvider getInstance() {
        return INSTANCE;
    }
}
