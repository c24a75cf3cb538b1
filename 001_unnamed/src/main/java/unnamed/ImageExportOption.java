/*
 * Dialog that imports pages from a file into the project's campaigns, and can copy the dialog's
 * file to a place chosen in a save dialog. Six option items bind the paths, the flag, a read-only
 * log and an export button to getters and setters. Each setter calls refreshDocument, which
 * rebuilds a newline-joined status text and stores it through setFileName; that method also writes
 * the text being replaced into the log item. isValid collects the pages, rejects the whole batch
 * if any page id already exists, adds the rest to their campaigns and then attaches cover images.
 */
package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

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

public class ImageExportOption extends DocumentDialog
{
    /**
     * Filled by the static initializer; all labels, messages, filters and path parts are looked up
     * here by index.
     */
    private static final String[] strings;
    /**
     * Folder to read pages from; when null, isValid falls back to the parent of the dialog's path.
     */
    private Path sourcePath;
    /**
     * Folder searched for cover images; when unset, applyCover uses the source folder instead.
     */
    private Path targetPath;
    /**
     * Passed to PageImporter.collect and reported in the status text; starts true.
     */
    private boolean enabled = true;
    @ParamMemberTargetAlt
    private final BundleBase project;
    /**
     * Built in the static initializer from four table entries and assigned to the dialog's file in
     * the constructor, so exportImage copies from there.
     */
    private static final Path appDataPath;
    /**
     * Order matters: index 4 is the read-only log item that logOption keeps.
     */
    private CheckItem[] options;
    @ParamMemberTarget
    private CheckItem logOption;

    ImageExportOption(final @ParamMemberTargetAlt BundleBase project) {
        super();
        // Each item pairs a kind and label with a getter, a setter and an edit mode. All items are
        // editable except the log, and the button's setter routes clicks to exportFromButton.
        this.options = new CheckItem[] { CheckFactory.create(ItemKind2.PATH, ImageExportOption.strings[31], DocumentDialog::getPath, DocumentDialog::openPath, y -> EditMode.ENABLED), CheckFactory.create(ItemKind2.FOLDER_PATH, ImageExportOption.strings[20], ImageExportOption::getSourcePath, ImageExportOption::setSourcePath, y -> EditMode.ENABLED), CheckFactory.create(ItemKind2.FOLDER_PATH, ImageExportOption.strings[13], ImageExportOption::getTargetPath, ImageExportOption::setTargetPath, y -> EditMode.ENABLED), CheckFactory.create(ItemKind2.BOOLEAN, ImageExportOption.strings[21], ImageExportOption::isEnabled, ImageExportOption::setEnabled, y -> EditMode.ENABLED), CheckFactory.create(ItemKind2.STRING_LOG, ImageExportOption.strings[4], DocumentDialog::getFileName, ImageExportOption::setFileName, y -> EditMode.READ_ONLY), CheckFactory.create(ItemKind2.BUTTON, ImageExportOption.strings[28], a -> new ButtonFactory(new Messages(ImageExportOption.strings[32]), new Messages(ImageExportOption.strings[30]), (String) null, 32, EditMode.ENABLED, true, JButton.class), this::exportFromButton, y -> EditMode.ENABLED) };
        this.project = project;
        // Builds the first status text from the defaults: enabled, with no source or target
        // folder.
        this.refreshDocument();
        this.logOption = this.options[4];
        this.file = ImageExportOption.appDataPath.toFile();
    }
    
    public ImageExportOption() {
        this(null);
    }
    
    public Path getSourcePath() {
        return this.sourcePath;
    }
    
    /**
     * Every setter refreshes the status text so it matches the new value, and always returns true.
     */
    public boolean setSourcePath(final Path sourcePath) {
        this.sourcePath = sourcePath;
        this.refreshDocument();
        return true;
    }
    
    public Path getTargetPath() {
        return this.targetPath;
    }
    
