package unnamed;

import java.nio.file.Path;

public interface Installable {
    Path getWorkingPath();

    boolean isInstalled();
}
