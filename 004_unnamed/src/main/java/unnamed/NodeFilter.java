package unnamed;

public interface NodeFilter {
  default void handle(final AppearanceOptions options) {
  }

  boolean accept(final RenderPhase phase);
}
