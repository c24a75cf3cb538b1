/*
 * Walks a directory tree and records target files as keys of a results map, each with a fresh map
 * from MapFactory as its value. scanPath resets the map, the counter and the root, then calls
 * scanFiles. scanFiles compares each file's name with two entries of messages. A file named
 * messages[6] is taken at once and ends that folder, and a file named messages[7] is used only
 * when no messages[6] file appears. Only a folder with neither file is searched in its subfolders.
 * CacheLoader later reads the map through getResults.
 */
package unnamed;

import java.io.File;
import java.util.HashMap;

public class FileScanner3 {
	
	/**
	 * Counts the entries put into results during the current scanPath call.
	 */
	private static int fileCount;
	
	private static HashMap<File, HashMap<String, String>> results;	
	private static File rootDir;
	private static boolean recursive;
	

	/**
	 * Scans the given path and logs the number of files found.
	 * @param rootPath directory to scan
	 */
	
	public static void scanPath(String rootPath) {
		results = new HashMap<File, HashMap<String, String>>();
		
		boolean r = getRecursive();
		fileCount = 0;
		rootDir = new File(rootPath);
		
		if(rootDir.isDirectory()) {
			scanFiles(rootDir);
			
			// With the flag off, the same error text as for a non-directory path is logged after
			// the scan.
			if (r == false) {
				Log2.log("");
				Log.logger.error(messages[2] + rootDir.getPath() + messages[4]);
			}
		} else {
			Log.logger.error(messages[2] + rootDir.getPath() + messages[4]);
		}
		Log.logger.info(messages[3] + fileCount +  messages[5]);
		
	}
	
	
	/**
	 * Registers a matching file of the folder, otherwise descends into its subfolders.
	 */
	private static void scanFiles(File rootDir) {
		boolean rf = getRecursive();
		boolean fn = false;
		File target = null;
		
		try {
				// listFiles returns null when a folder cannot be listed. The resulting
				// NullPointerException is caught below and logged, which ends only this folder's
				// scan while its caller continues.
				for (File file : rootDir.listFiles()) {
					if (file.isFile()) {
						if (file.getName().equals(messages[7])) {
							fn = true;
							target = file;
							if (rf != false) {
								continue;
							}
						}
						if (file.getName().equals(messages[6])) {
							fileCount++;
							results.put(file, MapFactory.createMap());	
							// Returning here leaves the rest of the folder and its subfolders
							// unscanned, so each folder adds at most one result.
							return;
						}
					}
				}
				
				
				// The messages[7] file is a fallback and is recorded only after the whole listing
				// held no messages[6] file.
				if (fn != false) {
					fileCount++;
					results.put(target, MapFactory.createMap());	
					return;
				}

				File[] files = rootDir.listFiles();
				// without the flag the first entry, where there is one, is taken before the bounds check
				boolean unchecked = rf == false && files.length > 0;
				for (int i = 0; unchecked || i < files.length; i++) {
					unchecked = false;
					File file = files[i];
					if (file.isDirectory()) {
						Log.logger.info(messages[1] +file.getPath()+"");
						// The recursive call shares results and fileCount, so matches from every
						// depth collect in one map.
						scanFiles(file);
					}
				}
		} catch(NullPointerException e) {
			Log.logger.error(messages[0]);
		}
		
	}
	
	public static HashMap<File, HashMap<String, String>> getResults() {
		return results;
	}

	public static void setRecursive(boolean r) {
		recursive = (r == false) ? false : true;
	}

	
	public static boolean getRecursive() {
		
		return recursive;
	}
	
	public static boolean isFlat() {		
		return (getRecursive() == false) ? true : false;
	}
	
	private static final String[] messages;

	static {
		String[] decoded = new String[8];
		// This runs at class initialisation, so the flag is true until setRecursive is called.
		setRecursive(true);
		int count = deencryptMessages("", ' ', 102, decoded, 0);
		deencryptMessages("", '\f', 120, decoded, count);
		messages = decoded;
	}

	// every segment after the first is preceded by a char holding its length
	private static int deencryptMessages(String data, int firstLength, int key, String[] target, int count) {
		int length = firstLength;
		int index = -1;
		while (true) {
			index++;
			target[count++] = deencryptSegment(data.substring(index, index + length), key);
			index += length;
			if (index >= data.length()) {
				return count;
			}
			length = data.charAt(index);
		}
	}

	private static String deencryptSegment(String segment, int key) {
		char[] mc = segment.toCharArray();
		int sub = 0;
		do {
			int mask;
			switch (sub % 7) {
			case 0:
				mask = 28;
				break;
			case 1:
				mask = 116;
				break;
			case 2:
				mask = 20;
				break;
			case 3:
				mask = 88;
				break;
			case 4:
				mask = 103;
				break;
			case 5:
				mask = 101;
				break;
			default:
				mask = 121;
				break;
			}
			mc[sub] = (char) (mc[sub] ^ (key ^ mask));
			sub++;
		} while (sub < mc.length);
		return new String(mc).intern();
	}
}
