package app;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import unnamed.EditorView;
import unnamed.Hook;
import unnamed.Messages;
import unnamed.ResourceMonitor;

// the application session of the project panel: the files it has open, its editor view, and the hooks told of each
// file it opens; a component, as the menus tell it from their own parts (ContextMenu compares it with its component)
public class Session extends JComponent {
	public static final Filters filterFactory = new Filters();
	private static Session current;

	private final List<File> openFiles = new ArrayList<>();
	/**
	 * Copy-on-write, so a hook may be added or removed while openFiles is telling the hooks.
	 */
	private final List<Hook> hooks = new CopyOnWriteArrayList<>();
	private final EditorView editorView = new EditorView();
	// the session edits in demolition mode only when it is set; nothing sets it yet
	private boolean demolitionMode;

	/**
	 * Created on first call; synchronized so concurrent first calls share one session.
	 */
	public static synchronized Session current() {
		if (current == null) {
			current = new Session();
		}
		return current;
	}

	public boolean isDemolitionMode() {
		return demolitionMode;
	}

	// the session only reads while a file it has open cannot be written (GUESS)
	public boolean isReadOnlyMode() {
		for (File file : openFiles) {
			if (!file.canWrite()) {
				return true;
			}
		}
		return false;
	}

	// each file not open yet joins the session, and the hooks are told of it
	public void openFiles(Collection<File> files) {
		for (File file : files) {
			// Duplicates by File.equals are skipped, so hooks hear of each file once; null entries
			// are ignored.
			if (file != null && !openFiles.contains(file)) {
				openFiles.add(file);
				ResourceMonitor event = new ResourceMonitor(file, null);
				for (Hook hook : hooks) {
					hook.onEvent(event);
				}
			}
		}
		// Refreshes even when no file was new.
		refresh();
	}

	// the files directly in the folder
	public void openDirectory(File directory) {
		// Only regular files, not subfolders; a null, missing or unreadable folder opens nothing.
		File[] files = directory == null ? null : directory.listFiles(File::isFile);
		if (files != null) {
			openFiles(Arrays.asList(files));
		}
	}

	// asks for a folder, starting at the location; null when the user cancels
	public static File chooseDirectory(Messages title, File location) {
		JFileChooser chooser = new JFileChooser(location);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (title != null) {
			chooser.setDialogTitle(title.toString());
		}
		// The dialog has no parent component.
		return chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	public EditorView getEditorView() {
		return editorView;
	}

	public List<Hook> getHooks() {
		return hooks;
	}

	public void refresh() {
		revalidate();
		repaint();
	}

	// the filters of the open dialogs: every file and folder, under the given description
	public static final class Filters {
		public FileFilter create(Messages description) {
			return new FileFilter() {
				@Override
				public boolean accept(File file) {
					// Accepts everything, so folders stay browsable and no file is filtered out.
					return true;
				}

				@Override
				public String getDescription() {
					return description == null ? "" : description.toString();
				}
			};
		}
	}
}
