/*
 * Configurable check that loads source documents found near a chosen file into the context's
 * account, then attaches matching PNG or JPG images to the account's nodes. The columns array
 * exposes its settings as property keys, each read and written through a getter/setter pair: path,
 * two folders, an enabled flag, a read-only status log and an export button. The three setters
 * defined here each rerun updateStatus, which rebuilds the status text and stores it through
 * setLog. setLog in turn fires a change on the log column. execute does the loading and reports
 * failures into the same log, while exportFile copies the current file to a location the user
 * picks.
 */
package unnamed;

import annotations.NotNull;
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

public class PathSettings extends AbstractCheck {
    /**
     * Folder scanned for source documents; when null, execute falls back to the parent folder of
     * getPath().
     */
    private Path primaryPath;
    /**
     * Folder searched for node images; when null, execute uses the same folder it scanned for
     * sources.
     */
    private Path secondaryPath;
    /**
     * Passed to SourceScanner.scan and chooses which status line updateStatus reports; starts
     * true.
     */
    private boolean enabled = true;
    /**
     * Can be null through the no-argument constructor, but exportFile and execute call methods on
     * it directly.
     */
    private final @Nullable AppContext4 context;
    /**
     * Built in the static initializer from four entries of texts; the constructor stores it as a
     * File in defaultFile.
     */
    private static final Path defaultPath;
    /**
     * Property keys in display order; index 4 must stay the log entry because logColumn is taken
     * from that slot.
     */
    private PropertyKey[] columns;
    private @NotNull PropertyKey logColumn;

    /**
     * Each key pairs a type and a label with a getter, a setter and a state function; the log key
     * is read-only, and the button key's setter runs exportFile.
     */
    PathSettings(@Nullable AppContext4 appContext4) {
        columns = new PropertyKey[]{
                ActionSource.of(
                        Position2.PATH,
                        texts[13],
                        AbstractCheck::getPath,
                        AbstractCheck::setPath,
                        (overwritable) -> ItemState.ENABLED),
                ActionSource.of(
                        Position2.FOLDER_PATH,
                        texts[5],
                        PathSettings::getPrimaryPath,
                        PathSettings::setPrimaryPath,
                        (overwritable) -> ItemState.ENABLED),
                ActionSource.of(
                        Position2.FOLDER_PATH,
                        texts[17],
                        PathSettings::getSecondaryPath,
                        PathSettings::setSecondaryPath,
                        (overwritable) -> ItemState.ENABLED),
                ActionSource.of(
                        Position2.BOOLEAN,
                        texts[25],
                        PathSettings::isEnabled,
                        PathSettings::setEnabled,
                        (overwritable) -> ItemState.ENABLED),
                ActionSource.of(
                        Position2.STRING_LOG,
                        texts[11],
                        AbstractCheck::getLog,
                        PathSettings::setLog,
                        (overwritable) -> ItemState.READ_ONLY),
                ActionSource.of(
                        Position2.BUTTON,
                        texts[21],
                        (overwritable) -> new ButtonFactory(
                                new Messages(texts[30]),
                                new Messages(texts[15]),
                                null,
                                32,
                                ItemState.ENABLED,
                                true,
                                JButton.class),
                        (overwritable, jButton) -> exportFile(),
                        (overwritable) -> ItemState.ENABLED)
        };
        this.context = appContext4;
        // Fills the status log from the initial settings, so a new instance already describes its
        // state.
        updateStatus();
        logColumn = columns[4];
        defaultFile = defaultPath.toFile();
    }

    public PathSettings() {
        this(null);
    }

    public Path getPrimaryPath() {
        return primaryPath;
    }

    /**
     * Stores the value, refreshes the status log and always reports success.
     */
    public boolean setPrimaryPath(Path path) {
        primaryPath = path;
        updateStatus();
        return true;
    }

    public Path getSecondaryPath() {
        return secondaryPath;
    }

    public boolean setSecondaryPath(Path path) {
        secondaryPath = path;
        updateStatus();
        return true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateStatus();
        return true;
    }

