package unnamed;

@FunctionalInterface
public interface ProgressListener3 {

  /**
   * This method is called when a progress event occurs.
   *
   * @param done the amount of work done
   * @param total the total amount of work to be done
   */
  void onProgress(int done, int total);

}
