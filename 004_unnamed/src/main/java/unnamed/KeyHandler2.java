/*
 * Sends every key event of the owner's field to one handler. Up and down arrows step the editor's
 * value, and Esc or Ctrl+Z on release restores the state's initial value. Enter or Tab on release
 * moves focus, and an Esc release also gives focus to the owner's parent.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class KeyHandler2 implements KeyListener {

    final FieldOwner owner;

    KeyHandler2(FieldOwner aThis) {
        this.owner = aThis;
    }

    @Override
    public void keyTyped(KeyEvent keyEvent) {
        handleKey(keyEvent);
    }

    @Override
    public void keyPressed(KeyEvent keyEvent) {
        handleKey(keyEvent);
    }

    @Override
    public void keyReleased(KeyEvent keyEvent) {
        handleKey(keyEvent);
    }

    private void handleKey(KeyEvent keyEv) {
        int[] flags = ArrayHelper.flags();
        int keyCode = keyEv.getKeyCode();
        boolean up = keyCode == KeyEvent.VK_UP;
        boolean down = keyCode == KeyEvent.VK_DOWN;
        boolean upDown = (up || down);
        // Step is -1 for Down and +1 otherwise; Ctrl divides it by 10 and Shift multiplies it by
        // 10, so Ctrl+Down gives -0.1 and Ctrl+Shift+Up gives 1.0.
        double val = down ? -1 : 1;
        if (keyEv.isControlDown()) {
            val = (val / 10);
        }
        if (keyEv.isShiftDown()) {
            val = (val * 10);
        }
        boolean pressed = keyEv.getID() == KeyEvent.KEY_PRESSED;
        boolean esc = keyCode == KeyEvent.VK_ESCAPE;
        boolean ctrlZ = keyCode == KeyEvent.VK_Z && keyEv.isControlDown();
        boolean undo = (esc || ctrlZ) && keyEv.getID() == KeyEvent.KEY_RELEASED;
        boolean enter = keyEv.getID() == KeyEvent.KEY_RELEASED
                && ( keyCode == KeyEvent.VK_ENTER || keyCode == KeyEvent.VK_TAB );
        boolean backTab = (keyCode == KeyEvent.VK_TAB) && keyEv.isShiftDown();
        boolean escApply = (keyEv.getID() == KeyEvent.KEY_RELEASED && esc);
        if (upDown) {
            // Every event with an arrow key code is consumed, but adjust runs only for the pressed
            // event, so one press steps the value once.
            keyEv.consume();
            if (pressed) {
                FieldOwner.getEditor(owner).adjust(val);
            }
        }
        if (undo) {
            FieldOwner.getEditor(owner).setValue(FieldOwner.getEditor(owner).getState().getInitial());
        }
        if (enter) {
            // A released Shift+Tab moves focus backward instead.
            if (backTab) {
                owner.transferFocusBackward();
                if (flags == null) {
                    owner.transferFocus();
                }
            } else {
                owner.transferFocus();
            }
        }
        if (escApply) {
            owner.getParent().requestFocusInWindow();
        }
    }
}
