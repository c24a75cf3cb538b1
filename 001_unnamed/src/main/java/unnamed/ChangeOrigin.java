package unnamed;

public enum ChangeOrigin {
    /**
     * getId is the ordinal, so reordering or inserting constants changes every later id.
     */
    NULL, ImportedFiles, AutoloadFiles, RecycleBin, Subscriptions, ValidationProcess, DacElements, TagElements;

    public static ChangeOrigin of(AudioContent content) {
        // Null content gives NULL instead of failing.
        return content == null ? NULL : content.getRoot().getOrigin();
    }

    // the origin of a document: that of the content it was made from
    public static ChangeOrigin of(Document3 document) {
        return document == null ? NULL : of(document.getContent());
    }

    public int getId() {
        return ordinal();
    }
}