    @Override
    public boolean setLog(String s) {
        // The old log is read before super.setLog replaces it, so fireChange can pass the previous
        // value.
        String origin = log;
        super.setLog(s);
        fireChange(logColumn, origin);
        return true;
    }

    @SneakyThrows
    public boolean exportFile() {
        File file = getFile();
        context.getFilePath().getParent();
        List<FileChooser.ExtensionFilter> filters = new ArrayList<>();
        filters.add(new FileChooser.ExtensionFilter(
                texts[8],
                new String[]{texts[26]}));
        // The suggested file name is a fixed prefix followed by the current time, formatted with a
        // pattern from texts.
        String dateTime = DateTimeUtils.formatWithPattern(new Date(), texts[27]);
        File target = FileChooserDialog.choose(
                ChooserMode.SAVE_ONE,
                context.getFilePath().getParent().toFile(),
                texts[6] + dateTime,
                filters).getFirstFile();
        // No file chosen: nothing is copied and false is returned.
        if (CollectionUtil.isAbsent(target))
            return false;
        FileUtils2.copy(file, target);
        // After the copy, the check's path points at the exported file rather than the source.
        setPath(target.toPath());
        try {
            Desktop.getDesktop().open(target);
        } catch (Exception e) {
            StatusLog.INSTANCE.warn(texts[22], target.toPath());
            // The error text also goes to the status log, and true is still returned because the
            // copy has already succeeded.
            setLog(e.getMessage());
        }
        return true;
    }

