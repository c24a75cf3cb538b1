package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;

/**
 * Toggleable application property.
 */
final class SettingCheckBoxItem extends JCheckBoxMenuItem {
  /**
   * Underlying setting item.
   */
  final OptionItem setting;

  SettingCheckBoxItem(OptionItem setting) {
    this.setting = setting;
    refreshText();
  }

  /**
   * Set the item's text and selection according to the
   * current value.
   */
  private void refreshText() {
    setText(setting.getLabel());
    setSelected(setting.isChecked());
  }

  @Override
  protected void processMouseEvent(MouseEvent e) {
    final int[] crit = MouseFlags.getFlags();
    // Left button
    if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getClickCount() == 1
        && e.getButton() == MouseEvent.BUTTON1) {
      // Toggled state
      boolean state = !setting.isChecked();
      if (setting.toggleHandler != null) {
        setting.toggleHandler.accept(state);
      }
      refreshText();
      if (crit == null) {
        return;
      }
    }
    // Mouse releases are not passed on
    if (e.getID() != MouseEvent.MOUSE_RELEASED) {
      super.processMouseEvent(e);
    }
  }
}
