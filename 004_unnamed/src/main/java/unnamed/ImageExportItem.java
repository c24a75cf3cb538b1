/*
 * Configurable dialog item that copies its stored file to a location the user picks and loads
 * images found by ImageScanner into the project's ItemIndex. It also reports a multi-line status
 * through its name. The static initialiser fills the strings table once, and that table supplies
 * every label, key and the storage path. items exposes the path, folder, flag, log and
 * export-button properties. The folder and flag setters call syncState, which rebuilds the status
 * and passes it to setName, and setName notifies listeners through logProperty.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.stage.FileChooser;

import javax.swing.JButton;

public class ImageExportItem extends PathDialog {

	/**
	 * Built from four entries of the strings table; the constructor assigns it as the item's
	 * initial file.
	 */
	private static final Path storagePath;

	private static final String[] strings;

	static {
		// Holds exactly 33 entries, one per segment across both blocks, in decoding order.
		String[] decoded = new String[33];
		int count = 0;
		// Seven masks used in turn, selected by character index modulo 7.
		int[] masks = {107, 59, 65, 101, 107, 51, 78};

		// two encoded blocks of length-prefixed segments, each block with its own key
		String block = "";
		int segmentLength = 9;
		int key = 127;
		boolean secondBlock = false;
		int position = -1;

		// Each pass decodes one segment by XOR-ing every character with key ^ masks[i % 7] and
		// interning the result into the next slot. The character right after a segment gives the
		// next segment's length. When the first block is used up, the second block is loaded, and
		// the loop stops when that one runs out.
		while (true) {
			position++;
			char[] chars = block.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();

			position += segmentLength;
			if (position < block.length()) {
				segmentLength = block.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			// The second block starts with its own first length and key. Position is reset to -1
			// so the increment at the loop top lands on index 0.
			block = "";
			segmentLength = 28;
			key = 103;
			secondBlock = true;
			position = -1;
		}

		strings = decoded;
		storagePath = Paths.get(strings[16], strings[11], strings[5], strings[21]);
	}

	@Nullable
	private final Project2 project;

	/**
	 * A null source folder makes isValidInput fall back to the parent of the path. A null target
	 * folder makes image lookups resolve against the source folder.
	 */
	private Path sourceFolder;
	private Path targetFolder;

	private boolean enabled = true;

	/**
	 * Order matters: the constructor takes items[4] as logProperty, so inserting an entry before
	 * it changes which property setName notifies.
	 */
	private PropertyKey3[] items = {

		Configurable.property(ComponentType.PATH, strings[15], PathDialog::getPath, PathDialog::setPath, file -> Access.ENABLED),
		Configurable.property(ComponentType.FOLDER_PATH, strings[4], ImageExportItem::getSourceFolder, ImageExportItem::setSourceFolder, file -> Access.ENABLED),
		Configurable.property(ComponentType.FOLDER_PATH, strings[0], ImageExportItem::getTargetFolder, ImageExportItem::setTargetFolder, file -> Access.ENABLED),
		Configurable.property(ComponentType.BOOLEAN, strings[8], ImageExportItem::isEnabled, ImageExportItem::setEnabled, file -> Access.ENABLED),
		Configurable.property(ComponentType.STRING_LOG, strings[2], PathDialog::getName, ImageExportItem::setName, file -> Access.READ_ONLY),


		Configurable.property(ComponentType.BUTTON, strings[22],

			c -> new ButtonFactory(new Messages(strings[6]), new Messages(strings[29]), null, 32, Access.ENABLED, true, JButton.class),

			(c, button) -> exportImage(),

			a -> Access.ENABLED
		)

	};

	@NotNull
	private PropertyKey3 logProperty;

	ImageExportItem(@Nullable Project2 project) {
		super();

		this.project = project;

		syncState();

		// logProperty is the read-only log entry, so status and error text set through setName
		// reach that row.
		this.logProperty = items[4];

		this.file = storagePath.toFile();

	}

	public ImageExportItem() {
		this(null);
	}

	public Path getSourceFolder() {
		return sourceFolder;
	}

	public boolean setSourceFolder(Path folder) {
		this.sourceFolder = folder;
		syncState();
		return true;
	}

	public Path getTargetFolder() {
		return targetFolder;
	}

	public boolean setTargetFolder(Path folder) {
		this.targetFolder = folder;
		syncState();
		return true;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean setEnabled(boolean enabled) {
		this.enabled = enabled;
		syncState();
		return true;
	}

	/**
	 * The old name is read before super.setName so listeners receive the previous value along with
	 * the change.
	 */
	@Override
	public boolean setName(String name) {
		String previous = this.name;
		super.setName(name);
		notifyChange(logProperty, previous);
		return true;
	}

	/**
	 * Copies the current file to a target chosen in a save dialog. The dialog starts in the parent
	 * of the project location and suggests a fixed prefix plus the current date in the format from
	 * strings[7]. A cancelled dialog returns false. After the copy the path points at the new
	 * file. If the desktop cannot open it, the error is logged and written to the log row, and the
	 * result is still true.
	 */
	public boolean exportImage() {

		File source = getFile();

		project.getLocation().getParent();

		List<FileChooser.ExtensionFilter> filters = new ArrayList<>();
		filters.add(new FileChooser.ExtensionFilter(strings[3], new String[]{strings[30]}));

		String formatDate = DateUtils.formatDateWith(new Date(), strings[7]);
		File target = ChooserFactory.create(
			ChooserContext.SAVE_ONE,
			project.getLocation().getParent().toFile(),
			strings[27] + formatDate,
			filters
		).choose();

		if (CollectionUtils.isAbsent(target)) {
			return false;
		}

		Files2.copy(source, target);
		setPath(target.toPath());

		try {
			Desktop.getDesktop().open(target);
		} catch (Exception e) {
			Log.main.warn(strings[12], target.toPath());
			setName(e.getMessage());
		}

		return true;
	}

	/**
	 * Scans the path, defaulting the source folder to its parent. reportFailures then aborts with
	 * an IOException if any found image key is already indexed, so no replacement happens in that
	 * case. Each finding otherwise replaces the candidate matched by its key, and the index is
	 * marked dirty. Any IOException is logged, shown in the log row, and turns the result into
	 * false.
	 */
	@Override
	protected boolean isValidInput() {

		int[] flags = Project2.getFlags();

		try {

			Path path = getPath();
			Path sourcePath = CollectionUtils.orDefault(getSourceFolder(), path.getParent());

			List<ImageFinding> findings = ImageScanner.scan(path, isEnabled(), sourcePath);

			ItemIndex index = project.getItemIndex();

			reportFailures(findings, index);

			Iterator<ImageFinding> iterator = findings.iterator();

			// without flags the first finding is taken before checking for more
			boolean takeFirst = flags == null;
			while (takeFirst || iterator.hasNext()) {
				takeFirst = false;
				ImageFinding finding = iterator.next();
				Candidate keyd = index.find(finding.key);
				index.replace(finding.image, keyd, false, LoggingReporter.INSTANCE);
			}
			index.setDirty(true);

			// Each indexed item takes an image from the target folder, or from the source folder
			// when no target is set, whenever a PNG or JPG with its file name exists there.
			index.getItems().visit(item -> {

				Path targetPath = CollectionUtils.isNull(targetFolder)
					? sourcePath.resolve(item.getFileName()) : targetFolder.resolve(item.getFileName());

				File existingTarget = Files2.findWithFormat(targetPath.toFile(), false, ImageFormat.PNG, ImageFormat.JPG);

				if (existingTarget != null) {
					item.getImageHolder().setImage(existingTarget.toPath(), item);
				}

				return true;
			});

			return true;
		} catch (IOException e) {
			AppLogger.LOG.error(e.getMessage());
			setName(e.getMessage());
			return false;
		}
	}

	/**
	 * Builds one line per finding whose image key the index already contains and throws them all
	 * as a single newline-joined IOException. Two such findings give a two-line message. Nothing
	 * is thrown when none match.
	 */
	private void reportFailures(List<ImageFinding> findings, ItemIndex index) throws IOException {

		List<String> failed = findings
			.stream()
				.filter((ImageFinding finding) -> index.contains(finding.image.getKey()))
			.map((ImageFinding finding) -> strings[10] + finding.image.getFileName() + strings[20])
			.collect(Collectors.toList());

		if (!CollectionUtils.isEmpty(failed)) {
			throw new IOException(String.join("\n", failed));
		}
	}

	/**
	 * Collects status messages and publishes them, joined by newlines, through setName into the
	 * log row. When flags are present, each labelled block stops at its first message.
	 */
	@Override
	protected void syncState() {

		int[] flags = Project2.getFlags();

		Path path = getPath();

		List<Messages> messages = new ArrayList<>();

		// without flags each check below falls through to the next one
		status: {
			if (isValid()) {

				enabledState: {
					if (isEnabled()) {
						messages.add(new Messages(strings[18]));
						if (flags != null) {
							break enabledState;
						}
					}
					messages.add(new Messages(strings[25]));
				}

				folderState: {
					if (sourceFolder == null) {
						messages.add(new Messages(strings[28], sourceFolder));
						messages.add(new Messages(strings[13], path.getParent()));
						if (flags != null) {
							break folderState;
						}
					}
					if (!sourceFolder.toFile().exists()) {
						messages.add(new Messages(strings[1], (sourceFolder)));
						messages.add(new Messages(strings[14], path.getParent()));
						if (flags != null) {
							break folderState;
						}
					}
					if (!sourceFolder.toFile().isDirectory()) {
						messages.add(new Messages(strings[32], (sourceFolder)));
						messages.add(new Messages(strings[14], sourceFolder.getParent()));
					}
				}
				// With flags present, the status block ends here, so the file checks below run
				// only when isValid is false.
				messages.add(new Messages(strings[24]));
				if (flags != null) {
					break status;
				}
			}

			fileState: {
				if (!hasExistingFile()) {
					messages.add(new Messages(strings[23], path));
					if (flags != null) {
						break fileState;
					}
				}
				// The path must also be accepted by ReportWriter.FORMAT_J, independent of whether
				// the file exists.
				if (!ReportWriter.FORMAT_J.accepts(path)) {
					messages.add(new Messages(strings[19], path));
				}
			}
			messages.add(new Messages(strings[31]));
		}

		String msg = messages
			.stream()
			.map(Messages::toString)
			.collect(Collectors.joining("\n"));

		setName(msg);
	}


	@Override
	public Stream<PropertyKey3> getKeys() {
		// Properties are streamed in declaration order, which is the order of the items array.
		return Stream.of(items);
	}

	public String getTitle3() {
		return strings[17];
	}

	@Override
	protected String getTitleKey() {
		return strings[9];
	}

	@Override
	protected String getStorageKey() {
		return strings[26];
	}
}
