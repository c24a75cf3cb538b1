package unnamed;

import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ResourceLocator {
	
	
	private static String basePath;
	
	public static String getBasePath() { return basePath; }
	public static void setBasePath(String basePath) { ResourceLocator.basePath = basePath; }

	public static URL getIconUrl() {
		EventBus e = EventBus.getInstance();
		if (e == null) return toUrl(str[36]);
		
		return e.isEnabled()
				? toUrl(str[6])
				: toUrl(str[33]);
	}
	
	public static Icon getIcon() {
		return new ImageIcon(getIconUrl());
	}
	
	public static URL getIconUrlFor(boolean isSynched) {
		EventBus e = EventBus.getInstance();
		if (e == null || !e.isEnabled())
			return isSynched
				? toUrl(str[0])
				: toUrl(str[2]);
		return isSynched
			? toUrl(str[31])
			: toUrl(str[34]);
	}
	
	public static Icon getIconFor(boolean isSynched) {
		return new ImageIcon(getIconUrlFor(isSynched));
	}
	
	public static URL getPlaceholderUrl() {
		return toUrl(str[27]);
	}
	
	public static Icon getPlaceholderIcon() {
		return new ImageIcon(getPlaceholderUrl());
	}
	
	
	public static final String getDefaultName() { return defaultName; }

	
	
	
	
	
	/**
	 * Get the Class whose class loader is used to look up resources.
	 * @return This class.
	 */
	public static Class<ResourceLocator> getOwnerClass() {
		return ResourceLocator.class;
	} // end getOwnerClass() method
	
	public static URL concatUrl(String path, String file) {
		return toUrl(path + file);
	} // end concatUrl() method
	
	@Nullable
	public static URL findResource(String resourceName) {
		if (resourceName == null)
			return null;
		if (Diagnostics.isPackaged() && resourceName.contains(str[10]))
			Log.logger.error(str[5] + resourceName);
		if (resourceName.startsWith(""))
			resourceName = resourceName.substring(1);
		return getOwnerClass().getClassLoader().getResource(resourceName);
	} // end findResource() method
	
	@Nullable
	public static URL toUrl(String resourceName) {
		if (resourceName == null)
			return null;
		Path path = Paths.get(resourceName);
		if (path.toFile().exists())
			try {
				return path.toUri().toURL();
			} catch (MalformedURLException e) {
				Log.logError(e, str[25]);
			}
		return findResource(basePath + resourceName);
	} // end toUrl() method
	
	@Nullable
	public static URL pathToUrl(Path path) {
		String x = FileUtils2.toPathString(path);
		return toUrl(x);
	} // end pathToUrl() method
	
	@Nullable
	public static URL findResourcePath(Path path) {
		return findResource(FileUtils2.toPathString(path));
	} // end findResourcePath() method
	

	
	@Deprecated
	public static URL locate(String resourceName) {
		return locateResource(resourceName, true);
	}

	@Deprecated
	public static URL locateResource(String resourceName, boolean printMessages) {
		// a non-zero offset (state still 0) runs every fallback step instead of stopping at the first one
		int offset = computeOffset();
		URL resourceUrl = null;

		resourceUrl = toUrl(resourceName);
		search: {
			if (resourceUrl != null) {
				resourceUrl = resolveCanonicalUrl(basePath, resourceName, resourceUrl, printMessages);
				if (offset == 0)
					break search;
			}

			try {
				if (resourceName != null)
					resourceUrl = new File(resourceName).toURI().toURL();
			} catch (MalformedURLException ex) {
				Log.logger.debug(Log.describe(ex));
			}
			if (resourceUrl != null) {
				if (!str[19].equals(resourceUrl.getProtocol()))
					break search;
				resourceUrl = resolveCanonicalUrl(basePath, resourceName, resourceUrl, true);
				if (offset == 0)
					break search;
			}

			resourceUrl = getBaseUrl();
			if (printMessages) {
				if (resourceName != null)
					Log.logger.error(str[4] + basePath + resourceName);
				if (resourceName == null || offset != 0)
					Log.logger.error(str[23] + basePath);
			}
			StackTraceElement[] ste = Thread.currentThread().getStackTrace();
			String msg = null;
			for (int i = 0; i < ste.length; i++) {
				msg = ste[i].toString();
				if (msg.indexOf("") > -1)
					msg = msg.substring(msg.indexOf(""), msg.length());
				if (Log.logger != null) {
					Log.logger.log(Log.detailLevel, str[29] + msg);
					if (offset != 0)
						System.err.println(str[3] + msg);
				} else
					System.err.println(str[3] + msg);
			}
		}
		if (!Checks.isConfirmed())
			setState(offset + 1);
		return resourceUrl;
	} // end locateResource() method
	
	
	@Deprecated
	private static URL resolveCanonicalUrl(String basePath, String resourceName, URL resourceUrl, boolean printMessages) {
		File canonFile;
		try {
			File file = new File(resourceUrl.getFile());
			canonFile = new File(resourceUrl.getFile()).getCanonicalFile();
			if (file.getName().equals(canonFile.getName()))
				return resourceUrl;
			if (printMessages)
				Log.logger.error(str[14] + basePath + resourceName + str[18] + canonFile.getName());
			resourceUrl = getOwnerClass().getClassLoader().getResource(basePath + defaultName);
		} catch (IOException e) {
			if (printMessages)
				Log.logger.error(str[32] + basePath + resourceName + str[26] + e.getMessage());
			resourceUrl = getOwnerClass().getClassLoader().getResource(basePath + defaultName);
		}
		return resourceUrl;
	}
	
	
	public static URL getBaseUrl() {
		return getOwnerClass().getClassLoader().getResource(basePath + defaultName);
	}
	

	@Deprecated
	public static URL resolveFileUrl(String resourceName) {
		int offset = computeOffset();
		URL resourceUrl = null;
		
		File file = null;
		try {
			if (resourceName != null)
				resourceUrl = new File(resourceName).toURI().toURL();
		} catch (MalformedURLException ex) {
			Log.logger.debug(Log.describe(ex));
		}
		if (!(resourceUrl == null) && !str[9].equals(resourceUrl.getProtocol()))
			return resourceUrl;
		
		if (resourceUrl != null) {
			File canonFile;
			try {
				file = new File(resourceUrl.getFile());
				canonFile = new File(resourceUrl.getFile()).getCanonicalFile();
				if (!file.getName().equals(canonFile.getName())) {
					Log.logger.error(str[15] + resourceName + str[20] + canonFile.getName());
					resourceUrl = toUrl(basePath + str[24]);
				}
				return resourceUrl;
			} catch (IOException e) {
				Log.logger.error(str[13] + resourceName + str[35] + e.getMessage());
				resourceUrl = toUrl(basePath + defaultName);
				if (offset == 0)
					return resourceUrl;
				Checks.setToggled( !Checks.isToggled() );
			} // end catch exception
		} // end if resourceUrl is not null
		
		resourceUrl = toUrl(basePath + defaultName);
		if (resourceName != null)
			Log.logger.error(str[16] + basePath + resourceName);
		return resourceUrl;
	}
	
	
	 private static int state = 0;
	 public static void setState(int i) {state = i;}
	 public static int getState() {return state;} 
	 public static int computeOffset() {
	  if(getState() == 0) {
	   return 59;
	  }
	  return 0;
	 }
	
	private static final String[] str;
	
	private final static String defaultName;
	private final static String text8;
	private final static String text11;
	private final static String text12;
	private final static String text17;
	private final static String text21;
	private final static String text22;
	private final static String text28;
	private final static String text30;
	static {
		String[] strings = new String[37];
		int stringsIdx = 0;
		setState(47);
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u001d';
		int pos = -1;
		int key = 45;
		boolean lastPart = false;
		// the table is stored in two parts, each decoded with its own key
		while (true) {
			pos++;
			char[] strChars = packed.substring(pos, pos + chunkLength).toCharArray();
			int ch = 0;
			// every char is xored with the key and a salt cycling over seven values
			do {
				int salt;
				switch (ch % 7) {
					case 0:
						salt = 19;
						break;
					case 1:
						salt = 32;
						break;
					case 2:
						salt = 125;
						break;
					case 3:
						salt = 89;
						break;
					case 4:
						salt = 75;
						break;
					case 5:
						salt = 1;
						break;
					default:
						salt = 99;
						break;
				}
				strChars[ch] = (char) (strChars[ch] ^ (key ^ salt));
				ch++;
			} while (ch < strChars.length);
			strings[stringsIdx++] = new String(strChars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastPart)
				break;
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0003';
			pos = -1;
			key = 49;
			lastPart = true;
		}
		str = strings;
		text21 = str[21];
		text22 = str[22];
		text28 = str[28];
		defaultName = str[1];
		text12 = str[12];
		text17 = str[17];
		text30 = str[30];
		text11 = str[11];
		text8 = str[8];
		basePath = str[7];
	}
	
} // end class ResourceLocator
