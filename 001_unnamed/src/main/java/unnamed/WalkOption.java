package unnamed;

// what a walk over a scanner's tree hands out: FILES gives the regular files only, not the folders
public enum WalkOption {
    /**
     * The sole constant, so values() has length one.
     */
    FILES
}
