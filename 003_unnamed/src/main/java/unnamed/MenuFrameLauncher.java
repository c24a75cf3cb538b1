/*
 * Creates and shows a MenuFrame; any exception's stack trace is printed.
 */
package unnamed;

class MenuFrameLauncher implements Runnable {
  @Override public void run() {
    try {
      new MenuFrame().setVisible(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
