package unnamed;

import java.awt.EventQueue;

public class MainApp
{

	public static void main(String[] args)
	{
		new MainApp();
	}

	public MainApp()
	{
		EventQueue.invokeLater(new FrameLauncher(this));
	}
}
