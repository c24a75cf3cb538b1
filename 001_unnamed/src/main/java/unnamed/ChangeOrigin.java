package unnamed;

public enum ChangeOrigin {
    NULL, ImportedFiles, AutoloadFiles, RecycleBin, Subscriptions, ValidationProcess, DacElements
}
