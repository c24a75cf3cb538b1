package unnamed;

import java.awt.EventQueue;

public class MainApp
{

	public static void main(String[] args)
	{
		new MainApp();
	}

	// the session the main panel shows
	private final SubscriptionSession session = new SubscriptionSession();

	public MainApp()
	{
		EventQueue.invokeLater(new FrameLauncher(this));
	}

	public SubscriptionSession getSession()
	{
		return session;
	}
}
