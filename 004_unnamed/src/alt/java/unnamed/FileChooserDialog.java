/*
 * Base for a modal dialog that runs a file chooser and keeps the validated picks. Subclasses
 * supply the chooser mode, start directory, extension filters and callbacks. chooseFiles gathers
 * these, shows the chooser through ChooserFactory, checks each returned file with FileValidator,
 * stores the ones that pass in selectedFiles and warns about the rest. resolveFile is a separate
 * static helper that picks a usable path from the settings.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public abstract class FileChooserDialog extends JDialog {

    private static final long serialVersionUID = -5460344758856904363L;

    @NotNull
    protected List<File> selectedFiles = new ArrayList<>();

    @NotNull
    protected AppContext4 host;

    @NotNull
    public List<File> getSelectedFiles() {
        return selectedFiles;
    }

    protected FileChooserDialog(Window owner, AppContext4 host) {
        // APPLICATION_MODAL blocks input to the other windows of the application while this dialog
        // is shown.
        super(owner, ModalityType.APPLICATION_MODAL);

        // A null host fails here at construction rather than later, when host.getFrame() is needed
        // for a warning.
        this.host = Objects.requireNonNull(host);
    }

    @Nullable
    public abstract List<ExtensionFilter> getExtensionFilters();

    @NotNull
    public abstract ChooserContext getChooserMode();

    @Nullable
    public abstract File getInitialDirectory();

    protected abstract boolean acceptFile(@Nullable File file);

    @Nullable
    public abstract ExtensionFilter getSelectedFilter();

    protected abstract boolean acceptFilter(@Nullable ExtensionFilter filter);

    protected Messages getTitleLabel() {
        return null;
    }

    protected boolean isFilterApplied() {
        return true;
    }

    public boolean chooseFiles() {
        List<ExtensionFilter> lsExtensionFilter = getExtensionFilters();
        // When isFilterApplied returns false, the same list is still passed to the chooser, just
        // without this preparation step.
        if (isFilterApplied()) {
            FileChooserProvider.prepareFilters(lsExtensionFilter);
        }


        FileSelection selection = ChooserFactory.showDialog(getChooserMode(), getInitialDirectory(), "", lsExtensionFilter, getSelectedFilter(), getTitleLabel());
        if (selection != null && selection.hasFiles()) {
            // validate each selected file
            for (File sourceFile : selection.getFiles()) {
                if (FileValidator.isValid(sourceFile)) {
                    selectedFiles.add(sourceFile);
                    // acceptFile gets the resolved first entry of selectedFiles, which may be a
                    // file kept by an earlier call, not sourceFile.
                    acceptFile(Files2.resolve(getSelectedFiles().get(0)));
                    acceptFilter(selection.getFilter());
                } else {
                    Messages title = new Messages(strings[1]);
                    Messages msg = new Messages(strings[0], sourceFile.getName());
                    // A rejected file gets a warning and is left out, and the loop goes on to the
                    // next selected file.
                    JOptionPane.showMessageDialog(host.getFrame(), msg, title.toString(), JOptionPane.WARNING_MESSAGE);
                }
            }

            // True means the chooser returned at least one file, even if every file failed
            // validation, so callers should check getSelectedFiles.
            return true;
        }
        return false;
    }

    /**
     * Fallback order: an unset file becomes the last path for the type, and a path that does not
     * exist becomes the default path. The default path is returned without checking that it
     * exists.
     */
    public static File resolveFile(@Nullable File file, @NotNull Settings2 configuration, @NotNull ClashContext type) {
        if (CollectionUtils.isUnset(file)) {
            file = configuration.getLastPath(type).toFile();
        }

        if (!file.exists()) {
            file = configuration.getDefaultPath(type, false).toFile();
        }
        return file;
    }

    /**
     * Index 0 is the warning text built with the rejected file's name, and index 1 is its title.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int offset = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = ')';
        int pos = -1;
        // the packed text is a sequence of length-prefixed chunks
        while (true) {
            pos++;
            decoded[offset++] = decode(packed.substring(pos, pos + chunkLength), 22);
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        strings = decoded;
    }

    // each chunk is XOR-ed with the salt and a rolling seven-value key
    private static String decode(String chunk, int salt) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 42;
                    break;
                case 4:
                    key = 106;
                    break;
                case 5:
                    key = 85;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (salt ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
