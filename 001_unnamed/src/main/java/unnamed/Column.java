package unnamed;

public enum Column {
    FILETYPE("Type", FileType2.class),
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
    private final Class<?> type;

    Column(String title, Class<?> type) {
        this.title = title;
        this.type = type;
    }

    /**
     * The index is the declaration order, so reordering the constants moves the table columns. The
     * type is the class of the values the column's cells hold.
     */
    public int index() {
        return ordinal();
    }

    public String getTitle() {
        return title;
    }

    public Class<?> getType() {
        return type;
    }
}
