/*
 * Maps key events to controller actions: Enter, Escape and Space on release, and the arrow keys on
 * press.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;

final class ArrowKeyNavigationListener extends KeyAdapter {
    private final Controller2 controller;
    private final JFrame frame;

    ArrowKeyNavigationListener(Controller2 controller, JFrame frame) {
        this.controller = controller;
        this.frame = frame;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // a non-zero mode lets the cases fall through into the following actions
        int mode = Benchmark.mode();
        switch (e.getKeyCode()) {
            // When mode is 0, Enter only confirms; otherwise it confirms and then toggles.
            case KeyEvent.VK_ENTER:
                break;
            case KeyEvent.VK_ESCAPE:
                frame.requestFocus();
                // Escape always focuses the frame; a non-zero mode then also confirms and toggles.
                if (mode != 0) {
                    break;
                }
                return;
            case KeyEvent.VK_SPACE:
                controller.toggle();
                return;
            default:
                return;
        }
        controller.confirm();
        if (mode == 0) {
            return;
        }
        controller.toggle();
    }

    @Override
    public void keyPressed(KeyEvent e) {
        int mode = Benchmark.mode();
        arrows: {
            switch (e.getKeyCode()) {
                // Left jumps past the switch tail: it moves left, then also moves right when mode
                // is non-zero.
                case KeyEvent.VK_LEFT:
                    break arrows;
                // With a non-zero mode, this break leaves only the switch, so Up runs moveUp,
                // moveDown, moveLeft and moveRight in turn; with mode 0 it only moves up.
                case KeyEvent.VK_UP:
                    controller.moveUp();
                    if (mode != 0) {
                        break;
                    }
                    return;
                case KeyEvent.VK_RIGHT:
                    controller.moveRight();
                    return;
                // Down moves down; a non-zero mode adds moveLeft and then moveRight.
                case KeyEvent.VK_DOWN:
                    break;
                default:
                    return;
            }
            controller.moveDown();
            if (mode == 0) {
                return;
            }
        }
        controller.moveLeft();
        if (mode == 0) {
            return;
        }
        controller.moveRight();
    }
}
