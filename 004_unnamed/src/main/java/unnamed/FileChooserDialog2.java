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

public class FileChooserDialog2 extends JFileChooser implements FileChooserProvider {

    private JDialog dialog;

    private static File defaultDirectory;

//========             Set Default Directory           ========

    public static void setDefaultDirectory(File directory) {
        defaultDirectory = directory;
    }

    public File getDefaultDirectory() {
        return defaultDirectory;
    }

//========             Constructor           ========

    public FileChooserDialog2(File loadedDirectory) {
        super();
        setCurrentDirectory(loadedDirectory);
        addComponentListener(new DefaultCursorOnShowAdapter(this));
    }

    public FileChooserDialog2() {
        this(defaultDirectory);
    }

//========             restoreDefaultDirectory           ========

    public void restoreDefaultDirectory() {

        try {
            if (defaultDirectory == null)
                return;
            if (!defaultDirectory.exists())
                return;
        }
        catch (HeadlessException e) {
            throw unwrap(e);
        }

        try {
            setCurrentDirectory(defaultDirectory);
        }
        catch (HeadlessException e) {
            throw unwrap(e);
        }
    }

//========             Update Methods           ========

    /**
     * Creates and returns a new <code>JDialog</code> wrapping
     *
     * @param parent the <code>Component</code> to run in
     *               the <code>parent</code>'s <code>Frame</code>
     * @return a new <code>JDialog</code> containing this instance
     * @throws HeadlessException if GraphicsEnvironment.isHeadless() returns true.
     */
    @Override
    protected JDialog createDialog(Component parent) throws HeadlessException {

        JDialog dialog = super.createDialog(parent);

        Image image = Toolkit.getDefaultToolkit().getImage(ResourceLocator2.getIconUrl());
        dialog.setIconImage(image);

        this.dialog = dialog;

        return dialog;
    }

    /**
     * Updates the UI.
     * This resets the UI property to a value from the current look and feel.
     * <code>JFileChooser</code> sets the dialogs background color and opacity.
     *
     * @see JComponent#updateUI
     */
    @Override
    public void updateUI() {

        LookAndFeel old = UIManager.getLookAndFeel();

        // Build the UI under the system look and feel, then restore the previous one.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Throwable ex) {
            old = null;
        }

        super.updateUI();

        if (old != null) {
            setBackground(UIManager.getColor(labels[0]));
            setOpaque(true);

            try {
                UIManager.setLookAndFeel(old);
            }
            catch (UnsupportedLookAndFeelException ex) {
                Log.logger.debug(Log.stackTrace(ex));
            }
        }
    }

//========             Show dialog methods           ========

//----------------             showOpenDialog                 ----------------

    /**
     * Pops up an "Open File" file chooser dialog. Note that the
     * text that appears in the approve button is determined by
     * the L&F.
     *
     * @param parent The <code>Component</code> that determines the <code>Frame</code>
     *               in which the dialog is displayed; if <code>null</code>
     *               the <code>parent</code> is the desktop
     * @return The Back show dialog return code.
     * @see #getSelectedFiles()
     */
    @Override
    public int showOpenDialog(Component parent) {

        ElementTypeOptions.setEnabled(false);

        int res = super.showOpenDialog(parent);

        ElementTypeOptions.setEnabled(true);

        return res;
    }

//----------------                   approveSelection                 ----------------

    /**
     * Called by the UI when the user hits the Approve button
     * (labeled "Save" or "Open", by default). This can also be
     * called by the programmer.
     * This method causes an action event to fire
     * with the command string equal to
     * <code>APPROVE_SELECTION</code>.
     *
     * @see #APPROVE_SELECTION
     */
    @Override
    public void approveSelection() {

        try {
            super.approveSelection();

            if (getSelectedFile() == null)
                 return;
        }
        catch (HeadlessException e) {
            throw unwrap(e);
        }
    }

