package unnamed;

import annotations.Nullable;
import app.image.ExportMode;
import app.image.Grid;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.commons.io.FilenameUtils;

public class MediaFileUtils {

	public static boolean replaceLinesInFile(File file, String keyTrack, String newValue, boolean insertAtMarker) {
		try {
			String line = "";
			boolean keyWritten = false;
			String extension = FilenameUtils.getExtension(file.getName());
			String filePath = FilenameUtils.removeExtension(file.getAbsolutePath());
			String markerLine = strings[19];
			
			FileReader fileReader = new FileReader(file);
			BufferedReader reader = new BufferedReader(fileReader);
			PrintWriter writer = null;
			
			try {
				writer = new PrintWriter(new FileWriter(filePath + strings[5]));
			} catch (IOException e) {
				Log.logger.debug(Log.describe(e));
			}
			
			if (writer != null) {
				line = reader.readLine();
				while (line != null) {
					if (keyWritten) {
						writer.println(line);
					} else if (line.contains(strings[6])) {
						String[] items = line.split(strings[0]);
						if (items[0].toUpperCase().equals(keyTrack.toUpperCase())) {
							keyWritten = true;
							writer.println(keyTrack + strings[2] + newValue);
						} else {
							writer.println(line);
						}
					} else if (insertAtMarker && line.toUpperCase().equals(markerLine)) {
						writer.println(keyTrack + strings[11] + newValue);
						keyWritten = true;
						writer.println(markerLine);
					} else {
						writer.println(line);
					}
					line = reader.readLine();
				}
				// key was not found in the file: append it at the end
				if (!keyWritten) {
					writer.println(keyTrack + strings[11] + newValue);
				}
			}
			
			reader.close();
			reader = null;
			fileReader.close();
			
			writer.close();
			writer = null;
			
			File oldFile = FileHelper.toFile(filePath + strings[9]);
			if (oldFile.exists()) {
				oldFile.delete();
			}
			File originalFile = FileHelper.toFile(filePath + "" + extension);
			originalFile.renameTo(oldFile);
			FileHelper.toFile(filePath + strings[5]).renameTo(originalFile);
			
			return true;
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
			JOptionPane.showMessageDialog(null, ex.getMessage(), strings[16], JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
	}
	
	public static boolean isComplete(FileEntry entry) {
		return (entry.hasOutput(ExportJob.PRIMARY_OUTPUT) && entry.hasOutput(ExportJob.SECONDARY_OUTPUT));
	}
	
	public static BufferedImage prepareImage(ExportJob params, BufferedImage depth, ImageFormat format) {
		BufferedImage ret = null;
		CameraMode displace = params.getCameraMode();
		switch (params.getColorMode()) {
			case GRAY:
				if (displace == CameraMode.ORIG) {
					ret = depth;
				} else {
					ret = ImageUtil.resize(depth, displace.getResizeWidth(), displace.getResizeHeight());
				}
				if (params.getColorMode() == ColorMode.GRAY) {
					ret = ImageUtil.toGray(ret, false);
				}
				break;
			case COLOR:
				if (format == ImageFormat.JPG) {
					depth = ImageUtil.prepareForJpg(depth);
				}
				if (displace == CameraMode.ORIG) {
					ret = depth;
				} else {
					ret = ImageUtil.resize(depth, displace.getResizeWidth(), displace.getResizeHeight());
				}
				break;
			case DEPTH:
				if (displace == CameraMode.ORIG || displace.getWidth() == depth.getWidth()) {
					ret = depth;
				} else {
					final Grid grid = Grid.fromImage(depth, ExportMode.DEPTH);
					ret = (grid == null ? null : grid.scaled(displace.getWidth(), false).toImage());
				}
				break;
			default:
				Log.logger.error(strings[14] + params);
				return null;
		}
		return ret;
	}
	
	public static String formatElapsed(long startNano, long endNano) {
		final int seconds = (int) ((endNano - startNano) * 0.000001);
		return seconds + strings[10];
	}
	
	public static final FileFilter mediaFilter;
	
	public static List<FileEntry> scanFiles(File directory, ScaleMode scaleMode) {
		return scanFiles(directory, null, scaleMode);
	}
	
	public static List<FileEntry> scanFiles(File directory) {
		return scanFiles(directory, ScaleMode.SCAN_ONLY);
	}
	
	public static List<FileEntry> scanFiles(File directory, List<FileEntry> files) {
		return scanFiles(directory, files, ScaleMode.SCAN_ONLY);
	}
	
	public static List<FileEntry> scanFiles(File directory, @Nullable List<FileEntry> files, ScaleMode scaleMode) {
		if (files == null) {
			files = new ArrayList<FileEntry>();
		}
		File[] findFiles = null;
		if (directory != null && directory.isDirectory()) {
			findFiles = directory.listFiles(mediaFilter);
		} else {
			Log.logger.error(strings[15]);
		}
		if (findFiles == null) {
			Log.logger.error(strings[13]);
			return files;
		}
		for (File file : findFiles) {
			if (file.isDirectory()) {
				scanFiles(file, files, scaleMode);
			} else {
				final FileEntry entry = new FileEntry(file.toPath(), null, true);
				if (accepts(entry, scaleMode)) {
					files.add(entry);
				}
			}
		}
		return files;
	}
	
	/**
	 * Writes a copy of the file in which every line starting with the marker is
	 * replaced by a line carrying the given id, then swaps the copy in and keeps
	 * the original next to it.
	 * 
	 * @param srtFile file to process
	 * @param languageId id written into the replaced lines
	 * @return false if no marked line was found or on error
	 */
	public static boolean processSubtitleFile(Path srtFile, int languageId) {
		String processedLine = "";
		String inputFileName = FilenameUtils.removeExtension(srtFile.getFileName().toString());
		
		Path parent = srtFile.getParent();
		
		File processedSrtFile = parent.resolve(inputFileName + strings[8]).toFile();
		File backupSrtFile = parent.resolve(inputFileName + strings[4]).toFile();
		
		boolean success = false;
		try (BufferedReader reader = new BufferedReader(new FileReader(srtFile.toFile())); PrintWriter writer = new PrintWriter(new FileWriter(processedSrtFile))) {
			
			while ((processedLine = reader.readLine()) != null) {
				if (processedLine.startsWith(strings[20])) {
					if (success) {
						// marker found more than once
						if (Log.logger != null) {
							Log.logger.error(strings[17] + srtFile + strings[7]);
						}
					} else {
						success = true;
					}
					writer.println(strings[21] + languageId);
				} else {
					writer.println(processedLine);
				}
			}
			
			if (!success) {
				if (Log.logger != null) {
					Log.logger.error(strings[3] + srtFile + strings[12]);
				}
				return false;
			}
		} catch (Exception e) {
			if (Log.logger != null) {
				Log.logger.error(strings[1] + srtFile + " " + e.getMessage());
			}
			return false;
		}
		
		try {
			
			Files.move(srtFile, backupSrtFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			Files.move(processedSrtFile.toPath(), srtFile, StandardCopyOption.REPLACE_EXISTING);
			
		} catch (IOException e) {
			if (Log.logger != null) {
				Log.logger.error(strings[18] + srtFile + " " + e.getMessage());
			}
			return false;
		}
		
		return true;
	}
	
	public static boolean accepts(@Nullable FileEntry file, @Nullable ScaleMode scaleMode) {
		return (file != null && file.isValid() && (scaleMode == null || scaleMode == ScaleMode.BOTH || (file.isUhd() && scaleMode != ScaleMode.SCAN_ONLY) || (!file.isUhd() && scaleMode != ScaleMode.UHD_ONLY)));
	}
	
	private static final String[] strings;
	
	static {
		String[] decoded = new String[22];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		char partLength = 2;
		int pos = -1;
		decode: while (true) {
			int key = 39;
			String part = source.substring(++pos, pos + partLength);
			int stage = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int i = 0;
				do {
					chars[i] = (char) (chars[i] ^ (key ^ xorKey(i % 7)));
					i++;
				} while (i < chars.length);
				String value = new String(chars).intern();
				if (stage == 0) {
					decoded[count++] = value;
					if ((pos += partLength) >= sourceLength) {
						strings = decoded;
						mediaFilter = new MediaFileFilter();
						break decode;
					}
					partLength = source.charAt(pos);
				} else {
					decoded[count++] = value;
					if ((pos += partLength) < sourceLength) {
						partLength = source.charAt(pos);
						continue decode;
					}
					// switch to the second encoded block
					source = "";
					sourceLength = source.length();
					partLength = 4;
					pos = -1;
				}
				key = 51;
				part = source.substring(++pos, pos + partLength);
				stage = 0;
			}
		}
	}
	
	private static char xorKey(int index) {
		switch (index % 7) {
			case 0:
				return ' ';
			case 1:
				return '!';
			case 2:
				return '\u0003';
			case 3:
				return '&';
			case 4:
				return '\u001b';
			case 5:
				return '\u001f';
			default:
				return '_';
		}
	}

}
