/*
 * A source of a one-line description; LibraryVersionInfo returns library name/version lists.
 */
package version;

public interface VersionInfo {
  String describe();
}
