/*
 * Converts between three separate images (a colour layer, a greyscale alpha layer and a
 * black-or-white mask) and one ARGB PNG, in both directions. processFolder finds the layer files
 * by name fragments from the string table. mergeLayers folds the mask into the lowest bit of each
 * colour channel and the alpha into the top byte, encodePng encodes the result, and
 * embedDimensions writes the image size into the leading bytes before writeBytes saves it.
 * splitFolder reverses this with restoreHeader, decodeImage, splitLayers and toMask. Timings and
 * progress go to the shared static log whenever it is not null.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JTextArea;

public class AlphaPacker {

	/**
	 * Compared against only the low 24 bits of a mask pixel, so only pure white counts as white
	 * and alpha is ignored.
	 */
	private static final int WHITE_RGB = 0x00FFFFFF;
	/**
	 * Clears bit 0 of red, green and blue at once; for example 0x336699 becomes 0x326698.
	 */
	private static final int RGB_LOW_BIT_MASK = 0x00FEFEFE;
	/**
	 * Its length is the offset from which embedDimensions and restoreHeader copy the payload
	 * unchanged, and restoreHeader writes its contents back at the start.
	 */
	private static final byte[] headerBytes;

	/**
	 * Shared by every instance and by the static helpers; most methods skip logging when it is
	 * null.
	 */
	public static JTextArea log;
	private static final String NEWLINE = "\n";
	/**
	 * Assigned by listSubfolders as the destination of the recursive copy.
	 */
	@SuppressWarnings("unused")
	private Path tempDir;

	/**
	 * Returns null if the read throws, and also when ImageIO finds no reader for the file; the
	 * timing is logged only after a read that did not throw.
	 */
	public BufferedImage loadImage(String path) {
		long timeStamp = System.currentTimeMillis();
		BufferedImage result = null;
		try {
			result = ImageIO.read(new File(path));
			if (log != null) {
				log.append(strings[33] + path + strings[25] + (System.currentTimeMillis() - timeStamp) + strings[36]);
			}
		} catch (IOException e) {
			Log.logger.debug(Log.getStackTrace(e));
		}
		return result;
	}

	/**
	 * Reads the whole file into memory; any exception is logged at debug level and yields null,
	 * which splitFolder passes straight to restoreHeader.
	 */
	public byte[] readBytes(String inputPath) {
		long timeStamp = System.currentTimeMillis();
		byte[] result = null;
		try {
			result = Files.readAllBytes(Paths.get(inputPath));
			if (log != null) {
				log.append(strings[13] + inputPath + strings[7] + (System.currentTimeMillis() - timeStamp) + strings[36]);
			}
		} catch (Exception e) {
			Log.logger.debug(Log.getStackTrace(e));
			result = null;
		}
		return result;
	}

	/**
	 * Always writes PNG through ImageUtil.write, whatever extension the path has.
	 */
	public void saveImage(BufferedImage img, String path) {
		long timeStamp = System.currentTimeMillis();
		ImageUtil.write(img, path, ImageFormat.PNG);
		if (log != null) {
			log.append(strings[30] + path + strings[25] + (System.currentTimeMillis() - timeStamp) + strings[36]);
		}
	}

	/**
	 * A failure is logged at debug level, but the completion message is still appended afterwards.
	 */
	public void writeBytes(byte[] data, String path) {
		long timeStamp = System.currentTimeMillis();
		try {
			FileOutputStream out = new FileOutputStream(path);
			out.write(data);
			out.close();
		} catch (Exception e) {
			Log.logger.debug(Log.getStackTrace(e));
		}
		if (log != null) {
			log.append(strings[23] + path + strings[25] + (System.currentTimeMillis() - timeStamp) + strings[36]);
		}
	}

	public static BufferedImage decodeImage(byte[] data) {
		BufferedImage result = null;
		try {
			result = ImageIO.read(new ByteArrayInputStream(data));
		} catch (IOException e) {
			Log.logger.debug(Log.getStackTrace(e));
		}
		return result;
	}

	/**
	 * Encodes in memory so that processFolder can patch the bytes before they reach disk; returns
	 * null on IOException.
	 */
	public static byte[] encodePng(BufferedImage img) {
		byte[] result = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, ImageFormat.PNG.getFormatName(), out);
			out.flush();
			result = out.toByteArray();
			out.close();
		} catch (IOException e) {
			Log.logger.debug(Log.getStackTrace(e));
		}
		return result;
	}

	/**
	 * Takes height before width, matching the call in processFolder. ByteBuffer is big-endian, so
	 * height 480 (0x000001E0) and width 640 (0x00000280) give bytes 00 00 00 00 01 E0 02 80. The
	 * first two bytes of each value come first, then the last two bytes of each, always height
	 * before width.
	 */
	private byte[] embedDimensions(byte[] result, int height, int width) {
		long timeStamp = System.currentTimeMillis();
		byte[] finished = new byte[result.length];
		byte w1 = ByteBuffer.allocate(4).putInt(width).array()[0];
		byte w2 = ByteBuffer.allocate(4).putInt(width).array()[1];
		byte w3 = ByteBuffer.allocate(4).putInt(width).array()[2];
		byte w4 = ByteBuffer.allocate(4).putInt(width).array()[3];
		byte h1 = ByteBuffer.allocate(4).putInt(height).array()[0];
		byte h2 = ByteBuffer.allocate(4).putInt(height).array()[1];
		byte h3 = ByteBuffer.allocate(4).putInt(height).array()[2];
		byte h4 = ByteBuffer.allocate(4).putInt(height).array()[3];
		finished[0] = h1;
		finished[1] = h2;
		finished[2] = w1;
		finished[3] = w2;
		finished[4] = h3;
		finished[5] = h4;
		finished[6] = w3;
		finished[7] = w4;
		// Everything from headerBytes.length to the end is copied from the PNG, so the output has
		// the same length as the input; bytes below that offset not set above stay zero.
		System.arraycopy(result, headerBytes.length, finished, headerBytes.length,
				result.length - headerBytes.length);
		if (log != null) {
			log.append(strings[2] + (System.currentTimeMillis() - timeStamp) + strings[1]);
		}
		return finished;
	}

	/**
	 * A null array or one shorter than headerBytes throws inside the try, so the caller gets null.
	 */
	private byte[] restoreHeader(byte[] data) {
		long timeStamp = System.currentTimeMillis();
		byte[] finished = null;
		try {
			finished = new byte[data.length];
			System.arraycopy(headerBytes, 0, finished, 0, headerBytes.length);
			System.arraycopy(data, headerBytes.length, finished, headerBytes.length, data.length - headerBytes.length);
			if (log != null) {
				log.append(strings[11] + (System.currentTimeMillis() - timeStamp) + strings[36]);
			}
		} catch (Exception e) {
			Log.logger.debug(Log.getStackTrace(e));
			finished = null;
		}
		return finished;
	}

	/**
	 * Undoes the interleaving of embedDimensions. With bytes 00 00 00 00 01 E0 02 80, byteWidth
	 * collects 00 00 01 E0 (480, the height) and byteHeight collects 00 00 02 80 (640, the width).
	 * So despite the array names, the result is Dimension(640, 480).
	 */
	public Dimension readDimensions(byte[] data) {
		byte[] byteWidth = new byte[4];
		byte[] byteHeight = new byte[4];
		System.arraycopy(data, 0, byteWidth, 0, 2);
		System.arraycopy(data, 2, byteHeight, 0, 2);
		System.arraycopy(data, 4, byteWidth, 2, 2);
		System.arraycopy(data, 6, byteHeight, 2, 2);
		int h = ByteBuffer.allocate(4).put(byteWidth).getInt();
		int w = ByteBuffer.allocate(4).put(byteHeight).getInt();
		return new Dimension(w, h);
	}

	/**
	 * The output size comes from alpha, so color and mask must be at least that large or getRGB
	 * throws. A white mask pixel clears the low bit of all three channels, and any other mask
	 * pixel sets the blue low bit. For colour 0x336699 and alpha byte 0x80, white gives 0x80326698
	 * and non-white gives 0x80336699.
	 */
	private BufferedImage mergeLayers(BufferedImage alpha, BufferedImage color, BufferedImage mask) {

		int height = alpha.getHeight();
		int width = alpha.getWidth();
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		// True when RuntimeGuard.getFlags() returns non-null; in that mode white mask pixels also
		// get bit 0 set.
		boolean dbg = RuntimeGuard.getFlags() != null;

		int x = 0;
		int y = 0;
		int a = 0;
		int rgb = 0x00FFFFFF;

		long timeStamp = System.currentTimeMillis();

		y = 0;
		while (y < height) {
			x = 0;
			while (x < width) {
				rgb = color.getRGB(x, y);
				a = alpha.getRGB(x, y);
				if ((mask.getRGB(x, y) & 0x00FFFFFF) == WHITE_RGB) {
					rgb &= RGB_LOW_BIT_MASK;
					rgb |= (dbg ? 1 : 0);
				} else {
					// Setting one bit is enough, because toMask treats a pixel as white only when
					// all three low bits are zero.
					rgb |= 1;
				}
				rgb &= 0x00FFFFFF;
				// Uses the low byte (blue) of the alpha image's RGB, which for a grey image equals
				// the grey level.
				rgb |= ((a & 0xFF) << 24);
				result.setRGB(x, y, rgb);
				x++;
			}
			y++;
		}

		if (log != null) {
			log.append(strings[34] + (System.currentTimeMillis() - timeStamp) + strings[36]);
		}

		return result;
	}

	/**
	 * The caller must supply color and alpha of the same size as img, and alpha must have a
	 * byte-backed raster, such as TYPE_BYTE_GRAY, or the cast below throws.
	 */
	private void splitLayers(BufferedImage img, BufferedImage color, BufferedImage alpha) {

		int height = img.getHeight();
		int width = img.getWidth();

		int x = 0;
		int y = 0;
		int rgb = 0;
		int a = 0;
		boolean dbg = RuntimeGuard.getFlags() != null;
		byte[] alphaData = null;

		// Alpha bytes are written directly into this backing array at x + y * width, which matches
		// the layout of a freshly created image of that width.
		alphaData = ((DataBufferByte) alpha.getRaster().getDataBuffer()).getData();

		long timeStamp = System.currentTimeMillis();

		y = 0;
		while (y < height) {
			x = 0;
			while (x < width) {
				rgb = img.getRGB(x, y);
				a = (rgb >> 24) & 0xFF;
				// Only the alpha byte is dropped, so the mask bits stay in the low bits of the
				// saved colour layer.
				rgb = (((rgb >> 16) & 0xFF) << 16) | (((rgb >> 8) & 0xFF) << 8) | (rgb & 0xFF);
				color.setRGB(x, y, rgb);
				alphaData[x + (y * width)] = (byte) a;
				x++;
			}
			y++;
		}

		alpha.getRaster().setDataElements(0, 0, width, height, alphaData);

		if (log != null) {
			log.append(strings[12] + (System.currentTimeMillis() - timeStamp) + strings[36]);
		}

	}

	/**
	 * Decodes the PNG bytes again; the TYPE_INT_RGB result starts all black and only pixels whose
	 * three low bits are all zero become white, mirroring mergeLayers.
	 */
	private BufferedImage toMask(byte[] data) {
		boolean dbg = RuntimeGuard.getFlags() != null;
		long timeStamp = System.currentTimeMillis();
		BufferedImage img = AlphaPacker.decodeImage(data);
		BufferedImage result = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);

		int x;
		int y = 0;

		while (y < img.getHeight()) {
			x = 0;
			while (x < img.getWidth()) {
				if ((img.getRGB(x, y) & 0x00010101) == 0) {
					result.setRGB(x, y, 0x00FFFFFF);
				}
				x++;
			}
			y++;
		}

		if (log != null) {
			log.append(strings[37] + (System.currentTimeMillis() - timeStamp) + strings[36]);
		}

		return result;
	}

	/**
	 * Files whose names contain either of the two fragments are kept. When the flag is set, the
	 * failure message is logged even after a successful delete.
	 */
	private void deleteFiles(String path, String[] files) {
		boolean dbg = RuntimeGuard.getFlags() != null;
		int x = 0;
		while (x < files.length) {
			if (!files[x].contains(strings[22])
					&& !files[x].contains(strings[24])) {
				File f = new File(path + "" + files[x]);
				boolean deleted = f.delete();
				if (deleted && log != null)
					log.append(strings[18] + f.getAbsolutePath() + NEWLINE);
				if (!deleted || (dbg && log != null)) {
					if (log != null)
						log.append(strings[20]
								+ f.getAbsolutePath() + NEWLINE);
				}
			}
			x++;
		}

	}

	/**
	 * Runs two passes: the first uses the plain name fragments and the second appends strings[9]
	 * to each. Within a pass, a later matching file replaces an earlier one. The project name is
	 * the colour file's name up to strings[19] plus the suffix.
	 */
	public void processFolder(File parent) {
		String[] files = parent.list();
		boolean dbg = RuntimeGuard.getFlags() != null;
		String path = parent.getAbsolutePath();
		boolean merged = false;
		String ending = "";

		String projectName = "";
		BufferedImage alpha = null;
		BufferedImage final_copy = null;
		BufferedImage color_copy = null;
		BufferedImage mask = null;
		int i;
		int x = 0;
		while (x < 2) {
			ending = x == 1 ? strings[9] : "";
				alpha = null;
				final_copy = null;
				color_copy = null;
				mask = null;
				i = 0;
				while (i < files.length) {
					if (files[i].contains(strings[29] + ending + "")) {
						projectName = files[i].subSequence(0, files[i].indexOf(strings[19] + ending + ""))
								.toString();
						color_copy = loadImage((path + "" + files[i]));
					}
					if (files[i].contains(strings[27] + ending + "")) {
						mask = loadImage((path + "" + files[i]));
					}
					if (files[i].contains(strings[10] + ending + "")) {
						alpha = loadImage((path + "" + files[i]));
					}
					i++;
				}

				// Proceeds when at least one of the three layers was found in this pass.
				if (!(alpha == null && color_copy == null && mask == null)) {

					int height = color_copy.getHeight();
					int width = color_copy.getWidth();

					final_copy = mergeLayers(alpha, color_copy, mask);
					byte[] result = encodePng(final_copy);
					byte[] merged_result = embedDimensions(result, height, width);
					if (merged_result != null) {
						writeBytes(merged_result, path + "" + projectName + ending + strings[6]);
						// In flag mode merged stays false, so the source layers are kept. A later
						// pass only overwrites the flag if it also finds layers.
						merged = !dbg;
					} else {
						merged = false;
					}
				}
			x++;
		}

		if (merged) {
			deleteFiles(path, files);
		}

		if (log != null) {
			log.append(strings[15] + parent + NEWLINE);
		}

	}

	/**
	 * Each file ending in strings[31] is turned back into three PNG layers named from the part
	 * before strings[6].
	 */
	public void splitFolder(File parent) {
		boolean dbg = RuntimeGuard.getFlags() != null;
		String path = parent.getAbsolutePath();
		String[] files = parent.list();

		BufferedImage img = null;
		BufferedImage color_copy = null;
		BufferedImage alpha_copy = null;

		for (int x = 0; x < files.length; x++) {
			if (files[x].endsWith(strings[31])) {

				String projectName = files[x].subSequence(0, files[x].indexOf(strings[6])).toString();

				String outputBase = path + "" + projectName;

				String colorPath = outputBase + strings[4];
				String alphaPath = outputBase + strings[28];
				String maskPath = outputBase + strings[21];

				// The header must be restored before decoding, because embedDimensions overwrote
				// the leading bytes with the size.
				byte[] input = restoreHeader(readBytes(path + "" + files[x]));
				img = decodeImage(input);

				color_copy = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
				alpha_copy = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_BYTE_GRAY);

				splitLayers(img, color_copy, alpha_copy);

				saveImage(color_copy, colorPath);
				saveImage(alpha_copy, alphaPath);
				// Built from the restored bytes rather than from img, so the image is decoded a
				// second time.
				BufferedImage mask = toMask(input);

				saveImage(mask, maskPath);
			}
		}

		if (log != null) {
			log.append(strings[32] + parent + NEWLINE);
		}
	}

	/**
	 * Returns an empty list when no child is named strings[8]. Otherwise it first copies the
	 * strings[35] subtree into tempDir, then collects one File per entry in each non-excluded
	 * subdirectory's strings[14] folder.
	 */
	public ArrayList<File> listSubfolders(File parent) {
		ArrayList<File> result = new ArrayList<File>();
		boolean dbg = RuntimeGuard.getFlags() != null;
		String[] files = parent.list();

		String targetPath = "";

		for (int x = 0; x < files.length; x++) {
			if (files[x].equals(strings[8])) {
				targetPath = parent.getAbsolutePath() + "" + files[x];
			}
		}

		if (!targetPath.equals("")) {

			Path path = Paths.get(targetPath, strings[35]);
			tempDir = Paths.get(targetPath, strings[0]);

			copyRecursive(path.toFile(), tempDir.toFile());

			files = path.toFile().list();
			for (int x = 0; x < files.length; x++) {
				Path child = path.resolve(files[x]);
				if (child.toFile().isDirectory()) {
					if (!child.endsWith(strings[16])) {
						// Joined by string concatenation rather than resolve, so strings[14] must
						// carry its own separator if one is needed.
						Path thisTemp = Paths.get(child + strings[14]);
						String[] list = thisTemp.toFile().list();
						for (int y = 0; y < list.length; y++) {
							Path temp = thisTemp.resolve(list[y] + strings[38]);
							log.append(temp.toString() + NEWLINE);
							result.add(temp.toFile());
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * A directory is created with mkdir, so its parent must already exist, and its children are
	 * copied recursively. In flag mode, execution continues past the recursion into the stream
	 * copy below.
	 */
	public static void copyRecursive(File sourceLocation, File targetLocation) {

		boolean dbg = RuntimeGuard.getFlags() != null;
		try {
			if (!sourceLocation.exists()) {
				if (log != null) {
					log.append(
							strings[17] + sourceLocation.getAbsolutePath() + strings[26]);
				}
				return;
			}

			if (sourceLocation.isDirectory()) {
				if (!targetLocation.exists()) {
					targetLocation.mkdir();
					if (log != null) {
						log.append(strings[5] + sourceLocation + strings[3]
								+ targetLocation + NEWLINE);
					}
				}
				String[] children = sourceLocation.list();
				for (int i = 0; i < children.length; i++) {
					copyRecursive(new File(sourceLocation, children[i]), new File(targetLocation, children[i]));
				}
				if (!dbg) {
					return;
				}
			}

			InputStream in = new FileInputStream(sourceLocation);
			OutputStream out = new FileOutputStream(targetLocation);

			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream, which ends the loop; files are copied in 1024-byte
			// chunks.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			Log.logger.debug(Log.getStackTrace(e));
		}

	}

	/**
	 * Log messages and file-name fragments, indexed directly throughout the class; filled once by
	 * the static block below.
	 */
	private static final String[] strings;

	// Decodes the message table from its XOR-encoded form.
	static {
		String[] decoded = new String[39];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		int chunkLength = 13;
		int index = -1;
		outer: while (true) {
			int key = 48;
			// The pre-increment skips the length character: starting at index -1, the first chunk
			// spans [0, 13), then index becomes 13, charAt(13) gives the next length, and the next
			// chunk starts at 14.
			String chunk = encoded.substring(++index, index + chunkLength);
			int mode = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int j = 0;
				do {
					int salt;
					switch (j % 7) {
					case 0:
						salt = 15;
						break;
					case 1:
						salt = 98;
						break;
					case 2:
						salt = 106;
						break;
					case 3:
						salt = 76;
						break;
					case 4:
						salt = 27;
						break;
					case 5:
						salt = 47;
						break;
					default:
						salt = 118;
						break;
					}
					// Each character is XORed with the key combined with a salt that cycles every
					// seven positions.
					chars[j] = (char) (chars[j] ^ (key ^ salt));
					j++;
				} while (j < chars.length);
				String value = new String(chars).intern();
				switch (mode) {
				case 0:
					decoded[count++] = value;
					if ((index += chunkLength) < length) {
						chunkLength = encoded.charAt(index);
						break;
					}
					// The static fields are assigned only after the second source has been fully
					// decoded, so log starts out as a non-null text area.
					strings = decoded;
					headerBytes = new byte[] {};
					log = new JTextArea();
					break outer;
				default:
					decoded[count++] = value;
					if ((index += chunkLength) < length) {
						chunkLength = encoded.charAt(index);
						continue outer;
					}
					encoded = "";
					length = encoded.length();
					chunkLength = 19;
					index = -1;
					break;
				}
				key = 22;
				chunk = encoded.substring(++index, index + chunkLength);
				mode = 0;
			}
		}
	}

}
