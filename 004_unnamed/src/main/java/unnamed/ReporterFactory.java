package unnamed;

import annotations.NotNull;

/**
 * The type Reporter factory.
 */
public class ReporterFactory {
  /**
   * Create the reporter.
   *
   *
   * @param options  the options
   * @return the reporter
   */
  @NotNull
  public static PageControl createReporter(@NotNull String options) {
    return createReporter(options,"",0.0f);
  }

  /**
   * Create reporter reporter.
   *
   * @param options  the options
   * @param label    the label
   * @param progress the progress
   * @return the reporter
   */
  @NotNull
  public static PageControl createReporter(@NotNull String options,String label,float progress) {
    if(AppContext4.getInstance() == null) {
      return new LoggingReporter();
    } else {
      Toolkit2 toolkit = AppContext4.getInstance().getToolkit();
      if(toolkit == null)
        return null;
      PageControl menu = (PageControl) toolkit.createInstance(label,progress);
      if(options != null) {
        menu.logInfo(options);
      }
      return menu;
    }
  }
}
