package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

public class DataSource4 {
    /**
     * Static, so one value is shared by every row; mode and searchFlag start at 1, clearFlag at 0.
     */
    private static int mode = 1;
    private static int searchFlag = 1;
    private static int clearFlag;
    private static int currentFrame;

    final FileListPanel panel;
    private File file;
    private PixelFormat fileType;
    private String outputName;
    private int status;
    private int id;
    private String position;
    private int state;
    private String comment;
    private int rowIndex = -1;
    private StatusProgressPanel tracker;

    public DataSource4(FileListPanel panel, File file, PixelFormat fileType, String outputName, int status, int id,
            String comment) {
        this.panel = panel;
        this.file = file;
        this.fileType = fileType;
        this.outputName = outputName;
        this.status = status;
        this.id = id;
        this.comment = comment;
        // The position starts empty, and empty positions are never counted as duplicates.
        this.position = "";
    }

    public static int getMode() {
        return mode;
    }

    public static int getSearchFlag() {
        return searchFlag;
    }

    public static int getClearFlag() {
        return clearFlag;
    }

    // the number of the frame the scene renderer writes next
    public static int currentFrame() {
        return currentFrame;
    }

    public static void setCurrentFrame(int frame) {
        currentFrame = frame;
    }

    // 1 where the licence meters the file: on the refusing side every type is charged (FileTypeGroup)
    public int getLicenseCharge() {
        // 1 for a primary or secondary file type, 0 for any other.
        return FileTypeGroup.isPrimaryType(fileType) || FileTypeGroup.isSecondaryType(fileType) ? 1 : 0;
    }

    public PixelFormat getFileType() {
        return fileType;
    }

    public PixelFormat getFormat() {
        return fileType;
    }

    public void setFileType(PixelFormat fileType) {
        this.fileType = fileType;
    }

    public String getFilePath() {
        // The absolute file is used so that a bare name still has a parent; a file at the root of
        // a drive gives "".
        File parent = file.getAbsoluteFile().getParentFile();
        return parent == null ? "" : parent.getPath();
    }

    public String getFileName() {
        return file.getName();
    }

