/*
 * Makes the given configuration frame visible and brings it to the front when run.
 */
package unnamed;

class FrameShower implements Runnable
{
  private final ConfigFrame frame;

  FrameShower(ConfigFrame frame)
  {
    this.frame = frame;
  }

  @Override
  public void run()
  {
    final ConfigFrame f = frame;
    f.setVisible(true);
    f.toFront();
  }
}
