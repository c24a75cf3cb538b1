package unnamed;

// the build the application states it is; the importer clears it where it is given no decoding key
public final class Configuration4 {
    private static String finalBuild = "";

    private Configuration4() {
    }

    public static void setFinalBuild(String build) {
        // Null is stored as empty, so the build is never null.
        finalBuild = build == null ? "" : build;
    }
}
