/*
 * Implements a check that exports an image file and loads frame images into campaigns, exposing
 * its settings as PropertyKey entries. Each setter stores its value and then calls reportIssues.
 * reportIssues rebuilds the status text and routes it through setLog, which fires a change on the
 * log property. execute creates export entries from the source path and rejects projects the
 * services already hold. It then registers the rest and reloads each campaign's image from the
 * target or workspace folder. exportAndOpen, triggered by the button property, copies the current
 * file to a location chosen in a save dialog and opens it.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import lombok.SneakyThrows;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.stage.FileChooser;

import javax.swing.JButton;

public class ImageExporter extends AbstractCheck {
    /**
     * Built in the static initializer from four string-table entries and used as the default file
     * for every instance.
     */
    private static final Path storagePath;

    @Nullable
    private final AppContext6 context;
    private Path folder;
    private boolean enabled;
    private PropertyKey[] actions;
    private @NonNull PropertyKey logAction;
    ImageExporter(@Nullable AppContext6 context){
        enabled = true;
        // Order matters: properties() streams this array as it stands, and index 4 must stay the
        // read-only log entry because logAction is taken from it below.
        actions = new PropertyKey[]{
                ActionSource.create(Position2.PATH, ImageExporter.strings[25],
                        AbstractCheck::getPath,
                        AbstractCheck::setPath,
                        c->ItemState.ENABLED),
                ActionSource.create(Position2.FOLDER_PATH, strings[0],
                        ImageExporter::getFolder,
                        ImageExporter::setFolder,
                        c->ItemState.ENABLED),
                ActionSource.create(Position2.FOLDER_PATH, strings[17],
                        ImageExporter::getTarget,
                        ImageExporter::setTarget,
                        c->ItemState.ENABLED),
                ActionSource.create(Position2.BOOLEAN, ImageExporter.strings[26],
                        ImageExporter::isEnabled,
                        ImageExporter::setEnabled,
                        c->ItemState.ENABLED),
                ActionSource.create(Position2.STRING_LOG, strings[30],
                        AbstractCheck::getLog,
                        ImageExporter::setLog,
                        c-> ItemState.READ_ONLY),
                ActionSource.create(Position2.BUTTON, strings[13],
                        c->{
                            // The getter builds the button's descriptor. The setter ignores the
                            // incoming value and runs exportAndOpen, so pressing the button starts
                            // the export.
                            return new ButtonFactory(new Messages(strings[16]), new Messages(strings[15]), null, Integer.valueOf(32), EnableState.ENABLED, true, JButton.class);
                        }, (c, v)->{
                            return exportAndOpen();
                        },(c)->{
                            return ItemState.ENABLED;
                        })
        };
        this.context = context;
        // Fills the log with the status for the initial state, in which folder and target are
        // still null.
        reportIssues();
        logAction = actions[4];
        defaultFile = storagePath.toFile();
    }
    public Path getFolder(){
        return folder;
    }
    /**
     * Like the other setters, this stores the value, refreshes the status log and always returns
     * true.
     */
    public boolean setFolder(final Path folder){
        this.folder = folder;
        reportIssues();
        return true;
    }
    private Path target;
    public Path getTarget(){
        return target;
    }
    public boolean setTarget(final Path target){
        this.target=target;
        reportIssues();
        return true;
    }
    public boolean isEnabled(){
        return enabled;
    }

    public boolean setEnabled(final boolean enabled){
        this.enabled = enabled;
        reportIssues();
        return true;
    }

    @Override
    public boolean setLog(final String message) {
        // The old text is captured before the superclass overwrites it, so listeners of the log
        // property receive the previous value with the change event.
        final String oldMessage = log;
        super.setLog(message);
        fireChange(logAction, oldMessage);
        return true;
    }

    /**
     * Shows a save dialog opened in the parent folder of the context's current path, with a file
     * name made from a fixed prefix plus a timestamp. Cancelling returns false. Otherwise the
     * current file is copied there, this check's path switches to the copy, and the desktop opens
     * it. A failure to open is reported and logged but still returns true, while copy failures
     * escape unchecked through SneakyThrows.
     */
    @SneakyThrows
    public boolean exportAndOpen() {
        final File sourceFile = getFile();
        context.getCurrentPath().getParent();
        final List<FileChooser.ExtensionFilter> filters = new ArrayList<>();
        filters.add(new FileChooser.ExtensionFilter(strings[18], strings[27]));
        String timeStamp = TimeUtils.formatDateWith(new Date(), strings[12]);
        final File targetFile = FileDialogs.showDialog(ChooserMode.SAVE_ONE, context.getCurrentPath().getParent().toFile(), strings[21] + timeStamp, filters).getFile();
        if(CollectionUtils.isNull(targetFile))return false;
        FileUtils2.copy(sourceFile,targetFile);
        setPath(targetFile.toPath());
        try {
            Desktop.getDesktop().open(targetFile);
        }
        catch(final Exception ex) {
            Console2.errors.report(strings[8], targetFile.toPath());
            setLog(ex.getMessage());
        }
        return true;
    }

    @Override
    protected boolean execute() {
        boolean success = false;
        try {
            final Path source = getPath();
            // When no folder is set, the source file's own directory is the workspace.
            final Path WORKSPACE_FOLDER = CollectionUtils.defaultIfNull(getFolder(), source.getParent());
            final List<ExportEntry> entries = FrameRenderer.createEntries(source, isEnabled(), WORKSPACE_FOLDER);
            final AppServices services = context.getServices();
            // This throws before anything is added, so a duplicate leaves the services untouched
            // by this run.
            validateEntries(entries, services);
            for (final ExportEntry entry : entries) {
                final Campaign campaign = services.getCampaign(entry.outputName);
                services.addProject(entry.project, campaign, false, LoggingView.INSTANCE);
            }
            // Refreshes once, after all entries are registered and before the campaigns are
            // walked.
            services.refresh(true);
            services.getCampaigns().each(frame -> {
                final boolean noTarget = CollectionUtils.isEmpty(target);
                // Each frame's folder is its name under the target, or under the workspace when no
                // target is set. For a frame named A with no target, the image is looked up in
                // WORKSPACE_FOLDER/A.
                final Path FRAME_DESTINATION = (noTarget ? WORKSPACE_FOLDER :target).resolve(frame.getName());
                // Only PNG and JPG files are considered, and a frame without a matching file is
                // skipped.
                final File frameImage = FileUtils2.findWithFormat(FRAME_DESTINATION.toFile(), false, ImageFormat.PNG, ImageFormat.JPG);
                if (frameImage != null) {
                    frame.getImage().load(frameImage.toPath(), frame);
                }
                return true;
            });
            success = true;
        }
        catch (final IOException ex) {
            Log.LOGGER.error(ex.getMessage());
            setLog(ex.getMessage());
            success = false;
        }
        return success;
    }

    @SneakyThrows
    private void validateEntries(final List<ExportEntry> entries, final AppServices services) throws IOException {
        // Collects one message for each entry whose project key the services already contain, then
        // joins them one per line into a single IOException.
        final List<String> issues = entries.stream()
                .filter(entry -> services.contains(entry.project.getKey()))
                .map(entry -> strings[32] + entry.project.getName() + strings[23])
                .collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(issues)) {
            throw new IOException(String.join("\n", issues));
        }
    }

    @Override
    protected void reportIssues() {
        final Path source = getPath();
        final List<Messages> messages = new ArrayList<>();
        // Valid settings produce an enabled or disabled note, at most one folder warning, and a
        // closing line. An invalid path instead gets a missing-file or unsupported-format note,
        // followed by its own closing line.
        if (isValid()) {
            if (isEnabled()) {
                messages.add(new Messages(strings[7]));
            } else {
                messages.add(new Messages(strings[4]));
            }
            // Each folder warning comes with the location used instead: the source's parent when
            // the folder is null or missing, and the folder's own parent when it is not a
            // directory.
            if (folder == null) {
                messages.add(new Messages(strings[28], folder));
                messages.add(new Messages(strings[9], source.getParent()));
            }
            else if (!folder.toFile().exists()) {
                messages.add(new Messages(strings[5], folder));
                messages.add(new Messages(strings[3], source.getParent()));
            }
            else if (!folder.toFile().isDirectory()) {
                messages.add(new Messages(strings[29], folder));
                messages.add(new Messages(strings[3], folder.getParent()));
            }
            messages.add(new Messages(strings[11]));
        }
        else {
            if (!pathExists()) {
                messages.add(new Messages(strings[6], source));
            } else if(!ReportExporter.ACCEPTED_FORMAT.accepts(source))
                messages.add(new Messages(strings[2], source));
            messages.add(new Messages(strings[10]));
        }
        // Joins the messages one per line and stores them through setLog, which also fires the log
        // change event.
        setLog(messages.stream()
                .map(Messages::toString)
                .collect(Collectors.joining("\n")));
    }

    @Override
    public Stream<PropertyKey> properties() {
        // Streams the array built in the constructor, in that order.
        return Stream.of(actions);
    }

    @Override
    public String getTitle() {
        return strings[19];
    }

    @Override
    protected String getDescription() {
        return strings[14];
    }

    @Override
    protected String getCategory() {
        return strings[22];
    }

    public ImageExporter(){
        this(null);
    }
    private static final String[] strings;

    // Decodes the string table
    static {
        final String[] decoded = new String[33];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = 11;
        int index = -1;
        int key = 4;
        boolean lastPart = false;
        // Decodes two chunked tables in turn: first with key 4 and a starting chunk length of 11,
        // then, after resetting the cursor, with key 34 and a starting length of 8. Within a
        // table, each chunk's length is the character that follows the previous chunk, and
        // lastPart stops the loop once the second table is consumed.
        while (true) {
            index++;
            final char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 110;
                        break;
                    case 5:
                        mask = 44;
                        break;
                    default:
                        mask = 50;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = 8;
            index = -1;
            key = 34;
            lastPart = true;
        }
        strings = decoded;
        // Assigned last because it reads entries of the table just built.
        storagePath = Paths.get(ImageExporter.strings[24], ImageExporter.strings[20], ImageExporter.strings[31], ImageExporter.strings[1]);
    }
}
