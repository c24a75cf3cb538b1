package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;

// the JavaFX file and folder choosers, shown from Swing code: the chooser runs on the JavaFX thread while a modal dialog holds the Swing one
public class ChooserFactory {
	/**
	 * How long run waits for the chooser to start, passed to callAndWait as seconds.
	 */
	private static final long START_TIMEOUT_SECONDS = 10;
	/**
	 * Shared by all choosers and updated after every pick. A chooser given no folder of its own
	 * starts here.
	 */
	public static String lastPath;
	public static String token;
	/**
	 * Read and written only inside the synchronized getToken, so startup is attempted once per
	 * run.
	 */
	private static boolean toolkitStarted;

	private final ChooserContext context;
	private final File directory;
	private final String fileName;
	private final List<FileChooser.ExtensionFilter> filters;
	private final FileChooser.ExtensionFilter selectedFilter;
	private final Messages title;

	ChooserFactory(ChooserContext context, File directory, String fileName, List<FileChooser.ExtensionFilter> filters,
			FileChooser.ExtensionFilter selectedFilter, Messages title) {
		this.context = context;
		this.directory = directory;
		this.fileName = fileName;
		// A null list becomes an empty one, so showFileChooser can always add the filters.
		this.filters = filters == null ? Collections.emptyList() : filters;
		this.selectedFilter = selectedFilter;
		this.title = title;
	}

	public static File chooseDirectory(ChooserContext chooserContext, File file, Messages messages) {
		ChooserFactory chooser = new ChooserFactory(chooserContext, file, null, null, null, messages);
		// The folder chooser goes through the same modal, timed run as the file choosers.
		return chooser.run(chooser::showDirectoryChooser);
	}

	public static File chooseFile(ChooserContext chooserContext, File file, Messages messages) {
		return new ChooserFactory(chooserContext, file, null, null, null, messages).choose();
	}

	public static FileSelection chooseFiles(ChooserContext chooserContext, File file, List<FileChooser.ExtensionFilter> list) {
		return new ChooserFactory(chooserContext, file, null, list, null, null).select();
	}

	public static File create(ChooserContext chooserContext, File file, Messages messages) {
		return chooseFile(chooserContext, file, messages);
	}

	public static ChooserFactory create(ChooserContext chooserContext, File file, String name, List<FileChooser.ExtensionFilter> list) {
		return new ChooserFactory(chooserContext, file, name, list, null, null);
	}

	public static FileSelection create(ChooserContext chooserContext, File file, String name, List<FileChooser.ExtensionFilter> list,
			FileChooser.ExtensionFilter selected, Messages messages) {
		return new ChooserFactory(chooserContext, file, name, list, selected, messages).select();
	}

	public static FileSelection showChooser(ChooserContext chooserContext, File file, List<FileChooser.ExtensionFilter> list) {
		return chooseFiles(chooserContext, file, list);
	}

	public static String getLastPath() {
		return lastPath;
	}

	// starts the JavaFX toolkit once, so that choosers can be shown from a Swing-only program
	public static synchronized void getToken() {
		if (toolkitStarted) {
			return;
		}
		try {
			// Platform.startup throws IllegalStateException when the toolkit is already running.
			// That case is caught so the flag still gets set.
			Platform.startup(() -> {
			});
		} catch (IllegalStateException alreadyRunning) {
			// started elsewhere (a JFXPanel or an earlier chooser)
		}
		// Without this, closing the last JavaFX window would shut the toolkit down and later
		// choosers could not be shown.
		Platform.setImplicitExit(false);
		toolkitStarted = true;
	}

	public static void setToken(String text) {
		token = text;
	}

	public File choose() {
		return select().getFirstFile();
	}

	public FileSelection select() {
		FileSelection selection = run(this::showFileChooser);
		// A null result from run becomes an empty selection, so select never answers null.
		return selection == null ? new FileSelection(Collections.emptyList(), null) : selection;
	}

	private <T> T run(java.util.concurrent.Callable<T> dialog) {
		try {
			return new ModalDialogCallable<T>(this, dialog).callAndWait(START_TIMEOUT_SECONDS, TimeUnit.SECONDS);
		} catch (RuntimeException e) {
			// Unchecked exceptions pass through unchanged. Checked ones are wrapped in
			// IllegalStateException, so run declares none.
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private File showDirectoryChooser() {
		DirectoryChooser chooser = new DirectoryChooser();
		if (title != null) {
			chooser.setTitle(title.toString());
		}
		File start = startDirectory();
		if (start != null) {
			chooser.setInitialDirectory(start);
		}
		// A null owner gives the dialog no parent window.
		File dir = chooser.showDialog(null);
		if (dir != null) {
			lastPath = dir.getAbsolutePath();
		}
		return dir;
	}

	private FileSelection showFileChooser() {
		FileChooser chooser = new FileChooser();
		if (title != null) {
			chooser.setTitle(title.toString());
		}
		File start = startDirectory();
		if (start != null) {
			chooser.setInitialDirectory(start);
		}
		if (fileName != null && !fileName.isEmpty()) {
			chooser.setInitialFileName(fileName);
		}
		chooser.getExtensionFilters().addAll(filters);
		if (selectedFilter != null) {
			chooser.setSelectedExtensionFilter(selectedFilter);
		}
		List<File> files = new ArrayList<>();
		// A null context opens a single file.
		ChooserContext mode = context == null ? ChooserContext.OPEN_ONE : context;
		switch (mode) {
			case OPEN_MULTIPLE: {
				List<File> chosen = chooser.showOpenMultipleDialog(null);
				if (chosen != null) {
					files.addAll(chosen);
				}
				break;
			}
			case SAVE_ONE: {
				File chosen = chooser.showSaveDialog(null);
				if (chosen != null) {
					files.add(chosen);
				}
				break;
			}
			default: {
				File chosen = chooser.showOpenDialog(null);
				if (chosen != null) {
					files.add(chosen);
				}
				break;
			}
		}
		// A bare file name has no parent, and then lastPath keeps its earlier value.
		if (!files.isEmpty() && files.get(0).getParentFile() != null) {
			lastPath = files.get(0).getParentFile().getAbsolutePath();
		}
		return new FileSelection(files, chooser.getSelectedExtensionFilter());
	}

	private File startDirectory() {
		File start = directory;
		// An explicit folder wins over lastPath.
		if (start == null && lastPath != null) {
			start = new File(lastPath);
		}
		// Walks up to the nearest folder that exists. From /data/old/run.csv, with only /data
		// present, it gives /data. With none it ends at null and the chooser uses its own default.
		while (start != null && !start.isDirectory()) {
			start = start.getParentFile();
		}
		return start;
	}
}
