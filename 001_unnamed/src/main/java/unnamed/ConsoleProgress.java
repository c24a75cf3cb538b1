package unnamed;

import annotations2.ParamMemberTargetAlt;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

/**
* Display progress info in the terminal.
*/
public class ConsoleProgress implements ProgressListener2
{
	/**
	* Console window display for status info.
	*/
	@ParamMemberTargetAlt
	protected final ActionInfo sink;

	/**
	* Time the operation started.
	*/
	protected long startTime;

	float progress;

	/**
	* Text buffer.
	*/
	protected StringBuilder buffer;

	/** 
	* Create progress bar without visible console.
	*/
	public ConsoleProgress()
	{
		this(false);
	}

	/**
	* Create progress bar with optional console window.
	*/	
	public ConsoleProgress(boolean showProgressDialog)
	{
		this(showProgressDialog, null);
	}
	
	/** 
	* Create progress bar with optional console window and custom label.	
	*/
	public ConsoleProgress(boolean showProgressDialog, final @ParamMemberTargetAlt String label)
	{
		this(showProgressDialog, label, null);
	}

	/** 
	* Create progress bar with optional console window and optional custom label.	
	*/
	public ConsoleProgress(boolean showProgressDialog, final @ParamMemberTargetAlt String label, final @ParamMemberTargetAlt String initialText)
	{		
		final boolean cV = ActionFactory2.isVerbose();
		this.buffer = new StringBuilder();
		sink = showProgressDialog ? new ActionInfo() : null;

		if (label != null)
		{
			Log.logger.info(strings[0], label);
		}
				
		if (!TextUtil.isEmpty(initialText))
		{
			Log.logger.info(initialText);
		}

		this.resetTimer();

		if (Settings3.getCurrent() != null)
		{
			ActionFactory2.setQuietMode(!cV);
		}
	}

	// a progress value moves the bar, a text is logged (what ParserState hands a progress listener)
	@Override
	public void accept(Float percent, String text)
	{
		if (percent != null)
		{
			setProgress(percent);
		}
		if (text != null)
		{
			logMessage(text);
		}
	}

	public void logMessage(final @ParamMemberTargetAlt String message)
	{
		boolean isSilent = ActionFactory2.isQuietMode();

		if (!isSilent)
		{
			Log.logger.info(message);
		}
	}


	/**
	* Add a paired message to the log output.
	*/
	public void logPair(String label, String value)
	{
		final boolean cV = ActionFactory2.isQuietMode();

		if (this.hasSink())
		{
			sink.addPair(label, value);

			if (cV)
			{
				return;
			}
		}

		Log.logger.info(strings[4], label, value);
	}

	public void setLevel(int level)
	{
	}

	public int getCount()
	{
		return 0;
	}
			
	public TaskRunner getReporter()
	{
		return null;
	}

	public String getLabel()
	{
		return "";
	}

	public void logInfo(String messageString)
	{
		Log.logger.info(messageString);
	}

	public List<String> getHistory()
	{
		return null;
	}		

	public void setLabel(String newLabel)
	{
	}

	public void setTags(String[] newTags)
	{
	}

	public void setPrefix(String addedPrefix)
	{
	}

	public void setOptions(String[] newOptions)
	{
	}

	public Component createComponent(ItemStyle size)
	{
		return null;
	}

	public void clear()
	{
	}

	public AbstractButton createButton()
	{
		return null;
	}

	public void printStatus()
	{
		boolean canPrint = hasSink();

		if (canPrint)
		{
			System.out.print(strings[1] + this.getSink().getStatusText());
		}
	}

	public void flush()
	{
		if (this.hasSink())
		{
			sink.flush(); 
		}		
	}

	/**
	* Was sink initialised?
	*/
	private boolean hasSink()
	{
		return (this.sink != null);
	}

	/**
	* Update the progress bar.
	*
	* @return Returns true if the value is not negative, false otherwise.
	*/
	public boolean setProgress(Float percent)
	{
		if (percent >= 0.0f)
		{
			progress = Math.min(100.0f, percent.floatValue());
			printProgressBar(progress, 100);
			return true;
		}
		
		return false;
	}

	/**
	* Print a progress bar to the terminal to display progress without launching GUI.
	*
	* @param current Progress value to display on the bar.
	* @param max Maximum progress value.
	*/
	public static void printProgressBar(float current, int max)
	{
		final boolean cV = ActionFactory2.isQuietMode();
		int barLen = 50;		
		int barWidth = (int)((double) current / max * barLen);
		StringBuilder out = new StringBuilder();		
		out.append(strings[2]);

		if (!cV)
		{
			Tools.log("");
		}

		for (int i = 0; i < barLen; i ++)
		{
			if (i < barWidth)
			{				
				out.append("");
				if (!cV)
				{
					out.append(" ");
				}
			}

			else 
			{
				out.append(" ");
			}
		}
				
		out.append(strings[3]);
		out.append((int)((double) current / max * 100.0)).append("");
		System.out.print(out.toString());

		if (current == max)
		{
			System.out.println();
		}
	}

	public float getProgress()
	{
		return this.progress;
	}

	@ParamMemberTargetAlt
	public ActionInfo getSink()
	{
		return this.sink;
	}

	public final void resetTimer()
	{
		this.startTime = System.currentTimeMillis();
	}

	public long getStartTime()
	{
		return this.startTime;
	}

	public long getElapsedTime()
	{
		 return System.currentTimeMillis() - this.startTime;
	}

	public TaskSettings getSettings()
	{
		return null;
	}

	private static final String[] strings;
	static {
		String[] decoded = new String[5];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = 21;
		int seed = 124;
		boolean lastBlock = false;
		int pos = -1;

		// Decode the string table
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;

			do {
				int key;
				switch (j % 7) {
					case 0:
						key = 126;
						break;
					case 1:
						key = 52;
						break;
					case 2:
						key = 92;
						break;
					case 3:
						key = 16;
						break;
					case 4:
						key = 70;
						break;
					case 5:
						key = 47;
						break;
					default:
						key = 55;
						break;
				}

				chars[j] = (char) (chars[j] ^ (seed ^ key));
				j++;
			} while (j < chars.length);

			decoded[count++] = new String(chars).intern();

			if ((pos += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(pos);
				continue;
			}

			if (lastBlock) {
				break;
			}

			encoded = "";
			encodedLength = encoded.length();
			chunkLength = 2;
			pos = -1;
			seed = 90;
			lastBlock = true;
		}

		strings = decoded;
	}

}
