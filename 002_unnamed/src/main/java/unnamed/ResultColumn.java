package unnamed;

/**
 * The columns of a result table in display order. getIndex and index both return the ordinal, so
 * reordering the constants moves the columns.
 */
public enum ResultColumn {
    /**
     * Cells in this column hold PixelFormat values, not strings.
     */
    FILETYPE("Type", PixelFormat.class),
    FILEPATH("Path", String.class),
    FILENAME("Name", String.class),
    FILEEXT("Extension", String.class),
    ID("ID", Integer.class),
    OUTPUTNAME("Output name", String.class),
    POSITION("Position", String.class),
    STATUS("Status", Integer.class),
    STATE("State", Integer.class),
    COMMENT("Comment", String.class);

    private final String title;
    private final Class<?> valueClass;

    ResultColumn(String title, Class<?> valueClass) {
        this.title = title;
        this.valueClass = valueClass;
    }

    public int getIndex() {
        return ordinal();
    }

    public int index() {
        return ordinal();
    }

    public String getTitle() {
        return title;
    }

    public Class<?> getValueClass() {
        return valueClass;
    }
}
