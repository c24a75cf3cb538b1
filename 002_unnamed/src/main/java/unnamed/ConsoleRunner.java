package unnamed;

import java.awt.GraphicsEnvironment;
import javax.swing.Icon;

public class ConsoleRunner extends AppContext4
{
	public static boolean fromArgs(String[] args)
	{
		// With no display, console mode is chosen whatever the arguments say.
		if (GraphicsEnvironment.isHeadless())
		{
			return true;
		}
		for (String arg : args)
		{
			// Accepts the one-dash and two-dash forms, in any case.
			if (arg.equalsIgnoreCase("-console") || arg.equalsIgnoreCase("--console"))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public void onDraw(Messages titleText, Messages subtitleText, MessageLevel titleLevel, Icon icon)
	{
		System.out.println(titleLevel + ": " + titleText + " - " + subtitleText);
	}
}
