package unnamed;

import geometry.Interval;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

public class FileEntry extends FileRecord {

    private String folderName;
    private File file;
    private ControlFlags fileInfo;
    private Path anchor;

    // the scan-location state (ScanItem wraps an entry and copies it to and fro)
    protected ConversionState state = ConversionState.UNCONVERTED;
    protected boolean dirty;
    protected Object cache;
    private final Map<String, String> tags = new LinkedHashMap<>();
    private final Map<CheckItem, Object> values = new HashMap<>();
    private final List<Path> sources = new ArrayList<>();
    private Path filePath;
    private Path originalPath;
    private double northAngle;
    // GUESS: an entry nobody coloured shows white
    private Color color = Color.WHITE;
    private FileType2 fileType = FileType2.UNDEFINED;
    private RenderMode renderMode;
    private int number;
    private boolean enabled = true;
    private LevelShape level;
    private FileEntry linkedLocator;
    private Dataset<?> pointCloud;
    // the image's size, read from its file on first use
    private Dimension imageSize;

    public FileEntry() {
    }

    public FileEntry(String name) {
        this.name = name;
        this.label = name;
    }

    public FileEntry(FileTable table, File file, String fldr, String fileExt, int rowIndex, boolean fill) {
        super(table, file, LocationType.E57RGBBW, fileExt, rowIndex, -1, "");
        this.folderName = fldr;
        this.file = file;
        this.fileInfo = ControlFlags.load(this.file, fill);
    }

    // the entry of that file, in the table given (GUESS: as the table's own entries, its folder the file's)
    public FileEntry(Path path, FileTable table) {
        this(table, path.toFile(), path.getParent() != null ? path.getParent().toString() : null, "", -1, false);
        loadFrom(path);
    }

    // the folder the entry's file is kept in; refresh() moves the entry's path there
    public void setAnchor(Path anchor) {
        this.anchor = anchor;
    }

    @Override
    public void refresh() {
        if (anchor != null && path != null && path.getFileName() != null)
            path = anchor.resolve(path.getFileName());
    }

    public SpriteLayer getFileMeta() {
        return fileInfo.getMeta(folderName);
    }

    public boolean isSameAs(FileEntry other) {
        return other != null && file != null && file.equals(other.file);
    }

    public void copyFrom(FileEntry other) {
        name = other.name;
        label = other.label;
        transform = other.transform;
        location = other.location;
        state = other.state;
        tags.clear();
        tags.putAll(other.tags);
        values.clear();
        values.putAll(other.values);
        sources.clear();
        sources.addAll(other.sources);
        filePath = other.filePath;
        originalPath = other.originalPath;
        northAngle = other.northAngle;
        color = other.color;
        fileType = other.fileType;
        renderMode = other.renderMode;
        number = other.number;
        enabled = other.enabled;
        level = other.level;
        linkedLocator = other.linkedLocator;
        pointCloud = other.pointCloud;
    }

    public boolean isSyncedWith(FileEntry other) {
        return other != null && Objects.equals(name, other.name) && Objects.equals(location, other.location)
                && state == other.state && tags.equals(other.tags) && values.equals(other.values)
                && Objects.equals(filePath, other.filePath) && Objects.equals(originalPath, other.originalPath)
                && northAngle == other.northAngle && Objects.equals(color, other.color) && fileType == other.fileType
                && linkedLocator == other.linkedLocator;
    }

    // the entry's info lines (key, value) become its tags; without info the entry re-reads its file
    public boolean updateFrom(ActionInfo info) {
        if (info == null)
            return reload(false);
        for (String line : info.getEntries()) {
            int p = line.indexOf('=');
            if (p > 0)
                setTag(line.substring(0, p).trim(), line.substring(p + 1).trim(), true);
        }
        return true;
    }

    public void loadFrom(Path path) {
        filePath = path;
        if (originalPath == null)
            originalPath = path;
        if (path != null && path.getFileName() != null && name == null) {
            name = FileNames.withoutExtension(path.getFileName()).toString();
            label = name;
        }
        // the entry's image layers lie in its folder (a file's: the folder it is in)
        if (path != null && layers == null)
            layers = new LayerSet(this, Files.isDirectory(path) ? path : path.getParent());
    }

    public boolean reload(boolean force) {
        if (filePath == null || (!force && !Files.exists(filePath)))
            return false;
        refresh();
        return Files.exists(filePath);
    }

