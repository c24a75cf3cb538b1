package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ProjectInfo {

    private final String fieldSurveyor;
    private final String jobName;
    private final List<FileEntry> files = new ArrayList<>();
    private AppContext context;
    private InstallInfo install;
    private boolean readOnly;
    private String programName;
    private Path exportBasePath;

    public ProjectInfo(String fieldSurveyor, String jobName) {
        this.fieldSurveyor = fieldSurveyor;
        this.jobName = jobName;
    }

    public void init(AppContext context) {
        this.context = context;
    }

    public void prepare(InstallInfo install, boolean readOnly, String programName, Path exportBasePath) {
        this.install = install;
        this.readOnly = readOnly;
        this.programName = programName;
        this.exportBasePath = exportBasePath;
    }

    /**
     * Matches on the file name alone, ignoring folders. Entries whose path is not a Path, or has
     * no file name (a root), are skipped. The first match wins; null means none.
     */
    public FileEntry findEntry(String name, InstallInfo install) {
        for (FileEntry entry : files) {
            if (entry.getPath() instanceof Path path && path.getFileName() != null && path.getFileName().toString().equals(name)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Returns the live list, so a caller's changes alter this project's files.
     */
    public List<FileEntry> getFiles() {
        return files;
    }

    public FileEntry getCurrentFile() {
        // The last added file counts as current; null while the list is empty.
        return files.isEmpty() ? null : files.get(files.size() - 1);
    }

    public String getJobName() {
        return jobName;
    }
}