    public String getBaseName() {
        String name = file.getName();
        // Splits at the last dot: "a.b.txt" gives "a.b" and "txt", ".x" gives "" and "x", and a
        // name without a dot gives the whole name and "".
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    public String getFileExt() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public File getFile() {
        return file;
    }

    public File getSource() {
        return file;
    }

    public String getName() {
        return file.getName();
    }

    public String getSourceName() {
        return file.getPath();
    }

    public String getDisplayName() {
        // A null or empty output name falls back to the file name.
        return outputName == null || outputName.isEmpty() ? file.getName() : outputName;
    }

    public String getExtension() {
        return getFileExt();
    }

    public String getFileExtension() {
        return getFileExt();
    }

    public int getIdentifier() {
        return id;
    }

    public PixelFormat getType() {
        return fileType;
    }

    public void setFileField(String path) {
        // Replaces only the file; the type and the output name stay as they were.
        this.file = new File(path);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOutputName() {
        return outputName;
    }

    public void setOutputName(String outputName) {
        this.outputName = outputName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    // the progress display of the row's task, made on first use; it follows the task's progress events
    public StatusProgressPanel getTracker() {
        // Made on the first call; later calls return the same display.
        if (tracker == null)
            tracker = new StatusProgressPanel(true);
        return tracker;
    }

    public StatusProgressPanel getProgressListener() {
        return getTracker();
    }

    // what an image tiler takes from the row: its number, its pixel format and its file; the tiler reports its
    // progress and step on the row's progress display
    public int getIndex() {
        return id;
    }

    public PixelFormat getConfig() {
        return fileType;
    }

    public File getInputFile() {
        return file;
    }

    /**
     * setIndex moves the progress display only; id and getIndex are not changed.
     */
    public void setIndex(int progress) {
        getTracker().setProgressPercent(progress);
    }

    public void setLabel(String label) {
        getTracker().setText(label);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    // the status as the copied table text names it: the name of its result status, else its code
    public String getStatusText() {
        // The first result status with a matching code; an unknown code gives its digits, such as
        // "7".
        for (ResultStatus s : ResultStatus.values())
            if (s.code() == status)
                return s.name();
        return String.valueOf(status);
    }

    public String getStateText() {
        return String.valueOf(state);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    // the rows a scanned file gives: one for the file, numbered from the progress's count, which moves on past it; its
    // type is the first format whose name begins with its extension (GUESS: a file holds one scan)
    public static List<DataSource4> scan(File file, ScanProgress progress, ExportOptions3 options, FileListPanel panel,
            boolean secondary, boolean third, boolean primary, boolean fourth, boolean fifth, boolean sixth) {
        List<DataSource4> rows = new ArrayList<>();
        // A null file or one that is not a regular file gives an empty list.
        if (file == null || !file.isFile())
            return rows;
        String name = file.getName();
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toUpperCase(java.util.Locale.ROOT);
        PixelFormat type = PixelFormat.UNDEFINED;
        // The upper-cased extension is matched as a prefix of the format names, so the declaration
        // order decides which format wins; an empty extension stays UNDEFINED.
        for (PixelFormat format : PixelFormat.values())
            if (!ext.isEmpty() && format.name().startsWith(ext)) {
                type = format;
                break;
            }
        // The row takes the progress's current count as its number, and the count then moves on by
        // one.
        DataSource4 row = new DataSource4(panel, file, type, null, ResultStatus.READY.code(), progress.getValue(), "");
        row.update(progress.getValue(), secondary, third, primary, fourth, fifth, sixth);
        progress.setValue(progress.getValue() + 1);
        rows.add(row);
        return rows;
    }

    // the row takes its number in the list and is ready again until a duplicate check marks it; its output name is the
    // number followed by the file's base name (GUESS: the naming choices the flags make are in the scan window's hidden
    // strings; every choice names it so)
    public void update(int number, boolean secondary, boolean third, boolean primary, boolean fourth, boolean fifth,
            boolean sixth) {
        this.id = number;
        // Number 7 and "scan.png" give "7_scan"; the status is set back to READY.
        this.outputName = number + "_" + getBaseName();
        this.status = ResultStatus.READY.code();
    }

    // the export of the row's file, handed on to 001's row of the same file (ExportSource.export); the task and the
    // row's progress display take how far it came and what it said
    public void export(Path destination, String fileName, ExportOptions3 settings, boolean append, ReportingWorker task)
            throws IOException {
        // The row's values go into a new ExportSource; its progress and message are read only
        // after the export returns.
        ExportSource row = new ExportSource(null, file, null, outputName, id, status, comment);
        row.export(destination, fileName, settings, append, null);
        task.updateProgress((float) row.getProgressListener().getProgressBar().getValue());
        getTracker().setText(row.getProgressListener().getMessageLabel().getText());
    }

    public static void createFolders(Path target) throws IOException {
        // Creates any missing parents, and does nothing if the folder already exists.
        Files.createDirectories(target);
    }

    public static List<DataSource4> findDuplicateNumbers(List<DataSource4> items, Consumer<DataSource4> onDuplicate) {
        return markDuplicates(items, DataSource4::getOutputName, ResultStatus.DUPLICATENAME, onDuplicate);
    }

    public static List<DataSource4> findDuplicatePositions(List<DataSource4> items, Consumer<DataSource4> onDuplicate) {
        return markDuplicates(items, DataSource4::getPosition, ResultStatus.DUPLICATEPOSITION, onDuplicate);
    }

    private static List<DataSource4> markDuplicates(List<DataSource4> items, Function<DataSource4, String> key,
            ResultStatus status, Consumer<DataSource4> onDuplicate) {
        // Keys are compared in lower case, so "1_A" and "1_a" fall into the same group.
        Map<String, List<DataSource4>> groups = new HashMap<>();
        for (DataSource4 item : items) {
            String k = key.apply(item);
            // Null or empty keys are never grouped, so they are never duplicates.
            if (k != null && !k.isEmpty())
                groups.computeIfAbsent(k.toLowerCase(), x -> new ArrayList<>()).add(item);
        }
        List<DataSource4> duplicates = new ArrayList<>();
        // The second pass keeps the list's order and marks every member of a group, the first
        // included: "1_a", "1_A" and "2_b" mark the first two.
        for (DataSource4 item : items) {
            String k = key.apply(item);
            if (k == null || k.isEmpty() || groups.get(k.toLowerCase()).size() < 2)
                continue;
            // Overwrites whatever status the row had; rows that are not duplicates keep theirs.
            item.setStatus(status.code());
            duplicates.add(item);
            if (onDuplicate != null)
                onDuplicate.accept(item);
        }
        return duplicates;
    }
}
