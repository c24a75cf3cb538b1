/*
 * Runnable given to SwingUtilities.invokeLater so the demo frame is built on the event thread.
 */
package unnamed;

class DemoLauncher2 implements Runnable
{
	@Override
	public void run()
	{
		new DemoFrame();
	}
}
