package unnamed;

import java.io.File;

// an image file listed in a FileTable2: the file, its type and names, its row, and how far its processing is
public class ImageFileEntry {

    private final FileTable2 table;
    private final File file;
    private final ImageType imageType;
    private final String baseName;
    private final int pageIndex;
    private String status;
    private int progress;
    /**
     * Stays at -1 until the entry is given a row; until then, status and progress changes fire no
     * table update.
     */
    private int rowIndex = -1;

    public ImageFileEntry(FileTable2 table, File file, ImageType imageType, String baseName, int index, int pageIndex,
            String status) {
        this.table = table;
        this.file = file;
        this.imageType = imageType;
        this.baseName = baseName;
        this.pageIndex = pageIndex;
        this.status = status;
    }

    public File getFile() {
        return file;
    }

    public ImageType getImageType() {
        return imageType;
    }

    /**
     * Source type and format are worked out from the file on every call and are not stored.
     */
    public FilterFactory getSourceType() {
        return FilterFactory.fromFile(file);
    }

    public ImageFormat getFormat() {
        return ImageFormat.fromFile(file);
    }

    public String getBaseName() {
        return baseName;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        rowChanged();
    }

    public void setStatus(String status) {
        this.status = status;
        rowChanged();
    }

    /**
     * Only this entry's row is redrawn, so rowIndex must match the model's row;
     * ImageFileTableModel.removeRow renumbers the rows after a removal.
     */
    private void rowChanged() {
        if (table != null && rowIndex >= 0) {
            table.fireRowsUpdated(rowIndex, rowIndex);
        }
    }
}
