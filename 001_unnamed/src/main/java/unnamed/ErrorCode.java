package unnamed;

public enum ErrorCode {
    IMGFolderNotFound, LocFileNotFound, LocFileEmpty, MissingImages, NoColoredImages, EmptyImages;

    /**
     * One static value is shared by every constant and caller. It starts at 1 and changes only
     * through setBranchFlag.
     */
    private static int branch = 1;

    public int index() {
        // The index follows declaration order, so reordering the constants changes it.
        return ordinal();
    }

    public static int flag() {
        return 0;
    }

    public static int branchFlag() {
        return branch;
    }

    public static void setBranchFlag(int value) {
        branch = value;
    }
}
