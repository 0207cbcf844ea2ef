package version;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Libraries registered for the whole process, read again on every describe call.
 */
public final class LibraryVersionRegistry {
  private static final LibraryVersionRegistry INSTANCE = new LibraryVersionRegistry();
  private final Set<Library> libraries = ConcurrentHashMap.newKeySet();

  public static LibraryVersionRegistry getInstance() {
    return INSTANCE;
  }

  public Set<Library> getLibraries() {
    return libraries;
  }
}
