package unnamed;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.logging.log4j.Logger;

public class ExportLogTask extends BackgroundTask {
	private final String label =	  		ExportLogTask.STRINGS[7];
	private ExportSource source;
	private Path target = null;
	private static final String[] STRINGS;

	// Decodes the packed message table
	static {
		String[] strings = new String[13];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '\u000b';
		int position = -1;
		int key = 60;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 9;
						break;
					case 1:
						mask = 74;
						break;
					case 2:
						mask = 24;
						break;
					case 3:
						mask = 68;
						break;
					case 4:
						mask = 121;
						break;
					case 5:
						mask = 22;
						break;
					default:
						mask = 78;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < packedLength) {
				segmentLength = packed.charAt(position);
			} else if (!secondPart) {
				packed = "";
				packedLength = packed.length();
				segmentLength = '\u0018';
				position = -1;
				key = 8;
				secondPart = true;
			} else {
				break;
			}
		}
		STRINGS = strings;
	}
	
	public ExportLogTask(ExportSource source, ProgressPanel progress, Path target) {
		super(progress);
		this.source = source;
		progressPanel = progress;
		progressPanel.getProgressBar().setForeground(Color.ORANGE);
		progressPanel.getProgressBar().setStringPainted(true);
		this.target = target;

		// Register the status callback
		PropertyMap propertyMap = new PropertyMap();
		registerCallback(() -> {
			reportStatus(propertyMap);
		});

	}

	@Override
	public Integer doInBackground() {
		Path finalDestinationPath;

		if(target == null) {
			finalDestinationPath = source.getFile().toPath().getParent();
		} else {
			finalDestinationPath = target;
		}

		try {
			this.setProgress(0);
			source.setStatus(1);
			if(source.getType().toString().startsWith(FileType2.E57.toString())) {
				if(source instanceof PageImageFile) {
					PageImageFile pageImageFile = (PageImageFile) source;
		
					String oldFileName = pageImageFile.getFileName();
					String newFileName = oldFileName + STRINGS[10];
					Path newFilePath = finalDestinationPath.resolve(newFileName);
					boolean rename = pageImageFile.getFile().renameTo(newFilePath.toFile());
					if(rename) {
						appendLine(pageImageFile.getDisplayName() + STRINGS[8] + newFileName, finalDestinationPath);
					} else {
						String oldFilePath = pageImageFile.getFile().getAbsolutePath();
						String sourceFilename = pageImageFile.getFileName();
						appendLine(STRINGS[0] + oldFilePath + STRINGS[9] + sourceFilename, finalDestinationPath);
					}
				} else {
					String sourceFilename = source.getDisplayName();
					appendLine(STRINGS[11] + sourceFilename, finalDestinationPath);
				}
			} else {
				String sourceFilename = source.getDisplayName();
				appendLine(STRINGS[2] + sourceFilename, finalDestinationPath);
			}
			this.setProgress(100);
		} catch (Exception e) {
			String sourceFilename = source.getDisplayName();
			appendLine(STRINGS[3] + sourceFilename, finalDestinationPath);
		}
		return null;
	}

	public void appendLine(final String line, Path path) {
		File logFile = path.resolve(STRINGS[4]).toFile();
		try (FileWriter fileWriter = new FileWriter(logFile, true)) {
			PrintWriter printWriter = new PrintWriter(fileWriter);
			printWriter.println(line);
			printWriter.flush();
		} catch(IOException ex) {
			Logger logger = Log.logger;
			logger.error(STRINGS[6] + Log.exceptionText(ex));
		}
	}

	private void logEntry(ExportSource source, String logName, long previousTime, PrintWriter logWriter) {
		long nowTime = Calendar.getInstance().getTimeInMillis();
		Date logTime = new Date(nowTime - previousTime - 3600*1000);
		String timeString = DateFormat.getTimeInstance().format(logTime);
		Log.logger.info(STRINGS[5] + timeString + STRINGS[1] + logName);
		if(logWriter != null) {
			logWriter.println(timeString + "\t");
			logWriter.close();
		}
	}

	public void reportStatus(PropertyMap propertyMap) {
		System.err.println(STRINGS[12] + source.getDisplayName());
	}
}
