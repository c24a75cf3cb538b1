package capture;

import java.awt.event.KeyEvent;

import unnamed.KeyHandler;

// the key handler registered while a screen capture is made: it takes every key, so the views do not react to keys
// until the capture ends (GUESS: no key has a capture command of its own)
public class CaptureListener implements KeyHandler {

  /**
   * The capture is not kept.
   */
  public CaptureListener(ScreenCapture capture) {
  }

  @Override
  public boolean handleKey(KeyEvent e) {
    return true;
  }
}
