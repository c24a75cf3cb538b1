/*
 * Creates and shows a MainFrame3; any exception's stack trace is printed.
 */
package unnamed;

class MainFrame3Launcher implements Runnable {
  @Override
  public void run() {
    try {
      new MainFrame3().setVisible(true);
    }catch (Exception e) {
      e.printStackTrace();
    }
  } 
}
