package unnamed;

/**
 * How the nodes of a point file are laid out: not yet known, all in one flat block, or in blocks of a limited size.
 */
public enum LoadMode {
  /**
   * The layout has not been read from a file yet.
   */
  UNDEFINED,
  FLAT,
  SIZE_LIMIT
}
