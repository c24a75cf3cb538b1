/*
 * Reads the image named by the first argument, scales an optional overlay image from the third
 * argument to its width, draws that overlay flush with the bottom edge, and writes the result to a
 * path built from strings[1] inside the input's folder. The second argument sets a factor that
 * processImage offsets by 0.5 and applies to either the base image or the overlay, depending on
 * the fourth argument. Every message and name comes from the strings table filled once at class
 * load. main resolves paths and sets up logging, calls processImage, and only then prepares and
 * writes the output file.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;

import lombok.SneakyThrows;

/**
 Command-line tool that adjusts an image, optionally draws an overlay at its bottom edge
 and writes the result into an output folder.
 */
public class ImageComposer {



	private static final String[] strings;

	// decodes the obfuscated message texts
	static {
		String[] decoded = new String[20];
		// The second call starts at the index the first one returns, so both groups fill one array
		// in order without overwriting each other.
		int count = unpack(decoded, 0, "", 11, 95);
		unpack(decoded, count, "", 21, 3);
		strings = decoded;
	}

	// each packed entry is preceded by its length, except the first one
	private static int unpack(String[] target, int count, String packed, int firstLength, int key) {
		// The caller supplies only the first entry's length. Each later length is the single char
		// stored just before its entry, so no entry can be longer than one char value.
		int length = firstLength;
		int pos = 0;
		while (true) {
			target[count++] = decode(packed.substring(pos, pos + length), key);
			pos += length;
			if (pos >= packed.length()) {
				return count;
			}
			length = packed.charAt(pos);
			pos++;
		}
	}

	private static String decode(String text, int key) {
		char[] chars = text.toCharArray();
		int i = 0;
		do {
			// Each char is XORed with the call's key and with a position mask that repeats every 7
			// chars.
			chars[i] ^= key ^ mask(i);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	private static int mask(int index) {
		switch (index % 7) {
			case 0: return 85;
			case 1: return 95;
			case 2: return 98;
			case 3: return 58;
			case 4: return 47;
			case 5: return 60;
			default: return 19;
		}
	}

	@SneakyThrows
	public static void main(String[] args) {
		if (args.length < 2) {
			System.err.println(strings[13]);
			System.err.println(strings[0]);
			return;
		}

		Path workingPath = Paths.get(System.getProperty(strings[5]));

		Path inPath = Paths.get(args[0]);
		Path fileName = inPath.getFileName();
		// A bare file name has no parent, so the path from the system property read above stays
		// the working path.
		if (inPath.getParent() != null) {
			workingPath = inPath.getParent();
		}
		// Logging is configured here, before the first use of Log.logger.
		Log.configure(workingPath.resolve(strings[2]));

		Path inFile = workingPath.resolve(fileName);
		if (inFile == null) {
			Log.logger.error(strings[11] + inFile);
		}

		Path outFile = workingPath.resolve(strings[1]).resolve(fileName);
		double alphaMult = Float.parseFloat(args[1].replace("", ""));
		BufferedImage bgLayer = null;

		if (args.length >= 3) {
			Path bgPath = Paths.get(args[2]);
			bgLayer = ImageUtil.readImage(bgPath);

			// A path that fails to read as given is tried again relative to the working path. If
			// both attempts fail, bgLayer stays null and processImage skips the overlay.
			if (bgLayer == null) {
				bgLayer = ImageUtil.readImage(workingPath.resolve(bgPath));
				if (bgLayer == null) {
					Log.logger.error(strings[14] + bgPath);
				}
			}
		}

		boolean invert = false;
		if (args.length == 4) {
			// invert is turned on only when there are exactly four arguments and the last one
			// matches strings[4].
			invert = strings[4].equals(args[3]);
		}

		BufferedImage image = processImage(inFile, outFile, alphaMult, bgLayer, invert);
		try {
			// If the output file cannot be prepared, nothing is written.
			if (!FileUtils2.prepareFile(outFile)) {
				Log.logger.error(strings[12] + outFile);
				Log.logger.error(strings[9]);
				return;
			}
			else {
				Log.logger.info(String.format(strings[17], outFile));
				ImageUtil.writeImage(image, outFile.toFile(), ImageFormat.fromFile(outFile.toFile()));
				Log.logger.info(strings[18] + outFile.toString());
			}
		}
		catch (Exception t) {
			Log.logger.error(strings[16] + outFile);
			Log.logger.error(strings[9]);
		}
	}

	/**
	 Performs image composition.
	 */
	public static BufferedImage processImage(Path inPath, Path outPath, double alphaMult, BufferedImage overlay, boolean invert) {
		Log.logger.info(String.format(strings[7], inPath));
		int[] nInputLength = MainWindow8.getInputLengths();
		BufferedImage img = ImageUtil.readImage(inPath);

		Log.logger.info(strings[8]);
		// In normal mode the base image gets alphaMult - 0.5. With invert the base is left alone
		// and the overlay gets 0.5 - alphaMult. For example, alphaMult 0.8 gives 0.3 to the base,
		// or -0.3 to the overlay.
		if (!invert) {
			Log.logger.info(String.format(strings[10], alphaMult * 100));
			img = ImageUtil.applyAlpha(img, alphaMult - 0.5);
		}

		Log.logger.info(strings[6]);
		if (overlay != null) {
			if (overlay.getWidth() != img.getWidth()) {
				// For a 1000-wide image and a 500x200 overlay, scale is 2.0 and the overlay
				// becomes 1000x400. The int cast truncates any fractional height.
				float scale = (float) img.getWidth() / overlay.getWidth();
				overlay = ImageUtil.resize(overlay, img.getWidth(), (int)(overlay.getHeight() * scale));
			}

			if (invert) {
				Log.logger.info(String.format(strings[19], (0.5 - alphaMult) * 100));
				overlay = ImageUtil.applyAlpha(overlay, 0.5 - alphaMult);
				if (nInputLength == null) {
					Log.logger.info(strings[3]);
				}
			}
			else {
				Log.logger.info(strings[3]);
			}
			// The y offset lines up the overlay's bottom edge with the image's bottom edge. An
			// overlay taller than the image starts above the top edge.
			img.createGraphics().drawImage(overlay, 0, img.getHeight() - overlay.getHeight(), null);
			Log.logger.info(strings[15]);
		}

		return img;
	}
}
