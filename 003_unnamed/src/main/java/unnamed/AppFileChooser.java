/*
 * A Swing file chooser that opens in a shared default directory, gives its dialog the application
 * icon and builds its own UI in the system look and feel without changing the global look for
 * good. chooseDirectory and chooseFileDetailed create a chooser, preset its directory, name and
 * title, and hand it to runDialog. runDialog sets the mode and filters, shows the dialog and turns
 * the approved file into an absolute Path, adding an extension if needed. Every show method turns
 * ConfigStrings off while the dialog is open. defaultDirectory is read at construction, so set it
 * beforehand.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.List;

import javafx.stage.FileChooser;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class AppFileChooser extends JFileChooser implements FilterSorter {
    /**
     * Kept by createDialog so setIconResource can change the icon; null before any dialog has been
     * made.
     */
    private JDialog dialog;

    /**
     * This chooser does not provide the FilterSorter choose operation; every call throws
     * NotSupportedException.
     */
    @NotNull
    @Override
    public FileSelection choose(ChooserMode chooserMode, File file, String type, List<FileChooser.ExtensionFilter> extensionFilters, Messages messages) {
        throw new NotSupportedException();
    }

    /**
     * Hands the current selection to the factory, which decides which file it maps to; autoCorrect
     * is passed through unchanged.
     */
    public File resolveSelected(FilterFactory filterFactory, boolean autoCorrect) {
        return filterFactory.resolve(getSelectedFile(), autoCorrect);
    }

    /**
     * Uses the selected file and falls back to the current directory; the result is null only when
     * both are null.
     */
    @Override
    public Path getPath() {
        File file = getSelectedFile() != null ? getSelectedFile() : getCurrentDirectory();
        return file != null ? file.toPath() : null;
    }

    /**
     * A directory picker with no preset name, no filter list, so the accept-all filter stays, and
     * no extension handling.
     */
    public static Path chooseDirectory(String title, Path defaultPath, Component parent) {
        return chooseFileDetailed(title, defaultPath, null, parent, JFileChooser.DIRECTORIES_ONLY, null, false);
    }

    /**
     * When name_ is given, attachExtension is set and filters exist, the first extension of the
     * last filter is appended with no separator, so name report and extension .csv give
     * report.csv. title is both the window title and the approve button text.
     */
    public static Path chooseFileDetailed(String title, Path path, String name_,
                                          Component parent, int fileSelectionMode, List<ExtensionFileFilter> fileFilters,
                                          boolean attachExtension) {
        AppFileChooser fileChooser;
        // Both branches start in defaultDirectory through the no-argument constructor; a non-null
        // path then replaces it.
        if (path != null) {
            fileChooser = new AppFileChooser();
            fileChooser.setCurrentDirectory(path.toFile());
        } else {
            fileChooser = new AppFileChooser();
        }

        if (!CollectionUtil.isNullOrEmpty(name_)) {
            String name = name_;
            if (attachExtension && !CollectionUtil.isEmpty(fileFilters)) {
                ExtensionFileFilter filter = fileFilters.get(fileFilters.size() - 1);
                name = name + "" + filter.getExtensions()[0];
            }
            fileChooser.setSelectedFile(new File(name));
        }
        fileChooser.setDialogTitle(title);
        return fileChooser.runDialog(title, parent, fileSelectionMode, fileFilters, attachExtension);
    }

    static {
        // Splits one packed string into the filterNames entries. The first chunk is 16 chars long,
        // and every later chunk comes after one char that gives its length. Each char is XORed
        // with a key that repeats every seven positions.
        String[] filterNames_ = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 16;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int k = 0;
            do {
                int key;
                switch (k % 7) {
                    case 0:
                        key = 106;
                        break;
                    case 1:
                        key = 48;
                        break;
                    case 2:
                        key = 28;
                        break;
                    case 3:
                        key = 115;
                        break;
                    case 4:
                        key = 9;
                        break;
                    case 5:
                        key = 57;
                        break;
                    default:
                        key = 83;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (40 ^ key));
                k++;
            } while (k < chars.length);
            filterNames_[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        filterNames = filterNames_;
    }
    /**
     * Entry 0 is the UIManager colour key read in updateUI; entry 1 is the first constructor
     * argument of the fallback filter in runDialog.
     */
    private static final String[] filterNames;
    /**
     * Shared by all instances and read only at construction and in restoreDirectory, so changing
     * it does not move choosers that already exist.
     */
    private static File defaultDirectory;

    public static void setDefaultDirectory(File defaultDirectory_) {
        defaultDirectory = defaultDirectory_;
    }

    /**
     * Takes the first library path only when no default is set and the list is non-empty; a later
     * setDefaultDirectory call still replaces it.
     */
    public static void setLibraryPaths(List<Path> libraryPaths) {
        if (defaultDirectory == null && !libraryPaths.isEmpty()) {
            defaultDirectory = libraryPaths.get(0).toFile();
        }
    }

    /**
     * Returns the shared static default, not this chooser's current directory.
     */
    public File getDefaultDirectory() {
        return defaultDirectory;
    }

    public AppFileChooser(File directory_) {
        super();
        setCurrentDirectory(directory_);
        addComponentListener(new AppFileChooserListener(this));
    }

    /**
     * Takes defaultDirectory as it is at this moment; if it is null, JFileChooser picks its own
     * starting directory.
     */
    public AppFileChooser() {
        this(defaultDirectory);
    }

    // the chooser in that selection mode (as 001 ConfiguredFileChooser.forMode)
    public AppFileChooser withMode(int mode) {
        setFileSelectionMode(mode);
        return this;
    }

    // shown for opening; the chosen file, none when cancelled
    public File open() {
        return showOpenDialog(null) == APPROVE_OPTION ? getSelectedFile() : null;
    }

    /**
     * Moves back to defaultDirectory; does nothing when it is unset or no longer exists on disk.
     */
    public void restoreDirectory() {
        try {
            if (defaultDirectory == null)
                return;
            if (!defaultDirectory.exists())
                return;
            setCurrentDirectory(defaultDirectory);
        } catch (HeadlessException ex) {
            throw wrapException(ex);
        }
    }

    @Override
    protected JDialog createDialog(Component parent)
            throws HeadlessException {
        JDialog dialog = super.createDialog(parent);
        dialog.setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator.getIconUrl(true)));
        // Stored so that setIconResource can later replace this dialog's icon.
        this.dialog = dialog;
        return dialog;

    }

    @Override
    public int showOpenDialog(Component parent_) {
        // JFileChooser's showOpenDialog and showSaveDialog go through showDialog, which is also
        // overridden, so the flag is switched twice but is on again before this returns.
        ConfigStrings.setEnabled(false);
        int result = super.showOpenDialog(parent_);
        ConfigStrings.setEnabled(true);
        return result;
    }

    @Override
    public void approveSelection() {
        try {
            super.approveSelection();
            File selectedFile = getSelectedFile();
            if (selectedFile == null)
                return;
        } catch (HeadlessException ex) {
            throw wrapException(ex);
        }
    }

    @Override
    public void setFileSelectionMode(int mode) {
        try {
            super.setFileSelectionMode(mode);
            if (mode == DIRECTORIES_ONLY) {
                addChoosableFileFilter(new DirectoryFilter());
            }
        } catch (HeadlessException ex) {
            throw wrapException(ex);
        }
    }

    @Override
    public int showDialog(Component parent_, String approveButtonText_) {
        ConfigStrings.setEnabled(false);
        int result = super.showDialog(parent_, approveButtonText_);
        ConfigStrings.setEnabled(true);
        return result;
    }

    @Override
    public int showSaveDialog(Component parent_) {
        ConfigStrings.setEnabled(false);
        int result = super.showSaveDialog(parent_);
        ConfigStrings.setEnabled(true);
        return result;
    }

    public void setIconResource(String iconResName_) {
        Image iconImage_ = Toolkit.getDefaultToolkit().getImage(ResourceLocator.toUrl(iconResName_));
        dialog.setIconImage(iconImage_);
    }

    @Override
    public void updateUI() {
        // Installs the system look globally just long enough for super.updateUI to build the UI
        // from it. The background colour is read while that look is still installed, then the
        // previous look is restored. If the switch fails, the current look stays and the
        // background is left alone.
        LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Throwable tr) {
            lookAndFeel = null;
        }
        super.updateUI();
        if (lookAndFeel != null) {
            setBackground(UIManager.getColor(filterNames[0]));
            setOpaque(true);
            try {
                UIManager.setLookAndFeel(lookAndFeel);
            } catch (UnsupportedLookAndFeelException ignored) {
                Log.logger.debug(Log.stackTrace(ignored));
            }
        }
    }

    public Path runDialog(String title, Component parent, int fileSelectionMode,
                          List<ExtensionFileFilter> fileFilters, boolean detailed) {
        // flags decides both how the filter loop starts and whether the chosen filter's extensions
        // count after approval.
        String[] flags = FileUtils2.currentFlags();
        setMultiSelectionEnabled(false);
        try {
            setFileSelectionMode(fileSelectionMode);
        } catch (HeadlessException ex) {
            throw wrapException(ex);
        }
        // Without a filter list the accept-all filter is offered; with a list it is removed,
        // leaving only the given filters.
        boolean acceptAll = fileFilters == null;
        setAcceptAllFileFilterUsed(acceptAll);
        if (fileFilters != null) {
            Iterator<ExtensionFileFilter> i$ = fileFilters.iterator();
            // without flags, the first filter is taken before any hasNext check
            boolean checkNext = flags != null;
            // Each setFileFilter call replaces the current filter, so the last one in the list is
            // selected when the dialog opens.
            while (true) {
                if (checkNext) {
                    if (!i$.hasNext()) {
                        break;
                    }
                    checkNext = false;
                } else {
                    setFileFilter(i$.next());
                    checkNext = true;
                }
            }
        }
        // title doubles as the approve button text.
        int retVal = showDialog(parent, title);
        try {
            if (retVal != APPROVE_OPTION)
                return null;
        } catch (HeadlessException ex) {
            throw wrapException(ex);
        }

        File file_ = getSelectedFile();
        ExtensionFileFilter ff;
        // Without flags, or if the chosen filter is not an ExtensionFileFilter, a fallback filter
        // with FilterFactory's default extensions is used and extension handling is switched off.
        if (getFileFilter() instanceof ExtensionFileFilter && flags != null) {
            ff = (ExtensionFileFilter) getFileFilter();
        } else {
            ff = new ExtensionFileFilter(filterNames[1], FilterFactory.defaultExtensions);
            detailed = false;
        }
        Path localPath_ = file_.toPath();
        // A path that already has one of the filter's extensions is returned as it is; otherwise
        // FileUtils2 attaches the first extension, so notes with {.txt, .md} goes through
        // withExtension with .txt.
        if (detailed) {
            try {
                if (FileUtils2.hasExtension(localPath_, ff.getExtensions())) {
                    return localPath_.toAbsolutePath();
                }
                return FileUtils2.withExtension(localPath_, ff.getExtensions()[0], true);
            } catch (HeadlessException ex) {
                throw wrapException(ex);
            }
        }
        return localPath_.toAbsolutePath();
    }

    /**
     * Returns the exception unchanged, so each catch that uses it rethrows the original
     * HeadlessException.
     */
    private static HeadlessException wrapException(HeadlessException ex) {
        return ex;
    }
}
