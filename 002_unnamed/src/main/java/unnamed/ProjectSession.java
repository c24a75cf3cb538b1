package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

// the app of a project folder (ManagedApp.create): a folder is a project where it holds the project marker file,
// the file ManagedApp.updateLocation checks in the same place
public class ProjectSession extends ManagedApp {

    public ProjectSession(Path path) {
        super(path);
    }

    /**
     * False for a null directory. True only when the marker file exists there as a regular file,
     * so a folder with that name does not count.
     */
    public static boolean isProjectFile(Path directory) {
        return directory != null && Files.isRegularFile(directory.resolve(AppContext2.getMarkerFileName()));
    }
}
