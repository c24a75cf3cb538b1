package unnamed;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 *
 * Reports focus changes of the MeasureWindow to the session's window
 * tracker.
 *
 */
class ProjectWindowFocusListener implements WindowFocusListener {

  final Window window;
  private final Session context;

  /**
   *
   * Sets up the instance.
   * @param window
   * @param context
   * 
   * 
   */
  ProjectWindowFocusListener(Window window,
      Session context) {
    this.window = window;
    this.context = context;
  }

  /**
   * Tells the tracker that the window lost focus.
   * 
   * @param e
   *
   */
  @Override
  public void windowLostFocus(WindowEvent e) {
    context.getWindowTracker().windowUnfocused(window);
  }

  /**
   * Tells the tracker that the window gained focus.
   * 
   * @param e
   *
   */
  @Override
  public void windowGainedFocus(WindowEvent e) {
    context.getWindowTracker().windowFocused(window);
  }

}
