/*
 * Runnable that shows an empty frame, adds a SettingsPanel3 built for it, packs the frame and
 * makes the panel visible; any Exception is logged at debug level instead of propagating.
 */
package unnamed;

import javax.swing.JFrame;

class SettingsLauncher implements Runnable {
  @Override
  public void run() {
    try {
      JFrame dialogFrame = new JFrame();
      dialogFrame.setVisible(true);
      SettingsPanel3 settingsPanel = new SettingsPanel3(dialogFrame, null, false);
      dialogFrame.add(settingsPanel);
      dialogFrame.pack();
      settingsPanel.setVisible(true);
    } catch (Exception e) {
      Log.logger.debug(Log.describe(e));
    }
  }
}
