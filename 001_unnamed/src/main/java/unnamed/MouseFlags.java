package unnamed;

final class MouseFlags {

  private static int[] flags;

  private MouseFlags() {
  }

  static int[] getFlags() {
    // The array itself is returned, not a copy.
    return flags;
  }
}
