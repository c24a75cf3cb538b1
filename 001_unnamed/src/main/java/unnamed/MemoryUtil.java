/*
 * Reports memory figures for the running JVM and the host machine. Heap numbers come from Runtime
 * and physical numbers from the com.sun.management operating-system bean, and byte counts become
 * whole megabytes by integer division, so fractions are dropped. printMemoryUsage writes to
 * System.out, logMemory and collect write to Log.logger, and formatLogLine picks either depending
 * on whether the logger exists.
 */
package unnamed;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

public class MemoryUtil
{
	private final static String[] messages = { "", "", "", "", "", "", "", "", "", "", "", "", "" };

	public static void printMemoryUsage(Boolean isAppStartup)
	{
		// The startup call skips the detailed line and prints only the used and available summary
		// below.
		if (!isAppStartup)
		{
			System.out.print(messages[8]);
			long lngFreeMemoryMb = Runtime.getRuntime().freeMemory() / 1048576;
			System.out.print(messages[10] + lngFreeMemoryMb);
			long maxMemory = Runtime.getRuntime().maxMemory();
			long lngMaxMemoryMb = maxMemory / 1048576;
			// Runtime.maxMemory reports Long.MAX_VALUE when the heap has no limit, so messages[4]
			// is printed instead of a megabyte figure.
			String maxMemoryString = maxMemory == Long.MAX_VALUE ? messages[4] : String.valueOf(lngMaxMemoryMb);
			System.out.print(messages[1] + maxMemoryString);
			long lngTotalMemoryMb = Runtime.getRuntime().totalMemory() / 1048576;
			System.out.println(messages[9] + lngTotalMemoryMb);
		}
		long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
		// Available memory is the heap ceiling minus what is in use, not Runtime.freeMemory, so
		// heap the JVM has not yet claimed counts as free.
		long freeMemory = Runtime.getRuntime().maxMemory() - usedMemory;
		System.out.println(messages[3] + usedMemory / 1048576 + messages[5] + freeMemory / 1048576);
	}

	public static long freeMemoryMb()
	{
		long usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
		long freeMemory = Runtime.getRuntime().maxMemory() - usedMemory;
		// Example: max 4096 MB, total 512 MB and free 128 MB give used 384 MB and a result of
		// 3712.
		return freeMemory / 1048576;
	}

	public static long imageMemory(Dimension size)
	{
		long bpp = 24;
		long bpb = 8;
		long megByte = 1024 * 1024;
		// Example: 1920 by 1080 gives 2073600 times 24 over 8, or 6220800 bytes, and dividing by
		// 1048576 yields 5, the 5.93 being truncated.
		long ret = size.width * size.height * bpp / bpb / megByte;
		return ret;
	}

	public static String formatMegabytes(long memInBytes)
	{
		// Dividing before formatting loses the fraction, so 1572864 bytes, 1.5 MB, formats as 1.
		long mem = memInBytes / 1024L / 1024L;
		String format = messages[12];
		DecimalFormat df = new DecimalFormat(format);
		return df.format(mem);
	}

	public static long totalPhysicalMemory()
	{
		long ret = 0;
		// The cast needs the platform bean to implement the com.sun.management interface;
		// otherwise it throws ClassCastException.
		ret = ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getTotalPhysicalMemorySize();
		return ret;
	}

	public static long freePhysicalMemory()
	{
		long ret = 0;
		ret = ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getFreePhysicalMemorySize();
		String simpleRet = formatMegabytes(ret);
		String message = simpleRet + messages[0];
		return ret;
	}

	public static void collect(boolean log)
	{
		// Runtime.gc only suggests a collection, so the logged figures may not reflect freed
		// memory.
		Runtime.getRuntime().gc();
		if (log)
		{
			logMemory();
		}
	}

	public static void logMemory()
	{
		long ret = 0;
		com.sun.management.OperatingSystemMXBean operatingSystemMXBean = (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		ret = operatingSystemMXBean.getTotalPhysicalMemorySize();
		String simpleRet = formatMegabytes(ret);
		Log.logger.debug(messages[11] + simpleRet + messages[2]);
		ret = operatingSystemMXBean.getFreePhysicalMemorySize();
		simpleRet = formatMegabytes(ret);
		Log.logger.debug(messages[7] + simpleRet + messages[0]);
	}

	private static void echoStream(Process process)
	{

		InputStream stream = process.getInputStream();
		int readChar;
		try
		{
			while ((readChar = stream.read()) != -1)
			{
				// Each byte read is cast to char and logged as its own entry, so multi-byte
				// characters are split apart.
				Log.logger.debug((char) readChar);
			}
			stream.close();
		}
		catch (IOException e)
		{
			Log.logger.debug(Log.stackTrace(e));
		}
	}

	// the shown time is the current time minus millis, shifted back by one hour
	public static String formatLogLine(String message, long millis)
	{
		long feign = Calendar.getInstance().getTimeInMillis();
		long feignTime = feign - millis;
		long corrected = feignTime - 60L * 60 * 1000;
		Date date = new Date(corrected);
		// Example: at 12:00:00 with millis 90000 the date becomes 10:58:30, formatted in the
		// default locale's time style.
		String time = DateFormat.getTimeInstance().format(date);
		message += messages[6] + time;
		if (Log.logger != null)
			Log.logger.debug(message);
		else
			System.out.println(message);
		return message;
	}
}
