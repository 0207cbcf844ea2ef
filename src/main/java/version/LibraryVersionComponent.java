/*
 * A shared factory that builds a LibraryVersionInfo from every Library the container provides plus
 * the registry singleton.
 */
package version;

import components.ComponentContainer;
import components.ComponentFactory;

public final class LibraryVersionComponent implements ComponentFactory {
  public static final LibraryVersionComponent INSTANCE = new LibraryVersionComponent();

  @Override
  public Object create(ComponentContainer container) {
    return new LibraryVersionInfo(container.setOf(Library.class), LibraryVersionRegistry.getInstance());
  }
}
