package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.util.Arrays;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Vector3d;

import geometry.Transform;

/**
 * Program takes 2 or 3 arguments: the first, the original matrix text file,
 * the second, the matrix text file that is to be converted, and an optional
 * third argument that is the output directory. If no output directory is
 * provided, a default directory beside the original file is used. The output
 * file will get the name of the original matrix text file. If the output
 * directory does not exist, it is created; if that fails, the program stops
 * with an error.
 */
public class MatrixFileConverter {
	/**
	 * Creates a new instance of this object.
	 * 
	 * @param originalPath
	 *            the pre-existing (original) transform file
	 * @param inputPath
	 *            the transform matrix data file to read
	 * @param outputDirectory
	 *            the full path of the output file
	 */
	public MatrixFileConverter(Path originalPath, Path inputPath,
			Path outputDirectory) {
		this.originalPath = originalPath;
		this.inputPath = inputPath;
		this.outputPath = outputDirectory;
	}

	/**
	 * Main method.
	 * 
	 * @param args
	 *            the arguments
	 */
	public static void main(String[] args) {
		int[] flags = ArrayUtil.currentFlags();
		System.out.println(messages[8]);
		InputStream systemInput = System.in;
		boolean exceptionDuringExecution = false;
		Path originalFilePath = null;
		Path inputFilePath = null;
		Path outputFilePath = null;
		Path outputDir = null;
		try {
			String outputDirName = "";
			String infileName = "";
			// the default destination for the output file, if none is provided
			String defaultMatrixFileOutputDirectory = messages[20];
			if (args.length >= 2) {
				infileName = args[0];
				outputDirName = args[1];
				System.out.print(messages[3] + infileName + " " + outputDirName);

				originalFilePath = Paths.get(infileName);
				inputFilePath = Paths.get(outputDirName);
				if (args.length >= 3) {
					outputDir = Paths.get(args[2]);
					System.out.print(" " + args[2]);
				}
			} else {
				// invalid command line argument count
				System.out.println(messages[5]);
				exit(systemInput, true);
			}
			if (!inputFilePath.toFile().exists()) {
				System.out.println(messages[14] + inputFilePath);
				exit(systemInput, true);
			}
			if (!originalFilePath.toFile().exists()) {
				System.out.println(messages[17] + originalFilePath);
				exit(systemInput, true);
			}
			// the name portion of the old transformation matrix file will get
			// used as the name of the new
			// matrix file
			Path targetFileName = originalFilePath.getFileName();

			// determine the destination directory of the transforms
			if (outputDir == null) {
				outputDir = Paths.get(originalFilePath.getParent().toString(),
						defaultMatrixFileOutputDirectory);
			}
			outputFilePath = Paths.get(outputDir.toString(),
					targetFileName.toString());
			// create the output directory if it's necessary
			if (!(outputDir.toFile().exists() || outputDir.toFile().mkdirs())) {
				System.out.println(messages[18] + outputDir);
				exceptionDuringExecution = true;
			}
			if (!exceptionDuringExecution) {
				// do the conversion
				MatrixFileConverter converter = new MatrixFileConverter(
						originalFilePath, inputFilePath, outputFilePath);
				converter.convert();
				Numbers.processPath(originalFilePath, false);
				Numbers.processPath(outputFilePath, false);
			}
		} catch (Exception ex) {
			exceptionDuringExecution = true;
			System.err.println(messages[15] + ex.getMessage()
					+ messages[19] + Arrays.toString(ex.getStackTrace()));
		}
		if (!exceptionDuringExecution) {
			System.out.println(messages[1] + outputFilePath);
		}
		if (exceptionDuringExecution || flags == null) {
			System.out.println(messages[13]);
		}
		exit(systemInput, exceptionDuringExecution);
	}

	/**
	 * Exits the program. If it stopped for an abnormal reason, the user is
	 * prompted through the system input first and the exit status is 1;
	 * otherwise the exit status is 0.
	 * 
	 * @param systemInput
	 *            a reference to the system input object
	 * @param exceptionDuringExecution
	 *            whether or not the program stopped for an abnormal reason
	 */
	private static void exit(InputStream systemInput,
			boolean exceptionDuringExecution) {
		if (exceptionDuringExecution) {
			ProcessRunner.pause(systemInput, messages[6]);
			System.exit(1);
		}
		System.exit(0);
	}

	/**
	 * Does the conversion.
	 */
	private void convert() {
		Transform converted;
		try {
			converted = readMatrixFile(inputPath.toFile());
			// copy the original file to its final destination, if that
			// destination is different than the original
			// file
			try {
				if (!outputPath.equals(originalPath)) {
					Files.copy(originalPath, outputPath,
							StandardCopyOption.REPLACE_EXISTING);
				}
			} catch (IOException ex) {
				throw ex;
			}
			new XmlTransformWriter(outputPath).saveTransform(converted);

		} catch (IOException | ParseException ex) {
			Log.logger.error(messages[12]);
			Log.logger.error(Log.describe(ex));
		}
	}

