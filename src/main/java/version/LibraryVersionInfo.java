/*
 * Builds a space-separated list of name/version entries once, from a fixed set of libraries given
 * at construction. On each describe call it appends the registry's current libraries to that list.
 */
package version;

import java.util.Iterator;
import java.util.Set;

public class LibraryVersionInfo implements VersionInfo {
  public final String joinedVersions;
  public final LibraryVersionRegistry registry;

  // Joins the libraries as "name/version" separated by spaces.
  public static String joinVersions(Set<Library> set) {
    StringBuilder sb = new StringBuilder();
    Iterator<Library> it = set.iterator();
    while (it.hasNext()) {
      // Every element is cast to LibraryVersion to read its fields. An empty set gives an empty
      // string.
      LibraryVersion libraryVersion = (LibraryVersion) it.next();
      sb.append(libraryVersion.libraryName);
      sb.append('/');
      sb.append(libraryVersion.version);
      if (it.hasNext()) {
        sb.append(' ');
      }
    }
    return sb.toString();
  }

  public LibraryVersionInfo(Set<Library> set, LibraryVersionRegistry libraryVersionRegistry) {
    this.joinedVersions = joinVersions(set);
    this.registry = libraryVersionRegistry;
  }

  @Override
  public String describe() {
    // The registry is read on every call. For example, set {a/1} with registry {b/2} gives "a/1
    // b/2", and an empty registry gives just "a/1".
    if (this.registry.getLibraries().isEmpty()) {
      return this.joinedVersions;
    }
    StringBuilder sb = new StringBuilder();
    sb.append(this.joinedVersions);
    sb.append(" ");
    sb.append(joinVersions(this.registry.getLibraries()));
    return sb.toString();
  }
}