    public void prepare() {
        if (originalPath == null)
            originalPath = filePath;
        initColumns();
        dirty = false;
    }

    // the entry's columns are known by their keys, so values loaded by key find them
    protected void initColumns() {
        streamColumns().forEach(column -> CheckItem.registerCustom(this, column.getKey(), null));
    }

    public Stream<CheckItem> streamColumns() {
        return Stream.of(LocationColumn.LOC_ID, CommonColumn.NAME, LocationColumn.LOC_STATUS, CommonColumn.COMMENT);
    }

    public Object getValue(CheckItem column) {
        if (column == LocationColumn.LOC_ID)
            return number;
        if (column == CommonColumn.NAME)
            return getLabel();
        if (column == LocationColumn.LOC_STATUS)
            return state;
        return values.get(column);
    }

    public boolean setValue(CheckItem column, Object value, boolean force) {
        if (!force && Objects.equals(values.get(column), value))
            return false;
        values.put(column, value);
        dirty = true;
        return true;
    }

    public boolean refreshDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public String getTag(String key) {
        return tags.get(key);
    }

    // the flag marks the entry changed (loading from a description passes false)
    // a value put under its key is kept as the entry's tag
    @Override
    public void put(String key, String value) {
        setTag(key, value, true);
    }

    public void setTag(String key, String value, boolean markDirty) {
        tags.put(key, value);
        if (markDirty)
            dirty = true;
    }

    public ConversionState getState() {
        return state;
    }

    public boolean hasState(ConversionState... states) {
        return Arrays.asList(states).contains(state);
    }

    public Path getFilePath() {
        return filePath;
    }

    public Path getOriginalPath() {
        return originalPath;
    }

    public Path getDirectory() {
        return filePath == null ? null : filePath.getParent();
    }

    // a folder takes the entry's file under the same name; a file path is taken as it is
    public boolean changeLocation(Path target) {
        if (target == null)
            return false;
        filePath = Files.isDirectory(target) && filePath != null && filePath.getFileName() != null
                ? target.resolve(filePath.getFileName()) : target;
        dirty = true;
        return true;
    }

    public List<Path> getSources() {
        return sources;
    }

    // GUESS: a conversion writes next to the entry's file
    public Path getTargetDir() {
        return getDirectory();
    }

    public String getResourceName() {
        return filePath == null || filePath.getFileName() == null ? getLabel()
                : FileNames.withoutExtension(filePath.getFileName()).toString();
    }

    public FileType2 getFileType() {
        return fileType;
    }

    public void setFileType(FileType2 fileType) {
        this.fileType = fileType;
    }

    public void setRenderMode(RenderMode renderMode) {
        this.renderMode = renderMode;
    }