    public boolean setTargetPath(final Path targetPath) {
        this.targetPath = targetPath;
        this.refreshDocument();
        return true;
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    public boolean setEnabled(final boolean enabled) {
        this.enabled = enabled;
        this.refreshDocument();
        return true;
    }
    
    @Override
    public boolean setFileName(final String s) {
        // The old text is captured before the superclass overwrites it and is then written into
        // the log item, so the log shows the text the new value replaced.
        final String previous = this.fileName;
        super.setFileName(s);
        this.setValue(this.logOption, previous);
        return true;
    }
    
    /**
     * Offers a save target next to the project file, named by a fixed prefix plus the current date
     * in the table's pattern and filtered to one extension. Returns false when the dialog yields
     * no file. Otherwise it copies the dialog's file there, then opens the copy both in this
     * dialog and in the desktop's default application.
     */
    public boolean exportImage() {
        try {
            final File file = this.getFile();
            this.project.getPath().getParent();
            final ArrayList<FileChooser.ExtensionFilter> list = new ArrayList<FileChooser.ExtensionFilter>();
            list.add(new FileChooser.ExtensionFilter(ImageExportOption.strings[22], new String[] { ImageExportOption.strings[3] }));
            final String formatDateWith = DateUtil.formatDateWith(new Date(), ImageExportOption.strings[7]);
            final File target = FileDialogs.show(ChooserMode.SAVE_ONE, this.project.getPath().getParent().toFile(), String.valueOf(ImageExportOption.strings[5]) + formatDateWith, list).getFile();
            try {
                if (CollectionUtils.isNull(target)) {
                    return false;
                }
            }
            catch (Exception ex) {
                throw unwrap(ex);
            }
            // The copy happens before both opens, so a failure to open still leaves the exported
            // file in place.
            FileUtils2.copy(file, target);
            this.openPath(target.toPath());
            try {
                // If the desktop cannot open the file, the failure is reported and its message
                // shown in the status text; the export still returns true.
                Desktop.getDesktop().open(target);
            }
            catch (Exception ex) {
                Reporter.errors.report(ImageExportOption.strings[16], target.toPath());
                this.setFileName(ex.getMessage());
            }
            return true;
        }
        catch (Throwable t) {
            // Any other failure propagates unchanged through rethrow instead of being wrapped.
            throw rethrow(t);
        }
    }
    
    @Override
    protected boolean isValid() {
        final boolean c1 = BundleBase.controlFlag();
        try {
            final Path path = this.getPath();
            // Pages are read relative to the source folder, or to the dialog path's parent when no
            // source folder is set.
            final Path sourceDir = CollectionUtils.firstNonNull(this.getSourcePath(), path.getParent());
            final List<PageEntry> entries = PageImporter.collect(path, this.isEnabled(), sourceDir);
            final AppServices checker = this.project.getServices();
            // Runs before anything is added, so a duplicate id aborts the import with no page
            // added.
            this.validatePages(entries, checker);
            final Iterator<PageEntry> iterator = entries.iterator();
            boolean checkNext = c1;
            // Alternates between a hasNext check and adding one entry; each page goes to the
            // campaign named by its bookKey, with no listener.
            while (true) {
                if (checkNext) {
                    if (!iterator.hasNext()) {
                        // Once every entry is added, the services are marked dirty and each
                        // campaign gets its cover image.
                        checker.setDirty(true);
                        checker.getCampaigns().each(book -> this.applyCover(sourceDir, book));
                        return true;
                    }
                    checkNext = false;
                }
                else {
                    final PageEntry entry = iterator.next();
                    final Campaign book = checker.getCampaign(entry.bookKey);
                    checker.add(entry.page, book, false, ListenerDefaults.NONE);
                    checkNext = true;
                }
            }
        }
        catch (IOException ex) {
            Log.logger.error(ex.getMessage());
            this.setFileName(ex.getMessage());
            return false;
        }
    }
    
    /**
     * Builds one line per page whose id the services already contain, placing the page name
     * between two table texts. Throws a single IOException holding all those lines joined by
     * newlines; with no duplicates it returns normally.
     */
    private void validatePages(final List<PageEntry> list, final AppServices checker) throws IOException {
        try {
            final List<String> list2 = list.stream().filter(entry -> checker.contains(entry.page.getId())).map(entry -> ImageExportOption.strings[25] + entry.page.getName() + ImageExportOption.strings[17]).collect(Collectors.toList());
            try {
                if (!CollectionUtils.isEmpty(list2)) {
                    throw new IOException(String.join("\n", list2));
                }
            }
            catch (IOException ex) {
                throw unwrap(ex);
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    @Override
    protected void refreshDocument() {
        final boolean c1 = BundleBase.controlFlag();
        final Path path = this.getPath();
        final ArrayList<Messages> list = new ArrayList<Messages>();
        allMessages: {
            if (this.hasExistingFile()) {
                enabledMessage: {
                    if (this.isEnabled()) {
                        list.add(new Messages(ImageExportOption.strings[18]));
                        if (c1) {
                            break enabledMessage;
                        }
                    }
                    list.add(new Messages(ImageExportOption.strings[2]));
                }
                sourceMessages: {
                    // A missing source folder names the path's parent as the fallback, which is
                    // the same folder isValid uses.
                    if (this.sourcePath == null) {
                        list.add(new Messages(ImageExportOption.strings[14], this.sourcePath));
                        list.add(new Messages(ImageExportOption.strings[6], path.getParent()));
                        if (c1) {
                            break sourceMessages;
                        }
                    }
                    if (!this.sourcePath.toFile().exists()) {
                        list.add(new Messages(ImageExportOption.strings[29], this.sourcePath));
                        list.add(new Messages(ImageExportOption.strings[23], path.getParent()));
                        if (c1) {
                            break sourceMessages;
                        }
                    }
                    // A source that exists but is not a directory points to its own parent
                    // instead.
                    if (!this.sourcePath.toFile().isDirectory()) {
                        list.add(new Messages(ImageExportOption.strings[24], this.sourcePath));
                        list.add(new Messages(ImageExportOption.strings[23], this.sourcePath.getParent()));
                    }
                }
                list.add(new Messages(ImageExportOption.strings[27]));
                if (c1) {
                    break allMessages;
                }
            }
            fileMessages: {
                if (!this.hasExistingFile()) {
                    list.add(new Messages(ImageExportOption.strings[19], path));
                    if (c1) {
                        break fileMessages;
                    }
                }
                if (!Defaults.quantityFormatJ.accepts(path)) {
                    list.add(new Messages(ImageExportOption.strings[12], path));
                }
            }
            list.add(new Messages(ImageExportOption.strings[15]));
        }
        this.setFileName(list.stream().map(Messages::toString).collect(Collectors.joining("\n")));
    }
    
    @Override
    public Stream<CheckItem> getOptionKeys() {
        return Stream.of(this.options);
    }
    
    @Override
    public String getTitle() {
        return ImageExportOption.strings[11];
    }
    
    @Override
    protected String getTitleKey() {
        return ImageExportOption.strings[9];
    }
    
    @Override
    protected String getDocumentType() {
        return ImageExportOption.strings[8];
    }
    
    private static Exception unwrap(final Exception ex) {
        return ex;
    }
    
    /**
     * The cast to T is erased at run time, so t is thrown unchanged whether it is checked or not.
     * The declared RuntimeException return lets callers write throw rethrow(t) to satisfy flow
     * analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
    
    /**
     * Matches the setter shape the button item takes, so a click runs exportImage and returns its
     * result.
     */
    private boolean exportFromButton(final CheckFactory owner, final ButtonFactory button) {
        return this.exportImage();
    }
    
    // Attaches an image named after the book, looked up in the target folder or else in the source folder.
    private boolean applyCover(final Path sourceDir, final Campaign book) {
        // Looks for the book's name as a PNG or JPG. A book with no matching image is left as is,
        // and the method returns true either way.
        final File image = FileUtils2.findWithFormat((CollectionUtils.isUnset(this.targetPath) ? sourceDir : this.targetPath).resolve(book.getName()).toFile(), false, ImageFormat.PNG, ImageFormat.JPG);
        if (image != null) {
            book.getImage().load(image.toPath(), book);
        }
        return true;
    }
    
    // Decodes the string table.
    static {
        final String[] decoded = new String[33];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // Each string is a chunk whose length comes from the character just after the previous
        // chunk; the first batch starts with length 18 and key 25.
        char chunkLength = '\u0012';
        int offset = -1;
        int key = 25;
        boolean secondBatch = false;
        while (true) {
            offset++;
            final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles through seven values by character position and is combined with
                // the batch key before the XOR.
                switch (pos % 7) {
                    case 0: {
                        mask = 126;
                        break;
                    }
                    case 1: {
                        mask = 104;
                        break;
                    }
                    case 2: {
                        mask = 93;
                        break;
                    }
                    case 3: {
                        mask = 3;
                        break;
                    }
                    case 4: {
                        mask = 73;
                        break;
                    }
                    case 5: {
                        mask = 77;
                        break;
                    }
                    default: {
                        mask = 93;
                        break;
                    }
                }
                chars[pos] = (char)(chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            // When the current batch is used up, a second batch starts with its own initial length
            // and key 21; after that batch the loop ends.
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondBatch) {
                break;
            }
            secondBatch = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\b';
            offset = -1;
            key = 21;
        }
        strings = decoded;
        // Joined from four table entries in order, so the table must be filled first.
        appDataPath = Paths.get(strings[10], strings[1], strings[26], strings[0]);
    }
}
