/*
 * Implementors must supply accept; handle is an optional no-op hook.
 */
package unnamed;

public interface NodeFilter {
  /**
   * Does nothing unless overridden.
   */
  default void handle(final AppearanceProvider options) {
  }

  boolean accept(final RenderPhase phase);
}
