/*
 * An empty final class that holds no members and no state.
 */
package vision.internal;

public final class VisionUtils {}
