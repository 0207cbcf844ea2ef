package components;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Holds the components a part of the program registers, found again by type.
 */
public final class InstanceContainer implements ComponentContainer {
  private final Object[] components;

  public InstanceContainer(Object... components) {
    this.components = components;
  }

  @Override
  public <T> Set<T> setOf(Class<T> type) {
    Set<T> set = new LinkedHashSet<>();
    for (Object component : components) {
      if (type.isInstance(component)) {
        set.add(type.cast(component));
      }
    }
    return set;
  }
}
