package unnamed;

/**
 * Plain constants; their ordinals follow the declared order.
 */
public enum ArchiveOption {
    READONLY, CREATE, AUTO_MOUNT
}
