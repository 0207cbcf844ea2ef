/*
 * Looks components up by type, returning the set of those that match.
 */
package components;

import java.util.Set;

public interface ComponentContainer {
  <T> Set<T> setOf(Class<T> type);
}
