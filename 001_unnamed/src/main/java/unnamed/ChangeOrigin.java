package unnamed;

public enum ChangeOrigin {
    NULL, ImportedFiles, AutoloadFiles, RecycleBin, Subscriptions, ValidationProcess, DacElements, TagElements;

    public static ChangeOrigin of(AudioContent content) {
        return content == null ? NULL : content.getRoot().getOrigin();
    }

    public int getId() {
        return ordinal();
    }
}
