/*
 * Gathers static debugging helpers: compile-time switches, a debug-mode query passed on to
 * Feature.DebugMode, a cached check of how the class resource resolves, caller-annotated debug
 * logging through Log.logger, a background deadlock reporter and a settable override string. All
 * state lives in static fields, so every caller shares the same flag, override and cached result,
 * and the private constructor keeps the class from being instantiated.
 */
package unnamed;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

public final class DebugUtil
{
	protected final static boolean traceOn = false;

	private final static boolean strictOn = false;

	public static final boolean profileOn = false;
	public static final boolean testMode = false;

	public static final boolean devMode = false;
	public static boolean forceDebug = false;
	public final static boolean ignoreErrors = false;
	public static final boolean quietMode = false;

	private static boolean overridden = false;
	private static String overrideValue;
	public static final boolean fastPath = false;
	public static final boolean safeMode = false;
	/**
	 * Holds the first result of isPackaged; null means not yet computed, so the resource lookup
	 * normally runs once and later calls reuse the stored answer.
	 */
	private static Boolean cachedDebug = null;
	private static int flag;
	private static final String[] messages = { "", "", "", "" };

	public static int getFlag()
	{
		return flag;
	}

	public static int flag()
	{
		return flag;
	}

	// non-zero while the flag is unset
	public static int mode()
	{
		return flag == 0 ? 1 : 0;
	}

	public static boolean isActive()
	{
		return isDebugMode();
	}

	public static boolean isEnabled()
	{
		// Ors four compile-time constants, so the result is fixed when the class is compiled and
		// changes only by editing those fields.
		return profileOn || strictOn || testMode || devMode;
	}

	private DebugUtil()
	{
	}

	/**
	 * Starts a daemon thread that checks for deadlocks every five seconds until interrupted; as a
	 * daemon it does not keep the JVM alive, and each call starts another independent watcher.
	 */
	public static void startDeadlockWatch()
	{
		Thread thread = new Thread
		(
			() ->
			{
				while (!Thread.currentThread().isInterrupted())
				{
					reportDeadlocks();
					try
					{
						Thread.sleep(5000);
					}
					catch (InterruptedException e)
					{
						// Restores the interrupt status cleared by the catch before returning, so
						// the thread ends on the first interrupt received during sleep.
						Thread.currentThread().interrupt();
						return;
					}
				}
			}
		);
		thread.setDaemon(true);
		thread.start();
	}

	private static void reportDeadlocks()
	{
		ThreadMXBean bean = ManagementFactory.getThreadMXBean();
		// ThreadMXBean returns null when no threads are deadlocked, so the check below skips
		// logging in the normal case.
		long[] blocked = bean.findDeadlockedThreads();
		if(blocked != null)
		{
			// Asks for locked monitors and synchronizers too, so each logged entry shows which
			// locks that thread holds.
			ThreadInfo[] infos = bean.getThreadInfo(blocked, true, true);
			Log.logger.info(messages[0]);
			for (ThreadInfo i : infos)
			{
				Log.logger.error(i);
			}
		}
	}

	public static boolean isPackaged()
	{
		if (cachedDebug == null)
		{
			String simpleName = TextUtil.lastSegment(DebugUtil.class.getName(), '.');
			// Looks up a resource named from the simple class name plus messages[1], relative to
			// this class, and stores true when its URL text does not start with messages[2].
			cachedDebug = !DebugUtil.class.getResource(simpleName + messages[1]).toString().startsWith(messages[2]);
		}
		return cachedDebug;
	}

	public static boolean isDebugMode()
	{
		return Feature.DebugMode.isActive();
	}

	public static boolean isDebugging()
	{
		return testMode || isDebugMode() || isPackaged();
	}

	public static void debug(String message, int level)
	{
		String result = formatMessage(message, level);
		Log.logger.debug(result);
	}

	public static String formatMessage(String message, int level)
	{
		// The stack is captured inside this method, so the frames handed to Log.frames begin here,
		// with debug one level above.
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		String result = CollectionUtils.format(messages[3], message, Log.frames(trace, 2, level));
		return result;
	}

	public static void reset()
	{
	}

	public static boolean isOverridden()
	{
		return overridden;
	}

	public static String getOverride()
	{
		// A stored value stays hidden while the flag is false, so setOverride(false, x) keeps x
		// but callers get an empty string until the flag is set again.
		return overridden ? overrideValue : "";
	}

	public static void setOverride(boolean newOverridden, String newOverrideValue)
	{
		overridden = newOverridden;
		overrideValue = newOverrideValue;
	}
}
