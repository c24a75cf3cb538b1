package unnamed;

public enum MountOption {
    AUTO_MOUNT,
    CREATE,
    READONLY
}