    @Override
    protected boolean execute() {
        Path parent, measurer;
        List<SourceLoader> tasks;
        try {
            // Sources come from primaryPath if set, else from the folder holding getPath(); for
            // example, path /a/b/x with no primaryPath scans /a/b.
            measurer = getPath();
            parent = measurer.getParent();
            parent = CollectionUtil.orDefault(getPrimaryPath(), parent);
            tasks = SourceScanner.scan(measurer, isEnabled(), parent);
            Account account = context.getAccount();
            // A collision throws before any document is attached, so the account is left
            // unchanged.
            verifyEntries(tasks, account);
            for (SourceLoader task : tasks) {
                // Each document is attached to the node that its selection criteria find in the
                // account.
                LargeTextNode item = account.findNode(task.selectionCriteria);
                account.attach(task.document, item,
                        false, ConsoleLogger.INSTANCE);
            }
            account.setLoaded(true);
            // Copied into an effectively final variable because parent is reassigned above and so
            // cannot be captured by the lambda.
            Path finalSecondaryPath = parent;
            account.getNodes().visit((item) -> {
                // secondaryPath is read at visit time; a node named n is matched to a file n in
                // PNG or JPG format in the chosen folder.
                Path path = CollectionUtil.isNull(secondaryPath) ?
                        finalSecondaryPath :
                        secondaryPath;
                File f = FileUtils2.findWithFormat(
                        path.resolve(
                                item.getName())
                                .toFile(),
                        false,
                        ImageFormat.PNG, ImageFormat.JPG);
                // Nodes without a matching image are left unchanged.
                if (f != null)
                    item.getImages().load(f.toPath(), item);
                return true;
            });
        } catch (IOException exception) {
            // Any IOException, including the collision report from verifyEntries, is logged, shown
            // in the status log, and makes execute return false.
            Log.logger.error(exception.getMessage());
            setLog(exception.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Проверяет уникальность имён (эквивалентность с идентификационным кодом) файлов и выдаёт исключение со списком
     * повторяющихся имён
     *
     * @param list        список источников загрузки
     * @param account     учётная запись
     * @throws IOException исключение с описанием повторяющихся имён (эквивалентностей)
     */
    private void verifyEntries(List<SourceLoader> list, Account account) throws IOException {
        // Only documents whose id the account already holds are reported, one line each; with two
        // such documents the message has two lines.
        List<String> collisions = list.stream()
                .filter((s1) -> account.contains(s1.document.getId()))
                .map((s) -> texts[18] + s.document.getName() + texts[12])
                .collect(Collectors.toList());
        if (!CollectionUtil.isEmpty(collisions))
            throw new IOException(String.join("\n", collisions));
    }

    @Override
    protected void updateStatus() {
        Path path = getPath();
        // The status is built line by line and later joined with newlines.
        List<Messages> messages = new ArrayList<>();
        if (isValid()) {
            if (isEnabled())
                messages.add(new Messages(texts[19]));
            else
                messages.add(new Messages(texts[24]));
            // Each primaryPath problem adds a problem line plus a line naming a folder; for
            // example, a valid, enabled check whose primaryPath is a plain file yields texts[19],
            // texts[9], texts[32], texts[20].
            if (primaryPath == null) {
                messages.add(new Messages(texts[23], primaryPath));
                messages.add(new Messages(texts[29], path.getParent()));
            } else if (!primaryPath.toFile().exists()) {
                messages.add(new Messages(texts[1], primaryPath));
                messages.add(new Messages(texts[32], path.getParent()));
            } else if (!primaryPath.toFile().isDirectory()) {
                messages.add(new Messages(texts[9], primaryPath));
                messages.add(new Messages(texts[32], primaryPath.getParent()));
            }
            messages.add(new Messages(texts[20]));
        } else {
            // A missing path takes precedence; the ReportFiles.lengthUnit check runs only for a
            // path that exists.
            if (!pathExists())
                messages.add(new Messages(texts[3], path));
            else if (!ReportFiles.lengthUnit.accepts(path))
                messages.add(new Messages(texts[10], path));
            messages.add(new Messages(texts[7]));
        }
        // Storing through setLog also fires a change on the log column.
        setLog(messages.stream().map(Messages::toString).collect(Collectors.joining("\n")));
    }

    @Override
    public Stream<PropertyKey> properties() {
        // Streams the keys in the order built in the constructor.
        return Stream.of(columns);
    }

    @Override
    public String getTitle() {
        return texts[2];
    }

    @Override
    protected String getDescription() {
        return texts[4];
    }

    @Override
    protected String getCategory() {
        return texts[0];
    }

    /**
     * Filled once in the static block; code throughout reads it by fixed index, so entry order
     * matters.
     */
    private static final String[] texts;

    // decodes the string table: two blocks of length-prefixed parts, each XOR-ed with its own key
    static {
        // Exactly 33 entries, stored in the order they are decoded.
        String[] strings = new String[33];
        int i = 0;
        String value = "";
        int i2 = value.length();
        char c = '\u0012';
        int i1 = -1;
        int key = 66;
        boolean secondBlock = false;
        while (true) {
            i1++;
            char[] chars = value.substring(i1, i1 + c).toCharArray();
            int j = 0;
            do {
                char c2;
                switch (j % 7) {
                    case 0:
                        c2 = 'i';
                        break;
                    case 1:
                        c2 = 'l';
                        break;
                    case 2:
                        c2 = 'Y';
                        break;
                    case 3:
                        c2 = '\u001f';
                        break;
                    case 4:
                        c2 = '\u0013';
                        break;
                    case 5:
                        c2 = 'T';
                        break;
                    default:
                        c2 = '\u0014';
                }
                // Each char is XOR-ed with the current block key and with one of seven mask chars,
                // chosen by its position modulo 7.
                chars[j] = (char) (chars[j] ^ key ^ c2);
                j++;
            } while (j < chars.length);
            strings[i++] = new String(chars).intern();
            // Moves past the part just read; if input remains, the next char gives the length of
            // the following part.
            if ((i1 += c) < i2) {
                c = value.charAt(i1);
                continue;
            }
            // After the first block, the loop resets its state with the second block and key;
            // after the second block, it stops.
            if (secondBlock)
                break;
            value = "";
            i2 = value.length();
            c = '\u0012';
            i1 = -1;
            key = 84;
            secondBlock = true;
        }
        texts = strings;
        // Built here because it is a static final field and needs the decoded table.
        defaultPath = Paths.get(texts[14], texts[16], texts[28], texts[31]);
    }
}
