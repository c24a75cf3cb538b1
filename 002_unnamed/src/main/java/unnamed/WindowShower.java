package unnamed;

import java.awt.Window;

class WindowShower implements Runnable
{
  private final Window window;

  WindowShower(Window window)
  {
    this.window = window;
  }

  @Override
  public void run()
  {
    final Window w = window;
    // Shown first, as toFront only acts on a visible window.
    w.setVisible(true);
    w.toFront();
  }
}
