package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public abstract class FileChooserDialog4 extends JDialog 
{
    private static final long serialVersionUID = -5460344758856904363L;
    /**
     * strings[1] is the title and strings[0] the message of the warning shown for an invalid file.
     */
    private static final String[] strings = new String[2];

    static
    {
        decode("", ')', 62, strings, 0);
    }

    /**
     * Decodes a sequence of length-prefixed, xor-masked strings into the target array.
     */
    private static void decode(String data, int length, int key, String[] target, int index)
    {
        final int[] mask = {113, 55, 83, 3, 86, 31, 53};
        int pos = 0;
        while (true)
        {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                // Each char is xored with the key and the mask entry at its position modulo 7.
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length())
            {
                return;
            }
            // After each string, the next char of data gives the length of the string that
            // follows; only the first length is passed in.
            length = data.charAt(pos);
            pos++;
        }
    }

    @NotNull
    public List<File> getSelectedFiles()
    {
        return selectedFiles;
    }

    @NotNull
    protected EventBus eventBus;

    @NotNull
    protected List<File> selectedFiles = new ArrayList<>();

    protected FileChooserDialog4(Window owner, EventBus eventBus)
    {
        super(owner, ModalityType.APPLICATION_MODAL);
        // This fails at construction, because showDialog needs the bus for the warning's parent.
        this.eventBus = Objects.requireNonNull(eventBus);
    }

    @Nullable
    public abstract List<ExtensionFilter> getExtensionFilters();
    @NotNull
    public abstract ChooserMode getInitialDirectory();
    @Nullable
    public abstract File getInitialFile();
    protected abstract boolean acceptFile(@Nullable File pathName);
    /**
     * The filter to preselect in the chooser.
     */
    @Nullable
    public abstract ExtensionFilter getSelectedFilter();
    protected abstract boolean acceptFilter(@Nullable ExtensionFilter extensionFilter);
    
    /**
     * 
     * @return a title for the file dialog, null if no title shall be set.
     */
    protected Messages getDialogTitle()
    {
        return null;
    }
    
    /**
     * Whether to sort the extension filters before showing the dialog.
     */
    protected boolean shouldSortFilters()
    {
        return true;
    }
    
    /**
     * Shows the file chooser and collects the valid selected files.
     */
    public boolean showDialog()
    {
        final List<ExtensionFilter> extensionTypeFilters = getExtensionFilters();
        
        if (shouldSortFilters()) 
            FilterSorter.sort(extensionTypeFilters);
        final FileSelection selection = FileDialogs
                .show(getInitialDirectory(),
                       getInitialFile(),
                       "",
                       extensionTypeFilters,
                       getSelectedFilter(),
                       getDialogTitle());
        if (selection != null && selection.hasFiles())
        {
            for (File file : selection.getFiles())
            {
                if (FileValidator.isValid(file) )
                {
                    selectedFiles.add(file);
                    acceptFile(FileUtils2.normalize(getSelectedFiles().get(0)));
                    acceptFilter(selection.getFilter());
                }
                else
                {
                    // Each invalid file gets its own warning and is not added to the selection.
                    final Messages title = new Messages(strings[1]);
                    final Messages message = new Messages(strings[0], file.getName());
                    JOptionPane.showMessageDialog(eventBus.getParentComponent(), message, title.toString(), JOptionPane.WARNING_MESSAGE);
                }
            }
            // This returns true whenever any file was chosen, even if every one failed validation.
            return true;
        }
        return false;
    }
    
    /**
     * Check whether the given File exists or use a default.
     */
    public static File resolveFile(@Nullable File initialFile, @NotNull AppContext context, @NotNull Config2 config)
    {
        File result;
        // With no initial file given, the context's default path is used.
        if (CollectionUtil.isNullOrEmpty(initialFile))
            result= context.getDefaultPath(config).toFile();
        else
            result = initialFile;
        // Whichever file was picked, one that does not exist is replaced by the fallback path, and
        // that path is not checked for existence.
        if (!result.exists())
        {
            final Path path = context.getFallbackPath(config, false);
            result = path.toFile();
        }
        return result;
    }
}
