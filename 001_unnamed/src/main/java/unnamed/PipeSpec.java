package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The pipe specifications the pipe dialog offers.
 */
public class PipeSpec {
  private final List<PipeOption> options = new ArrayList<>();

  /**
   * The live list: the dialog's choices are filled through it.
   */
  public List<PipeOption> getOptions() {
    return options;
  }
}
