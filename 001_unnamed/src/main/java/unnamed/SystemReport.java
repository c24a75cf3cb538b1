package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.logging.log4j.Level;

public class SystemReport {

	public static final String TITLE;
	private static final String divider;
	private static final String[] STRINGS;

	// the report texts are stored encoded and decoded when the class is loaded
	static {
		String[] strings = new String[100];
		int count = decode("", '\u0013', 73, strings, 0);
		decode("", '\u0006', 120, strings, count);
		STRINGS = strings;
		divider = STRINGS[43];
		TITLE = STRINGS[99];
	}

	private static int decode(String data, char firstLength, int key, String[] out, int count) {
		int length = data.length();
		int chunkLength = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int i = 0;
			do {
				chars[i] = (char) (chars[i] ^ (key ^ mask(i % 7)));
				i++;
			} while (i < chars.length);
			out[count++] = new String(chars).intern();
			if ((pos += chunkLength) >= length) {
				return count;
			}
			// each following chunk is prefixed by its length
			chunkLength = data.charAt(pos);
		}
	}

	private static int mask(int index) {
		switch (index) {
			case 0:
				return 114;
			case 1:
				return 57;
			case 2:
				return 42;
			case 3:
				return 86;
			case 4:
				return 26;
			case 5:
				return 11;
			default:
				return 26;
		}
	}
	
	private SystemReport() {}
	
	public static Path generateReport(ProfileStore dd, AppContext2 g, InstallableBundle qb1, Level level) {
		Path p = FileUtils2.DEFAULT_PATH;
		try {
			ProfileEntry de = dd.findEntry(g.getCommand(), qb1);
			if (de!=null) p = Log.configure(de.getDirectory().resolve(STRINGS[39]), level);
			logReport(dd, g, qb1);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
		return p;
	}

	public static void logReport(ProfileStore dd, AppContext2 g, InstallableBundle qb1) {
		SystemReport.logSystemInfo(g);
		SystemReport.logFileLocation(dd, g, qb1);
		Log.logger.info(STRINGS[46]);
		SystemReport.logConfiguration(qb1);
		Log.logger.info(divider);
		Log.logger.info(STRINGS[83]);
	}
	
	public static void logSystemInfo(AppContext2 g) {
		String os = SystemInfo.getOsName();
		String osversion = SystemInfo.getOsVersion();
		String arch = SystemInfo.getArch();
		String time = new SimpleDateFormat( STRINGS[0] ).format(new Date());
		time = time.replace("", "").replace("", "");
		Log.logger.info(divider);
		Log.logger.info(STRINGS[27] + time);
		Log.logger.info(STRINGS[5] + os + STRINGS[16] + osversion);
		Log.logger.info(STRINGS[81] + arch);
		Log.logger.info(divider);
	    Log.logger.info(STRINGS[66]);
	    long totalMem = MemoryUtil.totalPhysicalMemory();
	    String tentries = MemoryUtil.formatMegabytes(totalMem);
	    Log.logger.info(STRINGS[96] + tentries + STRINGS[82]);
	    long freePhysMem = MemoryUtil.freePhysicalMemory();
	    String fm = MemoryUtil.formatMegabytes(freePhysMem);
	    Log.logger.info(STRINGS[14] + fm + STRINGS[37]);
	    String jvm = STRINGS[75];
        long timestamp = Runtime.getRuntime().freeMemory();
        long cc = timestamp / 1048576L;
		jvm = jvm + STRINGS[53] + cc;
        long maxTs = Runtime.getRuntime().maxMemory() / 1048576L;
        String maxMemStr = String.valueOf( maxTs == Long.MAX_VALUE ? STRINGS[24] : maxTs );
		jvm = jvm + STRINGS[58] + maxMemStr;
        timestamp = Runtime.getRuntime().totalMemory();
        cc = timestamp / 1048576L;
		jvm = jvm + STRINGS[22] + cc;
	    Log.logger.info(jvm);
		Log.logger.info(divider);
		Log.logger.info(STRINGS[51]);
        String java_vendor = System.getProperty( STRINGS[61] );
		Log.logger.info(STRINGS[19] + java_vendor );
    	String java_version = System.getProperty( STRINGS[8] );
		Log.logger.info(STRINGS[12] + java_version );
    	String java_path = System.getProperty(STRINGS[86]);
		Log.logger.info(STRINGS[92] + java_path );
    	String java_tmp = System.getProperty(STRINGS[60]);
		Log.logger.info(STRINGS[20] + java_tmp );
    	String java_cwd = System.getProperty(STRINGS[41]);
		Log.logger.info(STRINGS[48] + java_cwd );
    	String java_debug = System.getProperty(STRINGS[68]);
		Log.logger.info(STRINGS[77] + java_debug );
    	String java_home = System.getProperty(STRINGS[6]);
		Log.logger.info(STRINGS[55] + java_home );
    	String user_name = System.getProperty(STRINGS[84]);
		Log.logger.info(STRINGS[62] + user_name );
    	String user_home = System.getProperty(STRINGS[63]);
		Log.logger.info(STRINGS[31] + user_home );
    	String user_dir = System.getProperty(STRINGS[69]);
		Log.logger.info(STRINGS[64] + user_dir );
    	String java_param = System.getenv(STRINGS[40]);
		Log.logger.info(STRINGS[50] + java_param );
    	if (g == null) Log.logger.info(STRINGS[44]);
    	else {
    		String cmd = g.getCommand();
    		Log.logger.info(STRINGS[88] + cmd);
    	}
		Log.logger.info(divider);
		Log.logger.info(STRINGS[94]);
		String os_arch = System.getProperty(STRINGS[38]);
		Log.logger.info(STRINGS[28] + os_arch);
		String os_lang = System.getProperty(STRINGS[95]);
		Log.logger.info(STRINGS[79] + os_lang);
		String os_locale = System.getProperty(STRINGS[21]);
		Log.logger.info(STRINGS[10] + os_locale);
		String os_timezn = System.getProperty(STRINGS[87]);
		Log.logger.info(STRINGS[93] + os_timezn);
		String os_charset = System.getProperty(STRINGS[89]);
		Log.logger.info(STRINGS[45] + os_charset);
		String os_enc = System.getProperty(STRINGS[32]);
		Log.logger.info(STRINGS[34] + os_enc);
		String os_path = System.getProperty(STRINGS[17]);
		Log.logger.info(STRINGS[90] + os_path);
		String os_detail = System.getProperty(STRINGS[7]);
		Log.logger.info(STRINGS[33] + os_detail);
		String os_option = System.getProperty(STRINGS[67]);
		Log.logger.info(STRINGS[57] + os_option);
		String os_value = System.getProperty(STRINGS[65]);
		Log.logger.info(STRINGS[70] + os_value);
	    // the operating system memory query is switched off
	    if (false) {
	    	String cmdOutput = runAndReadOutput();
	    	Log.logger.info(divider);
	    	Log.logger.info(STRINGS[35]);
	    	Log.logger.info(STRINGS[47]);
	    	Log.logger.info(cmdOutput);
	    	Log.logger.info(divider);
	    }
	}

	private static void logFileLocation(ProfileStore dd, AppContext2 g, InstallableBundle qb1) {
    	if (g==null || dd==null) {
    		Log.logger.info(divider);
			Log.logger.info(STRINGS[78]);
			return;
    	}
	    if (g.isColdBoot()) {
			Log.logger.info(divider);
	    	Log.logger.info(STRINGS[59]);
	    	Log.logger.info(STRINGS[42]);
	    	Log.logger.info(STRINGS[30]);
	    }
	    File fd = PathResolver.resolve(g.getDataDirectory(), dd.getFileName(qb1));
		Log.logger.info(divider);
		Log.logger.info(STRINGS[52]);
    	Log.logger.info(STRINGS[18] + fd.getAbsolutePath());
		String s;
		if (fd.exists()) {
			s = STRINGS[73];
			}
		else {
			s = STRINGS[85];
		}
		Log.logger.info(s + dd.getName() + STRINGS[3] + dd.getUuid() + "");
	}

	private static void logConfiguration(InstallableBundle qb) {
	    if (qb != null) {
	        Log.logger.info(STRINGS[97] + String.valueOf(qb.getMajorVersion()));
	        Log.logger.info(STRINGS[11] + qb.getMinorVersion());
	        Log.logger.info(STRINGS[49] + String.valueOf(qb.getRevision()));
	        Log.logger.info(STRINGS[71] + qb.getGateType());
	        Log.logger.info(STRINGS[74] + qb.getDebug());
	        Log.logger.info(STRINGS[29] + qb.getHistory());
	        Log.logger.info(STRINGS[9] + qb.getConfigDir());
	        Log.logger.info(STRINGS[26] + qb.getHomeDir());
	        Log.logger.info(STRINGS[2] + qb.getAttCount());
	        Log.logger.info(STRINGS[72] + qb.getReporting());
	    } else {
	        Log.logger.info(STRINGS[15]);
	    }
	}
	
	public static String runAndReadOutput() {
		String outputFile = STRINGS[23];
		try {
			ProcessBuilder builder = new ProcessBuilder(STRINGS[56], STRINGS[76], STRINGS[98], STRINGS[13], outputFile);
			System.out.println(STRINGS[4]);
			builder.start().waitFor();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		} catch (IOException e) {
			Log.logger.debug(Log.stackTrace(e));
			return null;
		}
		try (BufferedReader reader = new BufferedReader(new FileReader(outputFile))) { 
			String resultsOfCommand = "";
			System.out.println(String.format(STRINGS[36], outputFile));
			String line;
			while ( (line = reader.readLine()) != null) { 
				if (line.trim().startsWith(STRINGS[80])) {
					resultsOfCommand = 
							resultsOfCommand + line + "\n" + 
							reader.readLine() + "\n";
					// this line is read but not kept
					String ctempLine = reader.readLine();
					while ((ctempLine = reader.readLine()) != null && !ctempLine.trim().startsWith(STRINGS[1])) {
						if (ctempLine.trim().startsWith(STRINGS[25])) {
							continue;
						} else if (!ctempLine.trim().startsWith(STRINGS[91])) {
							resultsOfCommand = resultsOfCommand + ctempLine + "\n";
						}
					}
					System.out.println(STRINGS[54]);
				}
			}
			return resultsOfCommand;
		} catch (IOException e) {
			Log.logger.debug(Log.stackTrace(e));
			return null;
		}
	}
	
}
