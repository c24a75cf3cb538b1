/*
 * Collects a FileEntry2 for every file under a directory tree and reports loading state on a Swing
 * label. loadDirectory shows an orange loading status, then gives the shared entries list and the
 * root directory to a DataLoadWorker, or shows a red message when the root is missing or not a
 * directory. The recursive scan walks the tree depth-first, skipping subdirectories that match the
 * filter or the fixed name strings[0]. getResults and getRecords copy each entry's settings into
 * new maps, in list order.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.JLabel;

public class FolderScanner2
{

	private List<FileEntry2> entries = null;
	SettingsStore config = null;
	
	public SettingsStore getConfig() {
		return config;
	}
	
	public void setEntries(List<FileEntry2> e) {
		entries = e;
	}

	public List<FileEntry2> getEntries() {
		return entries;
	}

	public int count = 0;

	JLabel statusLabel = null;


	private File directory = null;

	private String filter = null;
	StatusProgressPanel owner = null;
	boolean running = false;
	private static final String[] strings;

	public FolderScanner2(File file, JLabel statlabel, String filter,
			StatusProgressPanel parent) {
		directory = file;
		statusLabel = statlabel;
		owner = parent;
		// The filter is stored in lower case, but it is compared with equalsIgnoreCase, so the
		// case of either side has no effect on matching.
		this.filter = null;
		if (filter != null) {
			this.filter = filter.toLowerCase();
		}
		entries = new ArrayList<FileEntry2>();
	}

	final List<FileEntry2> scan(final File path,
			List<FileEntry2> list,
			BiConsumer<Float, Integer> progressNotifier) {
		
		// A no-op notifier lets the loop below report progress without null checks.
		if (progressNotifier == null) {
			progressNotifier = (f, x) -> {
			};
		}
		// Recursive calls pass this same list down, so files from every level are appended to one
		// list.
		if (list == null) {
			list = new ArrayList<FileEntry2>();
		}

		int row_count = 0;
		// Only entries accepted by MediaFileUtils.mediaFilter are visited, whether they are files
		// or directories.
		File[] files = path.listFiles(MediaFileUtils.mediaFilter);
		for (File file : files) {
			row_count++;
			if (file.isDirectory()) {
				// directories are only searched, never listed themselves
				if (
						(filter == null || !file.getName().equalsIgnoreCase(filter)) &&
						(!file.getName().equalsIgnoreCase(strings[0]))) {
					scan(file, list, progressNotifier);
				}
				continue;
			}
			
			list.add(new FileEntry2(file));
			// The fraction counts only this directory's listing, so it restarts in each
			// subdirectory. For the 3rd of 4 entries it is 0.75, and the second value is the total
			// number of entries found so far. Directories do not trigger a report.
			progressNotifier.accept((float)row_count/files.length, list.size());
		}
		return list;
	}

	public void loadDirectory(File rootDir) {
		showLoadingStatus();
		if (rootDir != null && rootDir.isDirectory()) {
			// The worker receives the same list that getEntries returns, so the results appear
			// through this scanner.
			DataLoadWorker worker1 = new DataLoadWorker(this, entries, rootDir);
			worker1.execute();
		} else {
			statusLabel.setText(strings[1]);
			final Font status_font = new Font(strings[4], Font.BOLD, 12);
			statusLabel.setFont(status_font);
			statusLabel.setForeground(Color.RED);
		}
	}
	
	
	/**
	 * Does the same as loadDirectory, including the status update.
	 */
	public void scan(File rootDir) {
		loadDirectory(rootDir);
	}

	// per scanned file its name and the properties read from it
	public java.util.Map<String, ScanResult2> getResults() {
		// Keys are upper-case base names, so "a.txt" and "A.csv" both map to "A". The later entry
		// replaces the earlier value, but the key keeps its first position in the LinkedHashMap.
		java.util.Map<String, ScanResult2> results = new java.util.LinkedHashMap<>();
		if (entries != null)
			for (FileEntry2 entry : entries) {
				PropertyMap properties = new PropertyMap();
				for (java.util.Map.Entry<Object, Object> e : entry.getSettings().entrySet())
					properties.put(e.getKey(), e.getValue());
				results.put(entry.getName(), new ScanResult2(properties));
			}
		return results;
	}

	// per scanned file its path and an entry named as it, holding the properties read from it
	public java.util.Map<String, FileEntry> getRecords() {
		// Keys are absolute paths, so two distinct files never share a key here, unlike in
		// getResults.
		java.util.Map<String, FileEntry> records = new java.util.LinkedHashMap<>();
		if (entries != null)
			for (FileEntry2 entry : entries) {
				FileEntry record = new FileEntry(entry.getName());
				record.settings = new PropertyMap();
				for (java.util.Map.Entry<Object, Object> e : entry.getSettings().entrySet())
					record.settings.put(e.getKey(), e.getValue());
				records.put(entry.getFile().getAbsolutePath(), record);
			}
		return records;
	}

	private void showLoadingStatus() {
	    statusLabel.setText(strings[3]);
	    final Font status_font = new Font(strings[2], Font.BOLD, 12);
	    statusLabel.setFont(status_font);
	    statusLabel.setForeground(Color.ORANGE);
	}

	static {
		// Decodes two source blocks into one five-slot table. When the first block is used up, the
		// key is switched, the index is reset and decoding continues with the second block.
		String[] decrypted_strings0 = new String[5];
		int seed0 = 0;
		int i0 = -1;
		String e0 = "";
		int l0 = e0.length();
		char chunk_size0 = 3;
		int key0 = 53;
		do {
			i0++;
			String chunk0 = e0.substring(i0, i0+chunk_size0);
char[]cs0=chunk0.toCharArray(  ); 
for(int i=0,cl=cs0.length;i<cl;i++){
if(i%7==0)cs0[i]^=(char)((key0 ^28));
else
if(i%7==1)cs0[i]^=(char)((key0 ^76));
else
if(i%7==2)cs0[i]^=(char)((key0 ^48));
else
if(i%7==3)cs0[i]^=(char)((key0 ^25));
else
if(i%7==4)cs0[i]^=(char)((key0 ^11));
else
if(i%7==5)cs0[i]^=(char)((key0 ^120));
else cs0[i]^=(char)((key0 ^18));;
}chunk0=new String(cs0);
			String decryped0 = chunk0.intern();
			decrypted_strings0[seed0++] = decryped0;
			i0 += chunk_size0;
			if (i0 < l0) {
				chunk_size0 = e0.charAt(i0);
				continue;
			}
			if (key0 == 53) {
				// the second block is decoded with another key
				key0 = 109;
				i0 = -1;
				e0 = "";
				l0 = e0.length();
				chunk_size0 = 58;
				continue;
			}
			break;
		} while (true);
		strings = decrypted_strings0;
	}
	
}
