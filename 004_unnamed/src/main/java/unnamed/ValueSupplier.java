package unnamed;

import java.util.function.Supplier;

/**
 * Wraps a supplier of a clash context with public enabled and visible flags; getValue calls the
 * supplier again on every call and caches nothing.
 */
public class ValueSupplier {
  private final Supplier<? extends ClashContext> supplier;
  public boolean enabled, visible;

  public ValueSupplier(Supplier<? extends ClashContext> supplier, boolean enabled3, boolean visible) {
    this.supplier = supplier;
    this.enabled = enabled3;
    this.visible = visible;
  }

  public ClashContext getValue() {
    return supplier.get();
  }
}
