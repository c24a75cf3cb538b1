package unnamed;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.UIManager;

import javafx.application.Platform;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

// the JavaFX file and folder choosers, shown from Swing code: each call waits for the user's choice
public class FileDialogs {
    /**
     * At most 20 entries are kept.
     */
    private static final int HISTORY_SIZE = 20;
    private static final Deque<String> history = new ArrayDeque<>();
    private static String flag;

    private final DirectoryChooser directoryChooser;

    public FileDialogs(DirectoryChooser directoryChooser) {
        this.directoryChooser = directoryChooser;
    }

    // the folder chosen, or null when the user cancelled
    public File showDialog() {
        // Blocks the caller until the user closes the chooser.
        return runOnFx(() -> directoryChooser.showDialog(null));
    }

    public static FileChooserResult show(ChooserMode mode, File initial, String fileName, List<ExtensionFilter> filters,
            ExtensionFilter selected, Messages title) {
        return openChooser(mode, initial, fileName, filters, selected, title == null ? null : title.getText());
    }

    public static FileChooserResult show(ChooserMode mode, File initial, String fileName, List<ExtensionFilter> filters) {
        return openChooser(mode, initial, fileName, filters, null, null);
    }

    public static FileChooserResult show(FileDialogMode mode, File initial, List<ExtensionFilter> filters) {
        // The mode is mapped by name; a FileDialogMode without a ChooserMode of the same name
        // throws IllegalArgumentException.
        return openChooser(ChooserMode.valueOf(mode.name()), initial, null, filters, null, null);
    }

    public static FileChooserResult showDialog(ChooserMode mode, File initial, List<ExtensionFilter> filters) {
        return openChooser(mode, initial, null, filters, null, null);
    }

    public static FileChooserResult showDialog(ChooserMode mode, File initial, String fileName, List<ExtensionFilter> filters) {
        return openChooser(mode, initial, fileName, filters, null, null);
    }

    public static FileChooserResult showDialog(ChooserMode mode, File initial, String fileName, List<ExtensionFilter> filters,
            ExtensionFilter selected, Messages title) {
        return show(mode, initial, fileName, filters, selected, title);
    }

    public static FileChooserResult chooseFileWithFilters(ChooserMode mode, File initial, String fileName,
            List<ExtensionFilter> filters, ExtensionFilter selected, Messages title) {
        return show(mode, initial, fileName, filters, selected, title);
    }

    public static FileChooserResult saveFile(ChooserMode mode, File initial, String fileName, List<ExtensionFilter> filters) {
        return openChooser(mode, initial, fileName, filters, null, null);
    }

    // the chooser with its title (SaveLoadManager), as show
    public static FileChooserResult choose(ChooserMode mode, File initial, String fileName, List<ExtensionFilter> filters,
            ExtensionFilter selected, Messages title) {
        return show(mode, initial, fileName, filters, selected, title);
    }

    public static FileChooserResult choose(ChooserMode mode, File initial, List<ExtensionFilter> filters) {
        return openChooser(mode, initial, null, filters, null, null);
    }

    // the first file chosen, or null when the user cancelled
    public static File choose(ChooserMode mode, File initial, Messages title) {
        // Shows the chooser without filters.
        return show(mode, initial, null, null, null, title).getFile();
    }

    public static File chooseFile(ChooserMode mode, File initial, Messages title) {
        return choose(mode, initial, title);
    }

    public static File showNativeDialog(ChooserMode mode, File initial, Messages title) {
        return choose(mode, initial, title);
    }

    private static FileChooserResult openChooser(ChooserMode mode, File initial, String fileName, List<ExtensionFilter> filters,
            ExtensionFilter selected, String title) {
        return runOnFx(() -> {
            FileChooser chooser = new FileChooser();
            // A null or empty title keeps the chooser's default title.
            if (title != null && !title.isEmpty()) {
                chooser.setTitle(title);
            }
            // A start file that is not a directory opens in its parent folder. A folder that does
            // not exist is skipped.
            File folder = initial != null && !initial.isDirectory() ? initial.getParentFile() : initial;
            if (folder != null && folder.isDirectory()) {
                chooser.setInitialDirectory(folder);
            }
            // An explicit file name wins over the start file's own name.
            if (fileName != null && !fileName.isEmpty()) {
                chooser.setInitialFileName(fileName);
            } else if (initial != null && initial.isFile()) {
                chooser.setInitialFileName(initial.getName());
            }
            if (filters != null) {
                chooser.getExtensionFilters().addAll(filters);
            }
            if (selected != null) {
                chooser.setSelectedExtensionFilter(selected);
            }
            List<File> files;
            // OPEN_MULTIPLE opens several files and SAVE_ONE saves; every other mode opens a
            // single file.
            if (mode == ChooserMode.OPEN_MULTIPLE) {
                files = chooser.showOpenMultipleDialog(null);
            } else {
                File file = mode == ChooserMode.SAVE_ONE ? chooser.showSaveDialog(null) : chooser.showOpenDialog(null);
                files = file == null ? null : List.of(file);
            }
            // Cancelling gives an empty list, not null.
            return new FileChooserResult(files == null ? Collections.emptyList() : files, chooser.getSelectedExtensionFilter());
        });
    }

    // runs the dialog on the JavaFX thread (started once when needed) and waits for it
    private static <T> T runOnFx(Callable<T> dialog) {
        try {
            // Already on the FX thread the dialog runs directly. Queueing it and waiting there
            // would block forever.
            if (Platform.isFxApplicationThread()) {
                return dialog.call();
            }
            try {
                // Starts the toolkit on first use; a second start throws IllegalStateException,
                // which means it is already running.
                Platform.startup(() -> {
                });
            } catch (IllegalStateException alreadyStarted) {
                // the toolkit runs already
            }
            // Keeps the FX runtime alive after its last window closes, so later dialogs still
            // work.
            Platform.setImplicitExit(false);
            FutureTask<T> task = new FutureTask<>(dialog);
            Platform.runLater(task);
            // Waits on the calling thread, often the Swing event thread, until the dialog returns.
            return task.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag before failing.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } catch (ExecutionException e) {
            // Rethrows the dialog's own failure, not the wrapper.
            throw new IllegalStateException(e.getCause());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String defaultTitle() {
        String title = UIManager.getString("FileChooser.openDialogTitleText");
        // Empty when the look and feel has no such text.
        return title == null ? "" : title;
    }

    public static synchronized void record(String entry) {
        // Newest entry first; null is stored as an empty string.
        history.addFirst(entry == null ? "" : entry);
        while (history.size() > HISTORY_SIZE) {
            history.removeLast();
        }
    }

    public static synchronized String current() {
        // Null while nothing has been recorded.
        return history.peekFirst();
    }

    public static String getFlag() {
        return flag;
    }

    public static void setFlag(String value) {
        flag = value;
    }
}
