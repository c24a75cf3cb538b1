package unnamed;

/**
 * The record layout of the points a tree build writes.
 */
public interface Element {
  /**
   * @return the size in bytes of one point record
   */
  int entrySize();
}
