package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.stream.Stream;
import javax.swing.JLabel;
import javax.swing.SwingWorker;

import org.apache.commons.io.FilenameUtils;

import org.jogamp.vecmath.Matrix4d;

public class ItemIndex {
	public Candidate root;
	public ClashContext coordinateConverter;
	public Object entry;
	public MetaNode tree;
	public Object owner;
	public List<FileEntry> items;
	public boolean dirty;
	public ScanFrame scanFrame;
	public File file;
	public JLabel jLabel;
	public StatusProgressPanel statusProgressPanel;

	public ItemIndex(ScanFrame scanFrame, File file, JLabel jLabel, StatusProgressPanel statusProgressPanel) {
		this.scanFrame = scanFrame;
		this.file = file;
		this.jLabel = jLabel;
		this.statusProgressPanel = statusProgressPanel;
	}

	// the contexts of the index by their source key (GUESS: the index keeps them so)
	public final Map<String, Context> contexts = new HashMap<>();

	public Context find(String sourceKey) {
		return contexts.get(sourceKey);
	}

	public static Object find(ClashContext clashContext, boolean flag) {
		return null;
	}

	public ClashContext getCoordinateConverter() {
		return coordinateConverter;
	}

	public Object getEntry() {
		return entry;
	}

	public List<FileEntry> getItems() {
		return items;
	}

	public Object getOwner() {
		return owner;
	}

	// decryption gate, refusing: no secured or plain copy of an item is ever named (an empty path, which never exists)
	public static File getSecuredFile(IndexedItem item) {
		return new File("");
	}

	/**
	 * Like getSecuredFile, this always returns an empty path whatever the arguments.
	 */
	public static File getPlainFile(Project3 project3, boolean flag) {
		return new File("");
	}

	public Candidate getRoot() {
		return root;
	}

	public MetaNode getTree() {
		return tree;
	}

	// the scale from the named length unit to metres, none for an unknown unit (as 001 SphereShape reads it: Checker.resolve)
	public Matrix4d getValue(String unit) {
		// A new Checker is made on every call; nothing is cached.
		return new Checker().resolve(unit);
	}

	// the same scale under the name the markers read it by
	public Matrix4d getTransform(String unit) {
		return getValue(unit);
	}

	public static boolean isPoi(ScanDocument scanDocument) {
		return scanDocument.getLocationType() == LocationType.POI;
	}

	// reads the folder in the background (as 001 FileLibrary loads its own): its media files become the index's items, its
	// E57 files the frame's input files; then the frame is told which inputs it has
	public void loadFileAsync(File file) {
		// items becomes a new empty list at once and fills only as the background walk finds media
		// files.
		items = new ArrayList<>();
		new SwingWorker<List<File>, Void>() {
			@Override
			protected List<File> doInBackground() throws IOException {
				// The walk goes through all subfolders. Its stream holds open directory handles,
				// so try-with-resources closes it.
				try (Stream<Path> paths = Files.walk(file.toPath())) {
					// Only regular files are kept; directories are dropped.
					List<File> files = paths.map(Path::toFile).filter(File::isFile).toList();
					for (File f : files)
						if (MediaFileUtils.extensionFilter.accept(f))
							items.add(new FileEntry(f.toPath(), null));
					// The test runs on the lower-cased name, so ".E57" and ".e57" both match.
					return files.stream().filter(f -> FilenameUtils.isExtension(f.getName().toLowerCase(), FileFormat.E57.getExtension().getExtension())).toList();
				}
			}

			@Override
			protected void done() {
				// done runs on the event dispatch thread. get() rethrows any failure of
				// doInBackground, such as an IOException from the walk, wrapped in
				// ExecutionException.
				try {
					scanFrame.inputFiles = get();
				} catch (InterruptedException | ExecutionException e) {
					Log.logger.error(Log.stackTrace(e));
					// On failure the frame gets an empty input list, never null, so the isEmpty
					// check below holds.
					scanFrame.inputFiles = List.of();
				}
				// hasSingle follows the media items, and hasMulti follows the E57 inputs.
				scanFrame.hasSingle = !items.isEmpty();
				scanFrame.hasMulti = !scanFrame.inputFiles.isEmpty();
				scanFrame.updateStatusLabel();
			}
		}.execute();
	}

	// the context kept for the item id (GUESS: the id as its source key)
	public Context lookup(Object id) {
		// String.valueOf turns a null id into the key "null".
		return find(String.valueOf(id));
	}

	public Context lookup(String text, String text2) {
		return null;
	}

	public void replace(Object value, Candidate candidate, boolean flag, LoggingReporter loggingReporter) {
	}

	public void setDirty(boolean flag) {
		this.dirty = flag;
	}
}
