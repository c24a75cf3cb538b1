package unnamed;

/**
 * These are the only three outcomes; a switch over them needs a branch for each.
 */
public enum ExportResult2 {
    SUCCESS, SKIP, FAIL
}
