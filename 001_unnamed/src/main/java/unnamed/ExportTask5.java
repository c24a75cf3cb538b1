package unnamed;

import java.awt.Color;
import java.nio.file.Path;

/**
 * Runs one export in the background and reports its progress on the given panel.
 */
public class ExportTask5 extends BackgroundTask {
	private ExportOptions3 settings;
	private ExportSource source;
	private Path target = null;
	private String fileName = "";
	private boolean append = false;
	private boolean active = false;
	private static final String STATUS_PREFIX;

	// Decodes the status prefix
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 76;
					break;
				case 1:
					mask = 47;
					break;
				case 2:
					mask = 86;
					break;
				case 3:
					mask = 114;
					break;
				case 4:
					mask = 66;
					break;
				case 5:
					mask = 62;
					break;
				default:
					mask = 115;
					break;
			}
			chars[index] = (char) (chars[index] ^ (55 ^ mask));
			index++;
		} while (index < chars.length);
		STATUS_PREFIX = new String(chars).intern();
	}
	
	public boolean getActive() {
		return active;
	}

	public ExportTask5(ExportOptions3 settings, ExportSource source, ProgressPanel progress, boolean append, Path target, String fileName) {
		super(progress);
		// Set before anything else; the rest of the shown class never clears it.
		active = true;
		
		this.settings = settings;
		this.source = source;
		progressPanel = progress;
		// The bar turns orange and shows its percentage text for the time of the export.
		progressPanel.getProgressBar().setForeground(Color.ORANGE);
		progressPanel.getProgressBar().setStringPainted(true);
		this.append = append;
		this.target = target;
		this.fileName = fileName;
		
		// Register the status callback
		PropertyMap propertyMap = new PropertyMap();
		// One property map is made here and passed to every status report; reportStatus does not
		// read it.
		registerCallback(() -> {
			reportStatus(propertyMap);
		});
	}

	@Override
	public Integer doInBackground() {
		try {
			Path finalDestinationPath;
			// Without an explicit target, the export goes to the source's own file.
			if(target == null) {
				finalDestinationPath = source.getFile().toPath();
			} else {
				finalDestinationPath = target;
			}
			source.export(finalDestinationPath, fileName, settings, append, this);
		} catch (Exception ex) {
			Log.exceptionText(ex);
		}
		return null;
	}

	private void reportStatus(PropertyMap propertyMap) {
		// Marks the source with status 1 and writes the prefix and display name to standard error.
		source.setStatus(1);
		System.err.println(STATUS_PREFIX + source.getDisplayName());
	}
}