    public void setIndex(int number) {
        this.number = number;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // GUESS: scan formats are the scanner files, a panorama is PANO
    public boolean isScan() {
        return fileType == FileType2.UHD || fileType == FileType2.PTX || fileType == FileType2.E57 || fileType == FileType2.E57RGBBW;
    }

    // the validation tool may start on the entry with what it is given (nothing, or the entry itself) while the entry is valid
    public boolean validate(Object data) {
        return isValid() && (data == null || data == this);
    }

    // a pixel of the entry's panorama as the angles (longitude, latitude) it looks along: the image spans the full
    // turn across and the half turn down, as ImageCoords maps angles to pixels
    public Interval toInterval(int x, int y) {
        if (imageSize == null && filePath != null)
            imageSize = ImageWriter.readSize(filePath.toFile());
        if (imageSize == null || imageSize.width <= 0 || imageSize.height <= 0)
            return null;
        double longitude = 2 * Math.PI * (1 - (double) x / imageSize.width);
        double latitude = Math.PI * (0.5 - (double) y / imageSize.height);
        return new Interval(longitude, latitude);
    }

    public boolean isPanorama() {
        return fileType == FileType2.PANO;
    }

    public boolean isReadOnly() {
        return filePath != null && Files.exists(filePath) && !Files.isWritable(filePath);
    }

    public boolean isHandpicked() {
        return false;
    }

    public double getNorthAngle() {
        return northAngle;
    }

    public void setNorthAngle(double angle, boolean markDirty) {
        northAngle = angle;
        if (markDirty)
            dirty = true;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public LevelShape getLevel() {
        return level;
    }

    public FileEntry getLinkedLocator() {
        return linkedLocator;
    }

    // the entry to show: its linked locator where asked for and set, else the entry itself (GUESS)
    public static FileEntry resolve(FileEntry entry, boolean linked) {
        if (entry != null && linked && entry.linkedLocator != null)
            return entry.linkedLocator;
        return entry;
    }

    // an artifact (view, image, mode) the entry holds is listed among its tags under the kind's name (GUESS)
    public boolean hasArtifact(Enum<?> kind) {
        return kind != null && tags.containsKey(kind.name());
    }

    // held here, or (inherited) by the linked locator
    public boolean hasTag(Enum<?> kind, boolean inherited) {
        return hasArtifact(kind) || inherited && linkedLocator != null && linkedLocator.hasArtifact(kind);
    }

    // held already, or made from the entry's source files (GUESS: any source will do)
    public boolean canProduce(Enum<?> kind) {
        return hasArtifact(kind) || !sources.isEmpty();
    }

    public boolean hasFlag(Enum<?> kind) {
        return canProduce(kind);
    }

    public boolean supports(Enum<?> kind) {
        return hasArtifact(kind);
    }

    public boolean hasOption(Enum<?> kind) {
        return hasArtifact(kind);
    }

    public boolean allows(Enum<?> kind) {
        return hasArtifact(kind);
    }

    public Object getMeta(Enum<?> key) {
        return tags.get(key.name());
    }

    public Object getProperty(Enum<?> key) {
        return tags.get(key.name());
    }

    public Dataset<?> getPointCloud() {
        return pointCloud;
    }

    // points the point cloud at the entry's (new) folder; GUESS: the two other arguments (null from ScanItem, "deferred") are not read
    public void assign(Object owner, Dataset<?> cloud, Object when) {
        if (cloud != null)
            cloud.path = getDirectory();
    }

    public boolean setLocation(geometry2.Coordinate loc) {
        location = loc;
        dirty = true;
        return true;
    }

    public boolean setLocation(geometry2.Coordinate loc, boolean pixelMode) {
        return setLocation(loc);
    }

    public String buildFileName(int folderNum, boolean includeFolder, boolean includeName, boolean includeUuid, boolean includeIndex, int trimDirection, String delimiter) {
        int flag = FileRecord.getMode();
        String folderPart = "";
        String objectName = "_";
        String objectUuid = "_";
        String objectIndex = "_";
        if (ReportWriter.EXTENSION.equals(getFileExt())) {
            SpriteLayer meta = getFileMeta();
            if (includeName) {
                objectName += meta.getName();
            }
            if (includeUuid) {
                objectUuid += meta.getKey();
            }
        }
        if (includeFolder) {
            folderPart = getFolderName();
        }
        if (includeIndex) {
            objectIndex += formatIndex(folderNum);
        }
        if (folderPart.equals("_")) {
            folderPart = "";
        }
        if (objectName.equals("_")) {
            objectName = "";
        }
        if (objectUuid.equals("_")) {
            objectUuid = "";
        }
        if (objectIndex.equals("_")) {
            objectIndex = "";
        }
        String regionName = folderPart + objectName + objectUuid + objectIndex;
        if (regionName.startsWith("_")) {
            regionName = regionName.substring(1);
        }
        do {
            if (trimDirection != 0) {
                int p = regionName.indexOf(delimiter);
                if (p > -1) {
                    if (trimDirection < 0) {
                        regionName = regionName.substring(p + delimiter.length());
                        if (flag != 0) {
                        } else {
                            break;
                        }
                    }
                    regionName = regionName.substring(0, p - 1);
                    break;
                } else {
                    break;
                }
            } else {
                break;
            }
        } while (true);
        return regionName;
    }

    public String formatIndex(int v) {
        String positionLabel = String.valueOf(v);
        String zerosString = new String(new char[3 - positionLabel.length()]).replace('\0', '0');
        positionLabel = zerosString + positionLabel;
        return numberPrefix + positionLabel;
    }

    private static final String numberPrefix;

    static {
        // Decodes the packed prefix
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 114;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 35;
                    break;
                case 4:
                    mask = 85;
                    break;
                case 5:
                    mask = 5;
                    break;
                default:
                    mask = 35;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (115 ^ mask));
            index++;
        } while (index < chars.length);
        numberPrefix = new String(chars).intern();
    }
}
