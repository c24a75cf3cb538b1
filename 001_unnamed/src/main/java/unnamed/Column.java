package unnamed;

public enum Column {
    ID, FILENAME, FILETYPE, FILEEXT, FILEPATH, OUTPUTNAME, POSITION, STATE, STATUS, COMMENT;

    public int index() {
        return ordinal();
    }
}
