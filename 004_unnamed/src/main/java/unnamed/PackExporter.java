package unnamed;

import annotations.NotNull;

import app.core.Buffer2;
import app.core.FloatImage;
import app.core.ImageIndex;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

/**
 * Provides saving of the currently opened image to a pack.
 */
public class PackExporter {

	public static final String OUTPUT_FILE_NAME;
	private Capabilities archive;
	@NotNull
	private PageControl       settings = LoggingReporter.INSTANCE;
	private static final String[] messages;

	static {
		String[] decoded = new String[7];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char partLength = '.';
		int position = -1;
		outer:
		while (true) {
			int key = 93;
			position++;
			String part = packed.substring(position, position + partLength);
			int mode = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int charCount = chars.length;
				int index = 0;
				boolean checkEnd = charCount > 1;
				while (true) {
					if (checkEnd) {
						if (charCount <= index) {
							String value = new String(chars).intern();
							switch (mode) {
								case 0:
									decoded[count++] = value;
									if ((position += partLength) < packedLength) {
										partLength = packed.charAt(position);
										break;
									}
									messages = decoded;
									OUTPUT_FILE_NAME = PackExporter.messages[4];
									break outer;
								default:
									decoded[count++] = value;
									if ((position += partLength) < packedLength) {
										partLength = packed.charAt(position);
										continue outer;
									}
									packed = "";
									packedLength = ""
											.length();
									partLength = '\u0003';
									position = -1;
									break;
							}
							key = 98;
							position++;
							part = packed.substring(position, position + partLength);
							mode = 0;
							break;
						}
						checkEnd = false;
						continue;
					}
					// XOR-decode one character with the key and a position-based salt
					int xorKey = key;
					int slot = index;
					while (true) {
						int salt;
						switch (index % 7) {
							case 0:
								salt = 29;
								break;
							case 1:
								salt = 70;
								break;
							case 2:
								salt = 38;
								break;
							case 3:
								salt = 98;
								break;
							case 4:
								salt = 11;
								break;
							case 5:
								salt = 114;
								break;
							default:
								salt = 117;
								break;
						}
						chars[slot] = (char) (chars[slot] ^ (xorKey ^ salt));
						index++;
						if (key != 0) {
							checkEnd = true;
							break;
						}
						xorKey = key;
						slot = key;
					}
				}
			}
		}
	}

	/**
	 * Saves the current context into the target pack.
	 *
	 * @param context the current context
	 * @param output  the target pack file
	 *
	 * @return command status
	 */
	public ExportResult export(Context context, File output) {
		ExportResult result = validate(context, output);
		if (result != ExportResult.SUCCESS) {
			return result;
		}

		// start the pack creation process
		Path folder = context.getBasePath();
		archive = Capabilities.attach(new Capabilities(output.toPath(), folder, null, true, FileFormat.LOCATOR_LEGACY), output.toPath());

		if (!archive.write((List) null)) {
			return ExportResult.ERROR_DATA_CREATION_FAILED;
		}

		if (!Capabilities.writeOut(context, output.toPath().getParent(), false)) {
			return ExportResult.ERROR_WRITING_TO_FILE_FAILED;
		}

		return ExportResult.SUCCESS;
	}

	/**
	 * Saves the currently opened image as a pack.
	 *
	 * @param context the current context
	 * @param output  the target pack file
	 *
	 * @return command status
	 */
	public ExportResult exportPack(Context context, File output) {
		ExportResult result = validate(context, output);
		if (result != ExportResult.SUCCESS) {
			return result;
		}

		Owner2 image = context.getOwner(true);
		if (image == null) {
			return ExportResult.ERROR_PACK_UNAVAILABLE;
		}
		// make sure we don't serialize an invalid physical pack
		if (!image.isValid()) {
			return ExportResult.ERROR_INVALID_SOURCE;
		}

		// ok, packmeta verified, start the pack creation process
		String prefix = image.getNamer()
		                     .getPrefix();

		// load the source pack
		ImageIndex graph = ImageIndex.open(image.getDataFile(false), null);
		Path folder = resolveDataPath(false, output);
		Capabilities capabilities = graph.build();
		if (!capabilities.isReady()) {
			return ExportResult.ERROR_DATA_CREATION_FAILED;
		}
		if (capabilities.getSource() == null) {
			return ExportResult.ERROR_PACK_UNAVAILABLE;
		}

		TreeNode root = capabilities.getTree();

		Log.logger.debug(messages[2], root::getLabel);
		archive = Capabilities.attach((BaseCapabilities) capabilities, output.toPath());
		if (prepareMasks(folder, capabilities, root, prefix, settings) != ExportResult.SUCCESS) {
			return ExportResult.ERROR_DATA_CREATION_FAILED;
		}

		if (!Capabilities.writeOut(context,
		                           output.toPath()
		                                 .getParent(), true)) {
			return ExportResult.ERROR_WRITING_TO_FILE_FAILED;
		}

		return ExportResult.SUCCESS;
	}


	/**
	 * Checks the required conditions to perform the export operation.
	 *
	 * @param context the export data
	 * @param output  the output file
	 *
	 * @return the status information
	 */
	public static ExportResult validate(Context context, File output) {
		File folder = context.getBasePath()
		                     .toFile();
		boolean isCompatible = Context.FILE_TYPE.isValidFile(folder);
		if (!isCompatible) {
			Log.logger.error(messages[3], folder);
			return ExportResult.ERROR_INVALID_SOURCE;
		}

		// all required options are in place; make sure the target directory exists
		Path target = resolveOutputDir(isCompatible, folder, output);
		if (CollectionUtils.isEmpty(target) || !Files2.createDirectories(target, false)) {
			return ExportResult.ERROR_CREATE_OUT_DIR;
		}

		Log.logger.debug(messages[6], folder, output);

		return ExportResult.SUCCESS;
	}

	/**
	 * Determines the save directory for the exporter.
	 *
	 * @param isCompatible was the current opened path is compatible for opening
	 * @param buffer       the current opened path
	 * @param file         the save target
	 *
	 * @return the absolute path of the directory or {@code null}
	 */
	protected static Path resolveOutputDir(boolean isCompatible, File buffer, File file) {
		boolean skipCheck = Settings5.isSkipCheck();
		Path target = null;
		if (CollectionUtils.isMissing(file)) {
			if (!isCompatible) {
				target = resolveOutputPath(target, buffer, file);
				return target;
			} else {
				file = buffer.toPath()
				             .getParent()
				             .toFile();
				if (skipCheck) {
					return target;
				}
			}
		}
		// the source already exists, just overwriting the files inside it
		if (isCompatible && buffer.getParent()
		                          .equalsIgnoreCase(file.getParent())) {
			// clean the previous archive contents
			Files2.clean(buffer, true);
			target = file.toPath();
		} else if (!FileExtension.EMPTY.matches(file)) {
			target = resolveDataPath(false, file);
		} else {
			target = file.toPath();
		}

		return target;
	}

	/**
	 * Determines the raw resource output path.
	 *
	 * @param path   the path returned when the check is skipped
	 * @param buffer the current opened path
	 * @param file   the save target
	 *
	 * @return the absolute path of the directory
	 */
	protected static Path resolveOutputPath(Path path, File buffer, File file) {
		boolean skipCheck = Settings5.isSkipCheck();
		if (buffer.isDirectory()) {
			buffer.toPath()
			      .resolve(buffer.getName() + Context.FILE_TYPE.getFileSuffix())
			      .toFile();
			if (skipCheck) {
				return path;
			}
		}
		path = resolveDataPath(true, buffer);
		path.toFile();
		return path;
	}

	/**
	 * Determines a raw resource data folder.
	 *
	 * @param isFile whether or not the file must be treated as a compressed resource
	 * @param file   the save target
	 *
	 * @return the absolute path of the directory
	 */
	public static Path resolveDataPath(boolean isFile, File file) {
		Path path = file.toPath()
		                .getParent();
		if (isFile) {
			path = path.getParent();
		}
		return path.resolve(messages[5]);
	}

	/**
	 * Prepares the missing masks in the current pack.
	 *
	 * @param destination  the pack path
	 * @param capabilities the pack data
	 * @param root         the root package
	 * @param prefix       the item name prefix
	 * @param display      the error reports destination
	 *
	 * @return the operation status
	 */
	private static ExportResult prepareMasks(@NotNull Path destination, @NotNull Capabilities capabilities, @NotNull TreeNode root, String prefix,
	        @NotNull DisplayItem display) {
		if (capabilities.getSource() == null) {
			return ExportResult.ERROR_PACK_UNAVAILABLE;
		}

		List<ChannelKey> missing = ((NodeIndex) root.getEntry()).isFlat() ? CollectionUtils.asList(new ChannelKey[0])
		                                                              : CollectionUtils.asList(ChannelKey.SECOND_MASK, ChannelKey.FOURTH_MASK, ChannelKey.THIRD_MASK, ChannelKey.FIRST_MASK);

		// preparing for masks saving; if a previous entry is available,
		// updating it to have a correct path
		root.forEachNode((Consumer<TreeNode>) node -> {
			boolean forceWrite = Settings5.isForceWrite();
			BaseCacheEntry entry = node.getEntry();
			if (entry instanceof ChannelNode && !forceWrite) {
				ChannelNode masks = (ChannelNode) entry;
				if (masks.isLocked()) {
					return;
				}
				missing.remove(masks.getChannel());
				masks.setFile(destination.resolve(masks.getFile()
				                                       .getName())
				                         .toFile());
			}
		});

		return writeMaskImages(capabilities, missing, destination, prefix, display);
	}

	/**
	 * Saves the masks in the provided list. The masks are loaded through {@link
	 * Owner2#getBuffer(ChannelKey)}.
	 *
	 * @param capabilities the pack data
	 * @param missing      a list of the masks to add to the pack
	 * @param destination  the save target
	 * @param prefix       the item name prefix
	 * @param display      the error reports destination
	 *
	 * @return the operation status
	 */
	private static ExportResult writeMaskImages(@NotNull Capabilities capabilities, @NotNull List<ChannelKey> missing, Path destination, String prefix,
	        @NotNull DisplayItem display) {
		boolean forceWrite = Settings5.isForceWrite();
		Owner2 image = capabilities.getSource();
		if (image == null) {
			return ExportResult.ERROR_PACK_UNAVAILABLE;
		}
		if (missing.isEmpty()) {
			return ExportResult.SUCCESS;
		}

		ExportResult status = ExportResult.SUCCESS;
		boolean hasError = forceWrite;
		for (ChannelKey channel : missing) {
			ChannelKey maskID = channel.withFlag(false);
			Buffer2 buffer = image.getBuffer(maskID);
			FloatImage depth = image.getFloatImage(maskID.withScheme(ColorScheme.DEPTH));
			if (!buffer.isReady() || depth == null) {
				display.report(messages[0]);
				if (!hasError) {
					continue;
				}
			}
			BufferedImage dst = Owner2.renderImage(channel, buffer.getData(), depth, ImageFormat.JPG);
			if (dst == null) {
				Log.logger.error(messages[1] + channel);
				status = ExportResult.ERROR_AT_LEAST_ONE_MASK;
				if (!hasError) {
					continue;
				}
			}
			ImageWriter.write(dst, destination.resolve(image.getNamer()
			                                                .nameFor(channel, prefix, ImageFormat.JPG)));
		}

		return status;
	}
}
