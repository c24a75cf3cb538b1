package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A {@link TableModel} for use within a {@link FileListPanel}.
 */
class FileTableModel extends AbstractTableModel {
    private static final long serialVersionUID = -1849750454719642016L;

    /** The list of files. */
    List<DataSource4> files = new ArrayList<>();
    /** The column names. */
    String[] columnNames = {
            ResultColumn.FILETYPE.getTitle(),
            ResultColumn.FILEPATH.getTitle(),
            ResultColumn.FILENAME.getTitle(),
            ResultColumn.FILEEXT.getTitle(),
            ResultColumn.ID.getTitle(),
            ResultColumn.OUTPUTNAME.getTitle(),
            ResultColumn.POSITION.getTitle(),
            ResultColumn.STATUS.getTitle(),
            ResultColumn.STATE.getTitle(),
            ResultColumn.COMMENT.getTitle()
    };
    /** The column classes. */
    Class<?>[] columnClasses = {
            ResultColumn.FILETYPE.getValueClass(),
            ResultColumn.FILEPATH.getValueClass(),
            ResultColumn.FILENAME.getValueClass(),
            ResultColumn.FILEEXT.getValueClass(),
            ResultColumn.ID.getValueClass(),
            ResultColumn.OUTPUTNAME.getValueClass(),
            ResultColumn.POSITION.getValueClass(),
            ResultColumn.STATUS.getValueClass(),
            ResultColumn.STATE.getValueClass(),
            ResultColumn.COMMENT.getValueClass()
    };
    /** The full {@link FileListPanel} instance. */
    final FileListPanel panel;
    
    /**
     * Constructor.
     * 
     * @param panel The {@link FileListPanel} this {@link TableModel} is
     *              used in.
     */
    FileTableModel(final FileListPanel panel) {
        super();
        this.panel = panel;
    }
    
    /**
     * Triggers a refresh on all data in this model.
     */
    public void refresh() {
        fireTableDataChanged();
    }
    
    /**
     * Updates a subset of rows.
     * 
     * @param firstRow The index of the first row to update.
     * @param lastRow  The index of the last row to update.
     */
    public void updateRows(final int firstRow, final int lastRow) {
        fireTableRowsUpdated(firstRow, lastRow);
    }
    
    /**
     * Removes a file at the given index.
     * 
     * @param index The index at which to remove the file.
     */
    public void removeFile(final int index) {
        files.remove(index);
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return files.size();
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        Object value = null;

        try {
            switch (FileListPanel.columns[columnIndex]) {
            case FILETYPE:
                value = files.get(rowIndex).getFileType();
                break;
            case FILEPATH:
                value = files.get(rowIndex).getFilePath();
                break;
            case FILENAME:
                value = files.get(rowIndex).getFileName();
                break;
            case FILEEXT:
                value = files.get(rowIndex).getFileExt();
                break;
            case ID:
                value = files.get(rowIndex).getId();
                break;
            case OUTPUTNAME:
                value = files.get(rowIndex).getOutputName();
                break;
            case POSITION:
                value = files.get(rowIndex).getPosition();
                break;
            case STATUS:
                value = files.get(rowIndex).getStatus();
                break;
            case STATE:
                value = files.get(rowIndex).getState();
                break;
            case COMMENT:
                value = files.get(rowIndex).getComment();
                break;
            }
        } catch (final Exception e) {
            Log.logger.error(logMessages[1] + e.toString());
        }

        return value;
    }

    /**
     * Retrieves all files {@link List list}.
     * 
     * @return The files {@link List list}.
     */
    public List<DataSource4> getFiles() {
        return files;
    }
    
    /**
     * Retrieves the {@link DataSource4} at the
     * given {@code index}.
     * 
     * @param index The index at which the
     *              {@link DataSource4} is requested.
     * @return The requested {@link DataSource4}.
     */
    public DataSource4 getFile(final int index) {
        return files.get(index);
    }
    
