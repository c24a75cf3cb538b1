/*
 * Scans directory trees for media files and wraps each accepted file in a Context, filtered by
 * scan mode. Rewrites key/value style entries or a marker line in text files by writing a
 * temporary copy and then swapping it in, keeping the original as a backup. Also formats elapsed
 * nanoseconds as milliseconds and converts images to a channel's color scheme and size. Every
 * logged or displayed string is read by index from the messages table, which the static
 * initializer fills when the class loads.
 */
package unnamed;

import annotations.Nullable;
import app.core.FloatImage;
import app.image.ImageSize;
import imaging.InterpolationMode;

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

public class MediaFiles {

	/**
	 * Shared filter used by collectFiles; accepting directories is what lets the scan descend into
	 * subfolders.
	 */
	public static final FileFilter mediaFilter = new MediaFileFilter();

	/**
	 * Copies the file line by line into a temporary file, replacing the first marker line whose
	 * key (the text before the separator) equals rm case-insensitively. With force, the entry is
	 * inserted before the end-marker line instead. Otherwise it is appended at the end. Returns
	 * true once the files are swapped, and false after showing an error dialog.
	 */
	public static boolean rewriteEntry(File file, String rm, String add, boolean force) {
		boolean found = false;
		String ext = FilenameUtils.getExtension(file.getName());
		String tmpPath = FilenameUtils.removeExtension(file.getAbsolutePath());
		String current;

		String ln5 = MediaFiles.messages[1];

		try {
			FileReader fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);
			FileWriter fw = null;
			PrintWriter pw = null;
			try {
				fw = new FileWriter(tmpPath + MediaFiles.messages[13]);
				pw = new PrintWriter(fw);
			} catch (IOException e) {
				Log.logger.debug(Log.stackTrace(e));
			}

			if (pw != null) {
				for (current = br.readLine(); current != null; current = br.readLine()) {
					// After the first replacement or insertion, the remaining lines are copied
					// unchanged, so at most one entry is written.
					if (found) {
						pw.println(current);
					} else if (current.contains(MediaFiles.messages[8])) {

						String[] arr = current.split(MediaFiles.messages[15]);
						String temp = arr[0];
						if (temp.toUpperCase().equals(rm.toUpperCase())) {
							// replace the existing entry
							found = true;
							pw.println(rm + MediaFiles.messages[12] + add);
							continue;
						}
						pw.println(current);
					} else if (force && current.toUpperCase().equals(ln5)) {
						// insert the entry before the marker line
						pw.println(rm + MediaFiles.messages[18] + add);
						found = true;
						pw.println(ln5);
					} else {
						pw.println(current);
					}
				}
				// no existing entry: append it at the end
				if (!found) {
					pw.println(rm + MediaFiles.messages[18] + add);
				}
			}
			br.close();
			fr.close();

			pw.close();

			// The old backup is deleted, the original is renamed to the backup name, then the
			// temporary file takes the original name; this order keeps both names free for each
			// rename.
			File backup = PathFactory.fileFromString(tmpPath + MediaFiles.messages[9]);

			// remove an old backup
			if (backup.exists()) {
				backup.delete();
			}

			File file2 = PathFactory.fileFromString(tmpPath + "" + ext);
			file2.renameTo(backup);
			File tmpFile = PathFactory.fileFromString(tmpPath + MediaFiles.messages[5]);
			tmpFile.renameTo(file2);

			return true;

		} catch (Exception e) {

			System.err.println(e.getMessage());
			JOptionPane.showMessageDialog(null, e.getMessage(), MediaFiles.messages[3], JOptionPane.ERROR_MESSAGE);
		}
		return false;
	}

	/**
	 * Returns true if the given context has both required flags.
	 * 
	 * @param context Context to check
	 */
	public static boolean hasRequiredFlags(Context context) {
		return context.hasFlag(ChannelKey.FLAG_ONE) && context.hasFlag(ChannelKey.FLAG_TWO);
	}

	public static String formatElapsed(long start, long end) {
		// The nanosecond difference is scaled to milliseconds and truncated; start 0 and end
		// 2,500,000 give 2.
		int i = (int)((end - start) * 1e-6);
		return i + MediaFiles.messages[7];
	}

	public static List<Context> scanFiles(File rootDir) {
		return scanFilesByMode(rootDir, ScanMode.SCAN_ONLY);
	}

	public static List<Context> scanFilesInto(File rootDir, List<Context> pre) {
		return collectFiles(rootDir, pre, ScanMode.SCAN_ONLY);
	}

	public static List<Context> scanFilesByMode(File rootDir, ScanMode mode) {
		return collectFiles(rootDir, null, mode);
	}

	/**
	 * Recurses depth-first, passing the same list down so every subdirectory appends to it. When
	 * initial is given, that same list is returned. A missing or non-directory root is logged and
	 * the list is returned unchanged.
	 */
	public static List<Context> collectFiles(File rootDir, @Nullable List<Context> initial, ScanMode mode) {
		List<Context> list = initial == null ? new ArrayList<>() : initial;
		File[] fileArr = null;

		if (rootDir != null && rootDir.isDirectory()) {
			fileArr = rootDir.listFiles(mediaFilter);
		} else {
			Log.logger.error(MediaFiles.messages[0]);
		}

		if (fileArr == null) {
			Log.logger.error(MediaFiles.messages[11]);
			return list;
		}
		int len = fileArr.length;

		for (int i = 0; i < len; i++) {
			File current = fileArr[i];
			if (current.isDirectory()) {
				// The recursive call mutates list in place, so its return value is not needed.
				collectFiles(current, list, mode);
				continue;
			}

			// plain files only
			Context context = new Context(current.toPath(), null, true);
			if (isAcceptedFor(context, mode)) {
				list.add(context);
			}
		}
		return list;
	}

	// decoded string table
	private static final String[] messages = new String[22];
	static {
		// Runs once at class initialization, so messages is filled before any static method reads
		// it by index.
		String s = "";
		int idx = 0;
		int off = "".length();
		int stop = 45;
		int i = -1;
		int key = 124;
		boolean second = false;

		while (true) {
			i++;
			char[] block = s.substring(i, i + stop).toCharArray();
			int i2 = 0;
			do {
				block[i2] = (char)(block[i2] ^ key ^ ((i2 % 7) == 0 ? 16
						: (i2 % 7) == 1 ? 34
								: (i2 % 7) == 2 ? 22
										: (i2 % 7) == 3 ? 111
												: (i2 % 7) == 4 ? 53
														: (i2 % 7) == 5 ? 26 : 56));
				i2++;
			} while (i2 < block.length);
			MediaFiles.messages[idx++] = new String(block).intern();
			i += stop;
			if (i < off) {
				stop = s.charAt(i);
			} else if (second) {
				break;
			} else {
				// switch to the second encoded block
				s = "";
				off = "".length();
				stop = 26;
				i = -1;
				key = 19;
				second = true;
			}
		}
	}

	/**
	 * Rejects null or unusable contexts. A null or BOTH mode accepts everything else. A UHD
	 * context is rejected only by SCAN_ONLY, and a non-UHD context only by UHD_ONLY; for example,
	 * a UHD context with SCAN_ONLY gives false.
	 */
	public static boolean isAcceptedFor(@Nullable Context ctx, @Nullable ScanMode mode) {
		return ctx != null && ctx.isUsable()
			&& (mode == null || mode == ScanMode.BOTH || (ctx.isUhd() && mode != ScanMode.SCAN_ONLY) || (!ctx.isUhd() && mode != ScanMode.UHD_ONLY));
	}

	/**
	 * Replaces the marker line of the given file with the index and keeps the
	 * original file as a backup.
	 *
	 * @param file  File to rewrite
	 * @param index Index value to write
	 * @return true if the marker was found and the file was replaced
	 */
	public static boolean rewriteWithIndex(Path file, int index) {
		String tmp = FilenameUtils.removeExtension(file.getFileName().toString());
		Path base = file.getParent();
		File tempOutputFile = base.resolve(tmp + MediaFiles.messages[5]).toFile();
		File backupFile = base.resolve(tmp + MediaFiles.messages[21]).toFile();
		String current;
		boolean found = false;

		// Try-with-resources closes both streams before the moves below, so the temporary file is
		// complete when it is moved.
		try (BufferedReader reader = new BufferedReader(new FileReader(file.toFile()));
				PrintWriter writer = new PrintWriter(new FileWriter(tempOutputFile));) {
			while ((current = reader.readLine()) != null) {
				if (current.startsWith(MediaFiles.messages[6])) {
					// A repeated marker line is logged, but it is still replaced, so every marker
					// line receives the index.
					if (found) {
						if (Log.logger != null) {
							Log.logger.error(MediaFiles.messages[17] + file + MediaFiles.messages[4]);
						}
					}
					found = true;
					writer.println(MediaFiles.messages[2] + index);
				} else {
					writer.println(current);
				}
			}

			if (!found) {
				if (Log.logger != null) {
					Log.logger.error(MediaFiles.messages[19] + file + MediaFiles.messages[20]);
				}
				// The original file is left in place whenever no marker line was found.
				return false;
			}
		} catch (Exception e) {
			if (Log.logger != null) {
				Log.logger.error(MediaFiles.messages[14] + file + " " + e.getMessage());
			}
			return false;
		}

		// keep the original as backup and put the new file in its place
		try {
			// The original is moved to the backup name first, overwriting any earlier backup; if
			// the second move fails, the original content survives only under the backup name.
			Files.move(file, backupFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			Files.move(tempOutputFile.toPath(), file, StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			if (Log.logger != null) {
				Log.logger.error(MediaFiles.messages[10] + file + " " + e.getMessage());
			}
		}
		return false;
	}

	public static BufferedImage convertImage(ChannelKey frame, BufferedImage image, ImageFormat format) {
		final ImageSize patchType = frame.getImageSize();
		BufferedImage result;
		// COLOR has no break, so it falls through into the GRAY branch after optional alpha
		// stripping and shares its scaling. Only GRAY is converted to grayscale afterwards.
		switch (frame.getColorScheme()) {
			case COLOR:
				// JPG output has no alpha channel
				if (format == ImageFormat.JPG) {
					image = ImageWriter.stripAlpha(image);
				}
			case GRAY:
				// ORIG keeps the source resolution; any other size scales to its fixed width and
				// height.
				if (patchType == ImageSize.ORIG) {
					result = image;
				} else {
					result = ImageWriter.scale(image, patchType.getWidth(), patchType.getHeight());
				}
				if (frame.getColorScheme() == ColorScheme.GRAY) {
					result = ImageWriter.toGrayscale(result, false);
				}
				break;
			case DEPTH:
				// Resizing is skipped when the size is ORIG or the width already matches.
				if (patchType == ImageSize.ORIG || patchType.getWidth() == image.getWidth()) {
					result = image;
					break;
				}
				FloatImage fp = FloatImage.fromImage(image, InterpolationMode.DEFAULT);

				if (fp != null) {
					// Only the target width is passed to resize, and null is returned if the float
					// conversion yields nothing.
					result = fp.resize(patchType.getWidth(), false).toImage();
				} else {
					result = null;
				}
				break;
			default:
				// An unhandled color scheme is logged and yields null rather than an exception.
				Log.logger.error(MediaFiles.messages[16] + frame);
				return null;
		}
		return result;
	}
}
