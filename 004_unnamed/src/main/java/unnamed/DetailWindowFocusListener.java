package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 *
 * Reports focus changes of the ResultsFrame2 to the session's window
 * tracker.
 *
 */
class DetailWindowFocusListener implements WindowFocusListener {

  final ResultsFrame2 dialog;
  private final Session context;

  /**
   *
   * Sets up the listener.
   * @param windows
   *
   */
  DetailWindowFocusListener(ResultsFrame2 windows,
      Session context) {
    dialog = windows;
    this.context = context;
  }

  /**
   *
   * Tells the tracker that the frame lost focus.
   * @param e
   *
   */
  @Override
  public void windowLostFocus(WindowEvent e) {
    context.getWindowTracker().windowUnfocused(dialog);
  }

  /**
   *
   * Tells the tracker that the frame gained focus.
   * @param e
   *
   */
  @Override
  public void windowGainedFocus(WindowEvent e) {
    context.getWindowTracker().windowFocused(dialog);
  }

}