    /**
     * Adds a {@link DataSource4} to the internal collection.
     * 
     * @param file The {@link DataSource4} to add.
     * @return The row index at which the {@link DataSource4} has been added.
     */
    public int addFile(final DataSource4 file) {
        files.add(file);
        int rowIndex = getRowCount() - 1;
        fireTableDataChanged();
        return rowIndex;
    }

    @Override
    public String getColumnName(final int columnIndex) {
        return columnNames[columnIndex];
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex) {
        return getValueAt(0, columnIndex).getClass();
    }

    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        return false;
    }

    @Override
    public void setValueAt(final Object value, final int rowIndex, final int columnIndex) {
        final int mode = DataSource4.getMode();
        try {
            boolean doUpdate = true;
            // Each case falls through to the next one unless the mode is non-zero.
            switch (FileListPanel.columns[columnIndex]) {
            case FILETYPE:
                files.get(rowIndex).setFileType((PixelFormat) value);
                if (mode != 0)
                    break;
            case FILEPATH:
                files.get(rowIndex).setFileField((String) value);
                if (mode != 0)
                    break;
            case FILENAME:
                files.get(rowIndex).setFileField((String) value);
                if (mode != 0)
                    break;
            case FILEEXT:
                files.get(rowIndex).setFileField((String) value);
                if (mode != 0)
                    break;
            case ID:
                files.get(rowIndex).setId(((Integer) value).intValue());
                if (mode != 0)
                    break;
            case OUTPUTNAME:
                files.get(rowIndex).setOutputName((String) value);
                if (mode != 0)
                    break;
            case POSITION:
                files.get(rowIndex).setPosition((String) value);
                if (mode != 0)
                    break;
            case STATUS:
                files.get(rowIndex).setStatus(((Integer) value).intValue());
                if (mode != 0)
                    break;
            case STATE:
                files.get(rowIndex).setState(((Integer) value).intValue());
                if (mode != 0)
                    break;
            case COMMENT:
                files.get(rowIndex).setComment((String) value);
                if (mode != 0)
                    break;
            default:
                doUpdate = false;
                break;
            }
            if (doUpdate)
                fireTableRowsUpdated(rowIndex, rowIndex);
        } catch (final Exception e) {
            Log.logger.error(logMessages[0] + e.toString());
        }
    }

    private static final String[] logMessages;

    // Decodes the log message prefixes: each chunk is preceded by its length.
    static {
        String[] messages = new String[2];
        int count = 0;
        String mask = "";
        int len = mask.length();
        char subLen = '\u0016';
        int idx = -1;
        while (true) {
            idx++;
            char[] cc = mask.substring(idx, idx + subLen).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0: key = 77; break;
                    case 1: key = 68; break;
                    case 2: key = 115; break;
                    case 3: key = 44; break;
                    case 4: key = 119; break;
                    case 5: key = 76; break;
                    default: key = 97; break;
                }
                cc[j] = (char) (cc[j] ^ (51 ^ key));
                j++;
            } while (j < cc.length);
            messages[count++] = new String(cc).intern();
            if ((idx += subLen) < len) {
                subLen = mask.charAt(idx);
                continue;
            }
            break;
        }
        logMessages = messages;
    }

    /** Removes the row at the given index. */
    public void removeRow(final int index) {
        removeFile(index);
    }

    /** Removes all files. */
    public void clear() {
        files.clear();
        fireTableDataChanged();
    }

    /** Triggers a refresh on all data in this model. */
    public void fireDataChanged() {
        refresh();
    }

    /** The file at the given row. */
    public DataSource4 getEntry(final int index) {
        return getFile(index);
    }

    /** The file at the given row. */
    public DataSource4 getRow(final int index) {
        return getFile(index);
    }

    /** All files, one a row. */
    public List<DataSource4> getEntries() {
        return getFiles();
    }

    /** All files, one a row. */
    public List<DataSource4> getRows() {
        return getFiles();
    }
}
