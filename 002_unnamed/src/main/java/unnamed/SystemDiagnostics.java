package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.Level;

public class SystemDiagnostics
{
	private static final String[] strings;
	public static final String reportTitle;
	private static final String separator;

	static {
		final String[] unobfuscated = new String[100];
		int index = 0;
		// Each segment is a run of length-prefixed chunks, XOR-encoded with the segment's key
		final String[] segments = { "", "" };
		final int[] firstLengths = { '\t', '\u0006' };
		final int[] keys = { 51, 31 };
		final int[] mask = { 99, 88, 1, 72, 46, 21, 111 };
		for (int segment = 0; segment < segments.length; segment++) {
			final String text = segments[segment];
			final int length = text.length();
			int chunkLength = firstLengths[segment];
			int position = -1;
			while (true) {
				position++;
				final char[] chars = text.substring(position, position + chunkLength).toCharArray();
				int i = 0;
				do {
					chars[i] ^= (char) (keys[segment] ^ mask[i % 7]);
					i++;
				} while (i < chars.length);
				unobfuscated[index++] = new String(chars).intern();
				if ((position += chunkLength) >= length) {
					break;
				}
				chunkLength = text.charAt(position);
			}
		}
		strings = unobfuscated;
		separator = strings[43];
		reportTitle = strings[21];
	}

	private SystemDiagnostics() {}

	public static Path createReport(final EntryGroup group, final AppContext2 context, final ManagedApp entry, final Level severity) {
		Path logPath = FileUtils2.defaultPath;
		try {
			final ProjectDescriptor targetEntry = group.findEntry(context.getName(), entry);
			if (targetEntry != null) {
				logPath = targetEntry.getRootPath().resolve(SystemDiagnostics.strings[37]);
				logPath = Log.openLogFile(logPath, severity);
			}
			logDiagnostics(group, context, entry);
		}
		catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
		return logPath;
	}
	
	public static void logDiagnostics(final EntryGroup group, final AppContext2 context, final ManagedApp entry) {
		logEnvironment(context);
		logConfiguration(group, context, entry);
		Log.logger.info(SystemDiagnostics.strings[8]);
		logSettings(entry);
		Log.logger.info(SystemDiagnostics.separator);
		Log.logger.info(SystemDiagnostics.strings[28]);
	}
	public static void logEnvironment(final AppContext2 context) {
		final String version = BuildInfo.getVersion();
		final String build = BuildInfo.getBuild();
		final String workspace = BuildInfo.getWorkspace();
		final SimpleDateFormat formatter = new SimpleDateFormat(SystemDiagnostics.strings[17]);
		final Date now = new Date();
		final String dateString = formatter.format(now).replace("", "").replace("", "");
		Log.logger.info(SystemDiagnostics.separator);
		Log.logger.info(SystemDiagnostics.strings[1] + dateString);
		Log.logger.info(SystemDiagnostics.strings[54] + version + SystemDiagnostics.strings[90] + build);
		Log.logger.info(SystemDiagnostics.strings[56] + workspace);
		Log.logger.info(SystemDiagnostics.separator);
		Log.logger.info(SystemDiagnostics.strings[38]);
		Log.logger.info(SystemDiagnostics.strings[2] + BusyState.format(BusyState.getBusyTime()) + SystemDiagnostics.strings[26]);
		Log.logger.info(SystemDiagnostics.strings[13] + BusyState.format(BusyState.getIdleTime()) + SystemDiagnostics.strings[4]);
		final long freeMemory = Runtime.getRuntime().freeMemory() / 1048576L;
		final long maxMemory = Runtime.getRuntime().maxMemory() / 1048576L;
		final long totalMemory = Runtime.getRuntime().totalMemory() / 1048576L;
		final StringBuilder sb = new StringBuilder();
		sb.append(SystemDiagnostics.strings[31]).append(SystemDiagnostics.strings[59]).append(freeMemory).append(SystemDiagnostics.strings[78]).append((maxMemory == Long.MAX_VALUE) ? SystemDiagnostics.strings[23] : String.valueOf(maxMemory)).append(SystemDiagnostics.strings[15]).append(totalMemory);
		Log.logger.info(sb.toString());
		Log.logger.info(SystemDiagnostics.separator);
		Log.logger.info(SystemDiagnostics.strings[77]);
		Log.logger.info(SystemDiagnostics.strings[40] + System.getProperty(SystemDiagnostics.strings[63]));
		Log.logger.info(SystemDiagnostics.strings[76] + System.getProperty(SystemDiagnostics.strings[32]));
		Log.logger.info(SystemDiagnostics.strings[18] + System.getProperty(SystemDiagnostics.strings[41]));
		Log.logger.info(SystemDiagnostics.strings[99] + System.getProperty(SystemDiagnostics.strings[33]));
		Log.logger.info(SystemDiagnostics.strings[83] + System.getProperty(SystemDiagnostics.strings[14]));
		Log.logger.info(SystemDiagnostics.strings[51] + System.getProperty(SystemDiagnostics.strings[19]));
		Log.logger.info(SystemDiagnostics.strings[69] + System.getProperty(SystemDiagnostics.strings[27]));
		Log.logger.info(SystemDiagnostics.strings[29] + System.getProperty(SystemDiagnostics.strings[34]));
		Log.logger.info(SystemDiagnostics.strings[85] + System.getProperty(SystemDiagnostics.strings[16]));
		Log.logger.info(SystemDiagnostics.strings[57] + System.getProperty(SystemDiagnostics.strings[50]));
		Log.logger.info(SystemDiagnostics.strings[91] + System.getenv(SystemDiagnostics.strings[67]));
		boolean initialized = false;
			if (context != null) {
				Log.logger.info(SystemDiagnostics.strings[39] + context.getName());
			}
		else {
			Log.logger.info(SystemDiagnostics.strings[95]);
		}
		Log.logger.info(SystemDiagnostics.separator);
		Log.logger.info(SystemDiagnostics.strings[35]);
		Log.logger.info(SystemDiagnostics.strings[3] + System.getProperty(SystemDiagnostics.strings[30]));
		Log.logger.info(SystemDiagnostics.strings[24] + System.getProperty(SystemDiagnostics.strings[46]));
		Log.logger.info(SystemDiagnostics.strings[49] + System.getProperty(SystemDiagnostics.strings[62]));
		Log.logger.info(SystemDiagnostics.strings[61] + System.getProperty(SystemDiagnostics.strings[66]));
		Log.logger.info(SystemDiagnostics.strings[12] + System.getProperty(SystemDiagnostics.strings[11]));
		Log.logger.info(SystemDiagnostics.strings[10] + System.getProperty(SystemDiagnostics.strings[9]));
		Log.logger.info(SystemDiagnostics.strings[20] + System.getProperty(SystemDiagnostics.strings[71]));
		Log.logger.info(SystemDiagnostics.strings[88] + System.getProperty(SystemDiagnostics.strings[89]));
		Log.logger.info(SystemDiagnostics.strings[6] + System.getProperty(SystemDiagnostics.strings[64]));
		Log.logger.info(SystemDiagnostics.strings[93] + System.getProperty(SystemDiagnostics.strings[44]));
		if (initialized) {
			final String commandOutput = captureCommandOutput();
			Log.logger.info(SystemDiagnostics.separator);
			Log.logger.info(SystemDiagnostics.strings[45]);
			Log.logger.info(SystemDiagnostics.strings[74]);
			Log.logger.info(commandOutput);
			Log.logger.info(SystemDiagnostics.separator);
		}
	}
	