//----------------             setFileSelectionMode             ----------------

    /**
     * Sets the type of files to be displayed. The choices are:
     * <UL><LI><code>FILES_ONLY</code>
     * <LI><code>DIRECTORIES_ONLY</code>
     * <LI><code>FILES_AND_DIRECTORIES</code>
     * </UL>
     * @see #FILES_ONLY
     * @see #DIRECTORIES_ONLY
     * @see #FILES_AND_DIRECTORIES
     * @see #getFileSelectionMode
     */
    @Override
    public void setFileSelectionMode(int mode) {

        try {
            super.setFileSelectionMode(mode);

            if (mode == JFileChooser.DIRECTORIES_ONLY)
                addChoosableFileFilter(new DirectoryFilter());
        }
        catch (HeadlessException e) {
            throw unwrap(e);
        }
    }

// --------                    showDialog                      --------

    /**
     * Pops a custom file chooser dialog with a custom approve button. * parent The parent component of the dialog, can be <code>null</code>;
     * see <code>showDialog</code> for details
     *
     * @param parent the parent component of the dialog; can be
     *               <code>null</code>
     * @param approveButtonText the text of the <code>ApproveButton</code>
     * @return the return state of the file chooser on popdown:
     * <ul>
     * <li>JFileChooser.CANCEL_OPTION
     * <li>JFileChooser.APPROVE_OPTION
     * <li>JFileChooser.ERROR_OPTION if an error occurs or the
     *                                dialog is dismissed
     * </ul>
    */
    @Override
    public int showDialog(Component parent, String approveButtonText) {

        ElementTypeOptions.setEnabled(false);

        int res = super.showDialog(parent, approveButtonText);

        ElementTypeOptions.setEnabled(true);

        return res;
    }

//----------------                 showSaveDialog                 ----------------

    /**
     * Pops up a "Save File" file chooser dialog. Note that the
     * text that appears in the approve button is determined by
     * the L&F.
     *
     * @param parent the parent component of the dialog,
     *               can be <code>null</code>;
     *               see <code>showDialog</code> for details
     * @return the return state of the file chooser on popdown:
     * <ul>
     * <li>JFileChooser.CANCEL_OPTION
     * <li>JFileChooser.APPROVE_OPTION
     * <li>JFileChooser.ERROR_OPTION if an error occurs or the
     *                    dialog is dismissed
     * </ul>
     *
     * @see #getSelectedFile
     */
    @Override
    public int showSaveDialog(Component parent) {
        ElementTypeOptions.setEnabled(false);

        int res = super.showSaveDialog(parent);

        ElementTypeOptions.setEnabled(true);

        return res;
    }

//========             setDialogIcon            ========

    public void setDialogIcon(String iconName) {
        Image image = Toolkit.getDefaultToolkit().getImage(ResourceLocator2.resolveBaseResource(iconName));
        dialog.setIconImage(image);
    }

//========             resolveSelectFile            ========

    /** If necesessary adds the extension to the end of the selected file. */
    public File resolveSelectedFile(FileExtension extension, boolean throwIfAmbiguous) {
        return extension.resolve(getSelectedFile(), throwIfAmbiguous);
    }
