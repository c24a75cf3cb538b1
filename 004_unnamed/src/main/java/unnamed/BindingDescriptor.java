package unnamed;

// what a clash tree binding shows: its settings tree, whether it is on, how many clashes it holds and their state
class BindingDescriptor {
  /**
   * A plain holder: the fields are null, false and 0 until set.
   */
  BaseTree settings;
  boolean enabled;
  int count;
  ClashState status;
}
