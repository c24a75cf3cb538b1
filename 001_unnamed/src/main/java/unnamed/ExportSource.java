package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One file listed as a row of a {@link ColumnTable}: the file, its type, the name it is exported under and its state.
 */
public class ExportSource {
    /**
     * Nothing here changes it, so getFlowMode answers 1.
     */
    private static int flowMode = 1;

    final ColumnTable owner;
    private File file;
    private FileType2 fileType;
    private String outputName;
    private int id;
    private int status;
    /**
     * The duplicate state is kept as the enum's code, apart from the status.
     */
    private int state = DuplicateState.UNDEFINED.code();
    private String position = "";
    private String comment;
    /**
     * The row stays -1 until setRow; while it is negative, changes do not ask the table to redraw.
     */
    private int row = -1;
    // the row's export options as the scan dialog's six boxes set them (GUESS: their meanings are in hidden labels)
    private boolean[] options = new boolean[6];
    private final ProgressPanel listener = new ProgressPanel(false);

    public ExportSource(ColumnTable owner, File file, FileType2 fileType, String outputName, int id, int status,
            String comment) {
        this.owner = owner;
        this.file = file;
        this.fileType = fileType;
        this.outputName = outputName;
        this.id = id;
        this.status = status;
        this.comment = comment;
    }

    // the export folder of a run is made before its first task starts
    public static void prepareOutput(Path dir) throws IOException {
        // Missing parents are made too, and an existing folder is not an error.
        Files.createDirectories(dir);
    }

    // output names that more than one row (of those the filter matches) carries; those rows are marked
    // DUPLICATENAME, rows so marked before and now unique are READY again (as MainWindow8 marks them)
    public static List<String> findConflicts(List<ExportSource> rows, ExportOptions3 filter) {
        // Rows without an output name group under their file's base name, because getDisplayName
        // falls back to it.
        Map<String, List<ExportSource>> byName = group(rows, filter, true);
        List<String> conflicts = new ArrayList<>();
        for (Map.Entry<String, List<ExportSource>> entry : byName.entrySet()) {
            // Only rows the filter matches are marked or cleared; the others keep their status.
            boolean duplicate = entry.getValue().size() > 1;
            if (duplicate)
                conflicts.add(entry.getKey());
            for (ExportSource row : entry.getValue()) {
                if (duplicate)
                    row.setStatus(DuplicateState.DUPLICATENAME.code());
                else if (row.getStatus() == DuplicateState.DUPLICATENAME.code())
                    row.setStatus(DuplicateState.READY.code());
            }
        }
        return conflicts;
    }

    // positions that more than one row carries; those rows are marked DUPLICATEPOSITION
    public static List<String> findDuplicates(List<ExportSource> rows, ExportOptions3 filter) {
        Map<String, List<ExportSource>> byPosition = group(rows, filter, false);
        List<String> duplicates = new ArrayList<>();
        for (Map.Entry<String, List<ExportSource>> entry : byPosition.entrySet()) {
            // Rows without a position share the empty key and never count as duplicates. Unlike
            // findConflicts, rows no longer duplicated keep their mark.
            if (entry.getKey().isEmpty() || entry.getValue().size() < 2)
                continue;
            duplicates.add(entry.getKey());
            for (ExportSource row : entry.getValue())
                row.setState(DuplicateState.DUPLICATEPOSITION.code());
        }
        return duplicates;
    }

    private static Map<String, List<ExportSource>> group(List<ExportSource> rows, ExportOptions3 filter, boolean byName) {
        Map<String, List<ExportSource>> groups = new HashMap<>();
        for (ExportSource row : rows) {
            if (row == null || !row.matches(filter))
                continue;
            String key = byName ? row.getDisplayName() : row.getPosition();
            // A null key joins the empty one.
            groups.computeIfAbsent(key == null ? "" : key, k -> new ArrayList<>()).add(row);
        }
        return groups;
    }

    // the rows a scan file brings: one for the file, of the type its extension names, numbered from the counter
    // GUESS: a file is one scan; the settings (the dialog's password) are not read before the export
    public static List<ExportSource> fromFile(File file, Counter counter, ExportOptions3 settings, ColumnTable owner,
            boolean option1, boolean option2, boolean option3, boolean option4, boolean option5, boolean option6) {
        List<ExportSource> rows = new ArrayList<>();
        // A missing file or a folder gives an empty list and leaves the counter as it was.
        if (file == null || !file.isFile())
            return rows;
        // The id is taken before the counter moves, so successive files get consecutive numbers.
        // Status starts at 0.
        ExportSource row = new ExportSource(owner, file, typeOf(file), null, counter.get(), 0, null);
        counter.increment();
        // applyOptions sets the number again, to the same id.
        row.applyOptions(row.getId(), option1, option2, option3, option4, option5, option6);
        rows.add(row);
        return rows;
    }

    private static FileType2 typeOf(File file) {
        String name = file.getName();
        // Without a dot lastIndexOf gives -1, so the whole name is taken as the extension.
        // "scan.PTX" matches PTX whatever the case.
        String extension = name.substring(name.lastIndexOf('.') + 1);
        for (FileType2 type : FileType2.values())
            if (type.name().equalsIgnoreCase(extension))
                return type;
        return FileType2.UNDEFINED;
    }