	/**
	 * Reads the argument transformation matrix text file. The read matrix is
	 * returned.
	 * 
	 * @param matrixTextFile
	 *            the transformation matrix text file
	 * @return the new Transform
	 * @throws FileNotFoundException
	 *             the exception thrown if the argument file isn't found
	 * @throws IOException
	 *             the exception thrown by IO functions called from within this
	 *             method
	 */
	private static Transform readMatrixFile(File matrixTextFile)
			throws ParseException, FileNotFoundException, IOException {
		try (InputStream inputStream = new BufferedInputStream(
				new FileInputStream(matrixTextFile))) {
			inputStream.mark(4);
			byte[] bom = new byte[4];
			inputStream.read(bom);
			// where possible, automatically determine the codec based on the
			// BOM
			int numberOfBOMBytesIgnored = 0;
			Charset encoding = Charset.forName(messages[7]);
			// EF BB BF is the optional BOM for UTF-8 text.
			if (bom[0] == (byte) 0xef && bom[1] == (byte) 0xbb
					&& bom[2] == (byte) 0xbf) {
				System.out.println(messages[9]);
				numberOfBOMBytesIgnored = 3;
			// FE FF is the BOM for UTF-16BE.
			} else if (bom[0] == (byte) 0xfe && bom[1] == (byte) 0xff) {
				System.out.println(messages[10]);
				numberOfBOMBytesIgnored = 1;
				encoding = Charset.forName(messages[4]);
			// FF FE is the BOM for UTF-16LE.
			} else if (bom[0] == (byte) 0xff && bom[1] == (byte) 0xfe) {
				System.out.println(messages[11]);
				numberOfBOMBytesIgnored = 1;
				encoding = Charset.forName(messages[0]);
			}
			inputStream.reset();
			// read the file as text
			BufferedReader file = new BufferedReader(new InputStreamReader(
					inputStream, encoding));
			if (numberOfBOMBytesIgnored > 0) {
				// skip the byte order mark
				file.skip(numberOfBOMBytesIgnored);
			}
			String firstLine = readNonBlankLine(file);
			String[] split = firstLine.split(" ");
			if (split.length != 3) {
				throw new IOException(messages[2] + firstLine);
			}
			Vector3d translation = new Vector3d(
					FloatParser.parse(split[0]).doubleValue(),
					FloatParser.parse(split[1]).doubleValue(),
					FloatParser.parse(split[2]).doubleValue());
			final double mmToMetersConversionFactor = 0.001f;
			translation.scale(mmToMetersConversionFactor);
			String line = readNonBlankLine(file);
			split = line.split(" ");
			if (split.length != 3) {
				throw new IOException(messages[16] + line);
			}
			Vector3d axis = new Vector3d(FloatParser.parse(split[0])
					.doubleValue(), FloatParser.parse(split[1]).doubleValue(),
					FloatParser.parse(split[2]).doubleValue());
			double angle = FloatParser.parse(
					readNonBlankLine(file)).doubleValue();
			AxisAngle4d axisAngle = new AxisAngle4d(axis, angle);
			Matrix3d rotation = new Matrix3d();
			rotation.set(axisAngle);
			Transform converted = new Transform();
			converted.set(rotation);
			converted.setTranslation(translation);
			return converted;
		}
	}

	/**
	 * Reads a non blank line.
	 * 
	 * @param file
	 *            the file
	 * @return the non blank line
	 * @throws IOException
	 *             the exception thrown by IO function called from within this
	 *             method
	 */
	private static String readNonBlankLine(BufferedReader file)
			throws IOException {
		String firstLine;
		do {
			firstLine = file.readLine().trim();
		} while (CollectionUtil.isEmpty(firstLine) ||
				firstLine.startsWith(""));
		return firstLine;
	}

	/**
	 * The original matrix text file.
	 */
	private Path originalPath;
	/**
	 * the new, replacing, matrix text file
	 */
	private Path inputPath;
	/**
	 * A full, rather than just the directory, output path, containing the name
	 * of the new file.
	 */
	private Path outputPath;
	private static final String[] messages;
	static {
		// decodes the message table
		String[] result = new String[21];
		int index = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char chunkLength = '\b';
		int position = -1;
		decode: while (true) {
			int key = 85;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int pass = -1;
			while (true) {
				int currentPass = pass;
				int passCopy = pass;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int charIndex = 0;
				int limit = charCount;
				char[] buffer = chars;
				int mask = key;
				int finished;
				if (charCount <= 1) {
					finished = 0;
				} else {
					finished = 1;
				}
				while (true) {
					if (finished != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int maskCopy = mask;
						limit = limitCopy;
						if (limitCopy <= charIndex) {
							String decoded = new String(buffer).intern();
							int remaining = limit;
							switch (currentPass) {
							case 0:
								result[index++] = decoded;
								if ((position += chunkLength) < encodedLength) {
									chunkLength = encoded.charAt(position);
									break;
								}
								messages = result;
								break decode;
							default:
								result[index++] = decoded;
								if ((position += chunkLength) < encodedLength) {
									chunkLength = encoded.charAt(position);
									continue decode;
								}
								encoded = "";
								encodedLength = "".length();
								chunkLength = '\u0002';
								position = -1;
								break;
							}
							key = 75;
							position++;
							chunk = encoded.substring(position, position + chunkLength);
							pass = 0;
							break;
						}
						finished = 0;
						continue;
					}
					int keyValue = mask;
					char[] target = buffer;
					int targetIndex = charIndex;
					while (true) {
						char[] targetChars = target;
						int slot = targetIndex;
						int keyPart = keyValue;
						char current = target[targetIndex];
						int salt;
						switch (charIndex % 7) {
						case 0:
							salt = 36;
							break;
						case 1:
							salt = 58;
							break;
						case 2:
							salt = 115;
							break;
						case 3:
							salt = 119;
							break;
						case 4:
							salt = 104;
							break;
						case 5:
							salt = 9;
							break;
						default:
							salt = 119;
							break;
						}
						targetChars[slot] = (char) (current ^ (keyPart ^ salt));
						charIndex++;
						if (mask != 0) {
							finished = 1;
							break;
						}
						keyValue = mask;
						target = buffer;
						targetIndex = mask;
					}
				}
			}
		}
	}
}