	private static void logConfiguration(final EntryGroup group, final AppContext2 context, final ManagedApp targetEntry) {
		if (context == null || group == null) {
			Log.logger.info(SystemDiagnostics.separator);
			Log.logger.info(SystemDiagnostics.strings[72]);
			return;
		}
		if (context.isFlagged()) {
			Log.logger.info(SystemDiagnostics.separator);
			Log.logger.info(SystemDiagnostics.strings[42]);
			Log.logger.info(SystemDiagnostics.strings[58]);
			Log.logger.info(SystemDiagnostics.strings[82]);
		}
		final File configFile = FileLocator.locate(context.getBaseDirectory(), group.entryLocation(targetEntry));
		Log.logger.info(SystemDiagnostics.separator);
		Log.logger.info(SystemDiagnostics.strings[80]);
		Log.logger.info(SystemDiagnostics.strings[87] + configFile.getAbsolutePath());
		final String configType = group.isCustom() ? SystemDiagnostics.strings[60] : SystemDiagnostics.strings[70];
		Log.logger.info(configType + group.getFolder() + SystemDiagnostics.strings[84] + group.getName() + "");
	}
	
	private static void logSettings(final ManagedApp targetEntry) {
		if (targetEntry != null) {
			Log.logger.info(SystemDiagnostics.strings[5] + targetEntry.getKey());
			Log.logger.info(SystemDiagnostics.strings[86] + targetEntry.getName());
			Log.logger.info(SystemDiagnostics.strings[36] + targetEntry.getKind());
			Log.logger.info(SystemDiagnostics.strings[55] + targetEntry.getVersion());
			Log.logger.info(SystemDiagnostics.strings[96] + targetEntry.getLocation());
			Log.logger.info(SystemDiagnostics.strings[25] + targetEntry.getArguments());
			Log.logger.info(SystemDiagnostics.strings[79] + targetEntry.getDirectory());
			Log.logger.info(SystemDiagnostics.strings[53] + targetEntry.getRuntime());
			Log.logger.info(SystemDiagnostics.strings[94] + targetEntry.getOptions());
			Log.logger.info(SystemDiagnostics.strings[75] + targetEntry.getCount());
			return;
		}
		Log.logger.info(SystemDiagnostics.strings[47]);
	}
	
	public static String captureCommandOutput() {
		final String outputFile = SystemDiagnostics.strings[0];
		final StringBuilder output = new StringBuilder();
		try {
			final ProcessBuilder processBuilder = new ProcessBuilder(SystemDiagnostics.strings[7], SystemDiagnostics.strings[52], SystemDiagnostics.strings[98], SystemDiagnostics.strings[92], outputFile);
			System.out.println(SystemDiagnostics.strings[65]);
			processBuilder.start().waitFor();
		}
		catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
			return null;
		}
		catch (IOException cause) {
			Log.logger.debug(Log.stackTrace(cause));
			return null;
		}
		try (final BufferedReader reader = new BufferedReader(new FileReader(outputFile))) {
			System.out.println(String.format(SystemDiagnostics.strings[81], outputFile));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().startsWith(SystemDiagnostics.strings[48])) {
					output.append(line).append("\n");
					output.append(reader.readLine()).append("\n");
					// the line following these two is skipped
					reader.readLine();
					String detail;
					while ((detail = reader.readLine()) != null && !detail.trim().startsWith(SystemDiagnostics.strings[22])) {
						if (!detail.trim().startsWith(SystemDiagnostics.strings[97]) && !detail.trim().startsWith(SystemDiagnostics.strings[73])) {
							output.append(detail).append("\n");
						}
					}
					System.out.println(SystemDiagnostics.strings[68]);
				}
			}
			return output.toString();
		}
		catch (IOException cause) {
			Log.logger.debug(Log.stackTrace(cause));
			return null;
		}
	}
}
