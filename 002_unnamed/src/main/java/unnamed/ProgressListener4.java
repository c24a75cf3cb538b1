package unnamed;

// told how many of all the items are done
@FunctionalInterface
public interface ProgressListener4 {
  /**
   * Gives the raw counts; nothing here checks that completed lies between 0 and total.
   */
  void progress(int completed, int total);
}
