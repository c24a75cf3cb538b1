/*
 * Forwards focus changes of a ResultsFrame to its Document4 controller's focus handler:
 * onWindowFocus on gain and onWindowBlur on loss, each time passing the stored window.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusForwarder4 implements WindowFocusListener {
    final ResultsFrame window;
    private final Document4 controller;

    WindowFocusForwarder4(ResultsFrame window, Document4 controller) {
        this.window = window;
        this.controller = controller;
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        // The handler is requested again on every event.
        controller.getFocusHandler().onWindowBlur(window);
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        controller.getFocusHandler().onWindowFocus(window);
    }
}
