/*
 * Abstract base of the entries kept as Set<Library>, such as LibraryVersion.
 */
package version;

public abstract class Library {}
