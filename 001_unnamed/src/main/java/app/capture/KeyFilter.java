/*
 * Key filter that a ScreenshotCapture registers while capturing; it accepts every KeyEvent
 * unconditionally.
 */
package app.capture;

import java.awt.event.KeyEvent;

import unnamed.KeyFilter2;

class KeyFilter implements KeyFilter2 {

    final ScreenshotCapture owner;
    KeyFilter(ScreenshotCapture owner){
        this.owner = owner;
    }

    @Override
    public boolean accepts(KeyEvent e) {
        return true;
    }
}
