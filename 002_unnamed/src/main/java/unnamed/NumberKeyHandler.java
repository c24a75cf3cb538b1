/*
 * Turns key events on a NumberField into edits of its value model and into focus moves. All three
 * KeyListener callbacks funnel into handleKey, which classifies one event by key code, event ID
 * and modifiers, then runs each matching action in turn: arrow stepping, revert to the snapshot,
 * focus transfer, and handing focus back to the parent.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

//自定义键盘事件处理
class NumberKeyHandler implements KeyListener {
  final NumberField numberField;
  NumberKeyHandler(NumberField numberField) {
    this.numberField = numberField;
  }

  /**
   * {@inheritDoc}
   *
   * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
   */
  @Override
  public void keyTyped(KeyEvent event) {
    handleKey(event);
  }
  /**
   * {@inheritDoc}
   *
   * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
   */
  @Override
  public void keyPressed(KeyEvent event) {
    handleKey(event);
  }
  /**
   * {@inheritDoc}
   *
   * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
   */
  @Override
  public void keyReleased(KeyEvent event) {
    handleKey(event);
  }
  private void handleKey(KeyEvent event) {
    final boolean kTransferFocus = FeatureFlags2.isActive();

    int keyCode = event.getKeyCode();
    boolean isUpKey = keyCode == KeyEvent.VK_UP;
    boolean isDwKey = keyCode == KeyEvent.VK_DOWN;
    boolean isUAKey = isUpKey || isDwKey;
    // Step size: Down negates it, Ctrl scales by 0.1 and Shift by 10, so Ctrl+Shift+Down gives -1
    // × 0.1 × 10 = -1.0 and Shift+Up gives 10.
    double sDelta = isDwKey ? -1 : 1;
    //control按钮改变0.1倍
    sDelta *= event.isControlDown() ? 0.1 : 1;
    //shift按钮改变10倍
    sDelta *= event.isShiftDown() ? 10 : 1;
    boolean isPressed = event.getID() == KeyEvent.KEY_PRESSED;
    boolean isEsc = keyCode == KeyEvent.VK_ESCAPE;
    boolean isCtrlZ =
        keyCode == KeyEvent.VK_Z && event.isControlDown();
    boolean isEscKey = (isEsc || isCtrlZ) &&
          event.getID() == KeyEvent.KEY_RELEASED;
    boolean isEnterKey = event.getID() == KeyEvent.KEY_RELEASED &&
    //是否是释放enter或tab键
      (keyCode == KeyEvent.VK_ENTER || keyCode == KeyEvent.VK_TAB);

    boolean isShiftTab =
      keyCode == KeyEvent.VK_TAB && event.isShiftDown();
    boolean isEscapeKey = event.getID() == KeyEvent.KEY_RELEASED &&
        isEsc;
    //上下按键调整数值
    if (isUAKey) {
      // Arrow events are consumed whether pressed, typed or released, but the value steps only on
      // the press, so one keystroke moves it once.
      event.consume();
      if (isPressed) {
        NumberField.getValueModel(numberField).step(sDelta);
      }
    }
    //重置为原始值
    if (isEscKey) {
      // Esc or Ctrl+Z on release restores the value kept in the snapshot; an Esc release also
      // matches isEscapeKey below, so it both reverts and leaves the field.
      NumberField.getValueModel(numberField).setValue(
        NumberField.getValueModel(numberField).getSnapshot().getValue());
    }
    //聚焦到下个组件
    if (isEnterKey) {
      // Only Tab with Shift counts as backward here; Shift+Enter still moves focus forward.
      if (isShiftTab) {
        numberField.transferFocusBackward();
        if (kTransferFocus) {
          numberField.transferFocus();
        }
      } else {
        numberField.transferFocus();
      }
    }
    //丢失焦点
    if (isEscapeKey) {
      numberField.getParent().requestFocusInWindow();
    }
  }
}