    public void applyOptions(int number, boolean option1, boolean option2, boolean option3, boolean option4,
            boolean option5, boolean option6) {
        setNumber(number);
        // A new array replaces the old one, which is left unchanged.
        options = new boolean[] { option1, option2, option3, option4, option5, option6 };
    }

    public static int getFlowMode() {
        return flowMode;
    }

    public File getFile() {
        return file;
    }

    public File getSourceFile() {
        return file;
    }

    // the row's own progress display; it also listens to the export task's property changes
    public ProgressPanel getListener() {
        return listener;
    }

    public ProgressPanel getProgressListener() {
        return listener;
    }

    public Path getPath() {
        return file.toPath();
    }

    public String getFileName() {
        return file.getName();
    }

    public String getFilePath() {
        // The absolute file has a parent folder even for a bare name; only a root gives "".
        File parent = file.getAbsoluteFile().getParentFile();
        return parent == null ? "" : parent.getPath();
    }

    public String getFileExtension() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public String getName() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Only the last extension is dropped: "a.b.e57" gives "a.b", and ".e57" gives "".
        return dot < 0 ? name : name.substring(0, dot);
    }

    public String getDisplayName() {
        // An empty output name counts as none.
        return outputName == null || outputName.isEmpty() ? getName() : outputName;
    }

    public String getTargetName() {
        return getDisplayName();
    }

    public String getExtension() {
        return getFileExtension();
    }

    public String getOutputName() {
        return outputName;
    }

    // the key the export's files are named by: its output name
    public String getKey() {
        // Unlike getDisplayName, this has no fallback: it is null where no output name was set.
        return outputName;
    }

    // the percentage done: the row's progress panel shows it
    public void setProgress(int percent) {
        listener.setProgressValue(percent);
        // Only a row placed in a table is redrawn.
        if (owner != null && row >= 0)
            owner.updateRows(row, row);
    }

    public FileType2 getFileType() {
        return fileType;
    }

    // Stand-in: the scan-file conversion (PTX, E57, ... into the export format) is not part of this build. The source
    // file is copied to the destination's folder under the file name when it already has the asked format (the file
    // name's extension; none asks for the source's own), appended to what is there when asked; otherwise the row and
    // the log tell that the conversion is not available here. The export settings are not read.
    public void export(Path destination, String fileName, ExportOptions3 settings, boolean append, BackgroundTask task)
            throws IOException {
        // FilenameUtils gives "" for a name without an extension.
        String asked = org.apache.commons.io.FilenameUtils.getExtension(fileName);
        // No exception is thrown, so the caller sees a normal return and the progress is left as
        // it was.
        if (!asked.isEmpty() && !asked.equalsIgnoreCase(getFileExtension())) {
            String message = getFileName() + ": " + getFileExtension() + " -> " + asked + " conversion not available";
            Log.logger.warn(message);
            setStatus(message);
            return;
        }
        // A destination that is not an existing folder is taken as a file path, and its parent is
        // used. toAbsolutePath gives even a bare name a parent.
        Path folder = Files.isDirectory(destination) ? destination : destination.toAbsolutePath().getParent();
        // With no asked extension the source's own is added: "out" for "scan.e57" gives "out.e57".
        Path target = folder.resolve(asked.isEmpty() && !getFileExtension().isEmpty()
                ? fileName + "." + getFileExtension() : fileName);
        // Appending happens only when the target exists; otherwise the copy replaces any file
        // there.
        if (append && Files.exists(target)) {
            try (java.io.OutputStream out = Files.newOutputStream(target, java.nio.file.StandardOpenOption.APPEND)) {
                Files.copy(file.toPath(), out);
            }
        } else {
            Files.copy(file.toPath(), target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        // The row reaches 100 only after a copy.
        setProgress(100);
    }

    // the image format of the source file (UNKNOWN for a scan file)
    public ImageFormat getFormat() {
        return ImageFormat.fromFile(file);
    }

    public FileType2 getType() {
        return fileType;
    }

    public void setName(String name) {
        this.outputName = name;
    }

    public void setNumber(int number) {
        this.id = number;
    }

    public int getId() {
        return id;
    }

    public String getPosition() {
        return position;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        if (owner != null && row >= 0)
            owner.updateRows(row, row);
    }

    // a status message: the row's progress panel shows it
    public void setStatus(String text) {
        listener.setMessage(text);
        if (owner != null && row >= 0)
            owner.updateRows(row, row);
    }

    public int getState() {
        return state;
    }

    // the duplicate state as text, for the copied rows
    public String getStateText() {
        DuplicateState[] states = DuplicateState.values();
        // A code outside the enum's range is shown as its number.
        return state >= 0 && state < states.length ? states[state].name() : String.valueOf(state);
    }

    public String getComment() {
        return comment;
    }

    public void setFile(String path) {
        // The file type is not updated from the new path.
        this.file = new File(path);
    }

    public void setFileType(FileType2 fileType) {
        this.fileType = fileType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOutputName(String outputName) {
        this.outputName = outputName;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setRow(int row) {
        this.row = row;
    }

    // a row matches when its output name carries the filter's prefix
    public boolean matches(ExportOptions3 filter) {
        if (filter == null || filter.outputPrefix == null || filter.outputPrefix.isEmpty())
            return true;
        // The display name is compared, so a row without an output name matches on its file's base
        // name.
        return getDisplayName().startsWith(filter.outputPrefix);
    }
}
