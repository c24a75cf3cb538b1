package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.JLabel;

public class FileLoader {
	private List<ModelEntry> entries = null;

	public PropertyBag getDetails() {
		return details;
	}

	public void setEntries(List<ModelEntry> entries) {
		this.entries = entries;
	}

	public List<ModelEntry> getEntries() {
		return entries;
	}

	PropertyBag details = null;
    public int count = 0;
	JLabel statusLabel = null;
	private File rootDir = null;
	private String nameFilter = null;
	ProgressPanel callback = null;

	public FileLoader(File rootDir, JLabel statusLabel, String nameFilter, ProgressPanel callback ){
		this.rootDir = rootDir;
		this.statusLabel = statusLabel;
		this.callback = callback;
		this.nameFilter = null;
		if(null!=nameFilter) this.nameFilter = nameFilter.toLowerCase();
		this.entries = new ArrayList<ModelEntry>();
	}
	 boolean active = false;
	 final List<ModelEntry> scanFiles(File rootDir,List<ModelEntry> entries,BiConsumer<Float,Integer> callback)
	 {
		 boolean enabled = Settings5.isEnabled();
		 if (null==callback) {
			 callback = (f1,i) ->{};
		 }
		 if (null==entries) {
			 entries=new ArrayList<ModelEntry>();
		 }
		 File[] files = rootDir.listFiles(MediaFiles.mediaFilter);
		 int scale=0;
		 int index = 0;
		 // unless enabled, the first file is taken before the bounds check
		 boolean checkBounds = enabled;
		 while (true) {
			 if (checkBounds && index >= files.length) {
				 return entries;
			 }
			 checkBounds = true;
			 File file = files[index++];
			 scale++;
			 if (file.isDirectory() ) {
				 if ((nameFilter!=null&&file.getName().equalsIgnoreCase(nameFilter))||file.getName().equalsIgnoreCase(strings[4])) {
					 continue;
				 }
				 scanFiles(file,entries,callback);
				 if (enabled) {
					 continue;
				 }
			 }
			 entries.add(new ModelEntry(file));
			 callback.accept(scale/(float)files.length, entries.size());
		 }
	 }
	public void startScan(File rootDir) {
		statusLabel.setText(strings[1]);
		boolean b1=Settings5.isActive();
		statusLabel.setFont(new Font(strings[2], Font.BOLD, 12));
		statusLabel.setForeground(Color.ORANGE);
		if (null!=rootDir&&rootDir.isDirectory()) {
			new ScanTask(this,entries,rootDir).execute();
			if (!b1) {
				return;
			}
		}
		statusLabel.setText(FileLoader.this.strings[3]);
		statusLabel.setFont(new Font(strings[0], Font.BOLD, 12));
		statusLabel.setForeground(Color.RED);
	}
	private static final String strings[];

	static {
		String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0006';
		int position = -1;
		int key = 110;
		boolean lastPart = false;
		// two packed strings, each a run of length-prefixed chunks
		while (true) {
			position++;
			decoded[count++] = decode(data.substring(position, position + chunkLength), key);
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0017';
			position = -1;
			key = 108;
			lastPart = true;
		}
		strings = decoded;
	}

	private static String decode(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 34;
				break;
			case 1:
				mask = 96;
				break;
			case 2:
				mask = 70;
				break;
			case 3:
				mask = 69;
				break;
			case 4:
				mask = 37;
				break;
			case 5:
				mask = 39;
				break;
			default:
				mask = 76;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

}
