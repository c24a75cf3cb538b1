package unnamed;

import java.awt.EventQueue;

import javax.swing.JFrame;

public class MainApp
{

	public static void main(String[] args)
	{
		new MainApp();
	}

	// the session the main panel shows
	private final SubscriptionSession session = new SubscriptionSession();
	private static MainApp instance;
	// the frame the launcher shows; none until it is built
	JFrame frame;

	public MainApp()
	{
		instance = this;
		EventQueue.invokeLater(new FrameLauncher(this));
	}

	public static MainApp getInstance()
	{
		return instance;
	}

	public JFrame getFrame()
	{
		return frame;
	}

	public SubscriptionSession getSession()
	{
		return session;
	}
}