//========             showFileDialog            ========

    /**Shows a file choose dialog window for selecting a directory */
    public static Path showFileDialog(String title, Path directory, Component parent) {
        return showFileDialog(title, directory, null, parent, JFileChooser.DIRECTORIES_ONLY, null, false);
    }

    /**
     * Shows a file chooser dialog and returns the chosen path, or null if it was cancelled.
     */
    public static Path showFileDialog(String title, Path directory, String fileName, Component parent, int selectionMode, List<ExtensionFileFilter> filters, boolean addExtension) {

        FileChooserDialog2 chooser = new FileChooserDialog2();

        try {
            if (directory != null)
                chooser.setCurrentDirectory(directory.toFile());
        }
        catch (HeadlessException e) {
            throw unwrap(e);
        }

        try {
            if (!CollectionUtils.isNullOrEmpty(fileName)) {
                // Append the first extension of the last filter to the given file name.
                if (addExtension && !CollectionUtils.isEmpty(filters)) {
                    String latestExtension = filters.get(filters.size() - 1).getExtensions()[0].getSuffix();
                    fileName += "" + latestExtension;
                }

                chooser.setSelectedFile(new File(fileName));
            }
        }
        catch (HeadlessException e) {
            throw unwrap(e);
        }

        chooser.setDialogTitle(title);

        return chooser.showFileChooser(title, parent, selectionMode, filters, addExtension);
    }

    // the dialog above with one filter per file format; the parent is used where it is a component
    public static Path choose(String title, Path directory, String fileName, Object parent, int selectionMode, List<FileFormat> formats, boolean addExtension) {
        List<ExtensionFileFilter> filters = new java.util.ArrayList<>();
        if (formats != null) {
            for (FileFormat format : formats)
                filters.add(new ExtensionFileFilter(format.displayName(), new FilterFactory(format.getDottedExtension())));
        }
        return showFileDialog(title, directory, fileName, parent instanceof Component ? (Component) parent : null, selectionMode, filters, addExtension);
    }

    public Path showFileChooser(String title, Component parent, int selectionMode, List<ExtensionFileFilter> filters, boolean resolveAbsoluteExtension) {

        Guard2[] gids = Files2.getGuard();

        ExtensionFileFilter extensionFileFilter = null;

        setMultiSelectionEnabled(false);

        try {
            setFileSelectionMode(selectionMode);

            setAcceptAllFileFilterUsed(filters == null);
        }
        catch (HeadlessException e) {
            throw unwrap(e);
        }

        if (filters != null) {
            Iterator<ExtensionFileFilter> iterator = filters.iterator();
            boolean flag = gids != null || filters.isEmpty();

            // Sets each filter in turn, so the last one stays selected.
            while (true) {
                if (flag) {
                    if (!iterator.hasNext())
                        break;
                    flag = false;
                }
                else {
                    setFileFilter(iterator.next());
                    flag = true;
                }
            }
        }

        int i = showDialog(parent, title);

        try {
            if (i != JFileChooser.APPROVE_OPTION)
                return null;
        }
        catch (HeadlessException e) {
            throw unwrap(e);
        }

        File currentFile = getSelectedFile();

        if (getFileFilter() instanceof ExtensionFileFilter && gids != null) {
            extensionFileFilter = (ExtensionFileFilter)getFileFilter();
        }
        else {
            extensionFileFilter = new ExtensionFileFilter(labels[1]);
            resolveAbsoluteExtension = false;
        }

        Path currentPath = currentFile.toPath();

        try {
            if (resolveAbsoluteExtension && !Files2.hasExtension(currentPath, extensionFileFilter.getExtensions()))
                return Files2.withExtension(currentPath, extensionFileFilter.getExtensions()[0], true);
        }
        catch (HeadlessException e) {
            throw unwrap(e);
        }

        return currentPath.toAbsolutePath();
    }

// ========       JFX Methods             ========

    /** Not supported by the Swing file chooser. */
    @Override
    @NotNull
    public FileSelection createSelection(ChooserContext chooserContext, File startFolder, String initialChosenName,
                               List<FileChooser.ExtensionFilter> extensionFilters,
                               Messages messages) {

        throw new UnsupportedFeatureException();
    }

    private static HeadlessException unwrap(HeadlessException e) {
        return e;
    }

//========             Static Initialization          ========

    private static final String[] labels;

    static {

        final String[] array = new String[2];

        int index0 = 0;
        String ciphertext = "";
        int ciphertextLength = "".length();
        char chunk = '\u0010';
        int from_ = -1;
        int seedAndLastKey = 108;

        while (true) {
            from_++;
            char[] plaintextChars = ciphertext.substring(from_, from_ + chunk).toCharArray();
            int blockSize = plaintextChars.length;
            int k = 0;
            // A block of at most one character is decoded once before its length is checked.
            boolean decodeFirst = blockSize <= 1;
            while (decodeFirst || k < blockSize) {
                plaintextChars[k] ^= seedAndLastKey ^ switch (k % 7) {
                    case 0 -> 57;
                    case 1 -> 71;
                    case 2 -> 67;
                    case 3 -> 26;
                    case 4 -> 47;
                    case 5 -> 13;
                    default -> 68;
                };
                k++;
                decodeFirst = false;
            }
            String text = new String(plaintextChars).intern();

            array[index0++] = text;

            if ((from_ += chunk) < ciphertextLength) {
                chunk = ciphertext.charAt(from_);
            }
            else {
                break;
            }
        }
        labels = array;
        defaultDirectory = null;
    }
}
