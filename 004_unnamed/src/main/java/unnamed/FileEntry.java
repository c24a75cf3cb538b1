package unnamed;

import java.io.File;
import java.nio.file.Path;

public class FileEntry extends FileRecord {

    private String folderName;
    private File file;
    private ControlFlags fileInfo;
    private Path anchor;

    public FileEntry(FileTable table, File file, String fldr, String fileExt, int rowIndex, boolean fill) {
        super(table, file, LocationType.E57RGBBW, fileExt, rowIndex, -1, "");
        this.folderName = fldr;
        this.file = file;
        this.fileInfo = ControlFlags.load(this.file, fill);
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
