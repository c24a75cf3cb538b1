package unnamed;

import java.io.File;

// what a bundle knows of an upgrade to it: the file it installs to and the names its streams are found under
public class UpgradeInfo {
    private final File targetFile;
    private final boolean readOnly;
    private final String prefix;
    private final String infix;
    private final String subdir;

    /**
     * The values are kept as given and none is checked, so any of them may be null.
     */
    public UpgradeInfo(File targetFile, boolean readOnly, String prefix, String infix, String subdir) {
        this.targetFile = targetFile;
        this.readOnly = readOnly;
        this.prefix = prefix;
        this.infix = infix;
        this.subdir = subdir;
    }

    public File getTargetFile() {
        return targetFile;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getInfix() {
        return infix;
    }

    public String getSubdir() {
        return subdir;
    }
}
