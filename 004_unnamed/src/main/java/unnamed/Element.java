package unnamed;

/**
 * The record layout of the points a tree build writes.
 */
public interface Element {
  /**
   * @return the size in bytes of one point record
   */
  int entrySize();

  /**
   * The names of the files a tree build writes.
   */
  interface Naming {
    /**
     * @return the name of the tree's data file
     */
    String fileName();
  }

  /**
   * @return the names of the files a build in this layout writes
   */
  Naming naming();
}
