/*
 * Builds one component, drawing what it needs from a ComponentContainer lookup.
 */
package components;

public interface ComponentFactory {
  Object create(ComponentContainer container);
}
