package unnamed;

import java.nio.file.Path;
import java.util.Locale;

// a scene kept in one folder: its converted pages lie in a sub-folder for each state
public class Exportable {

    private final Path rootDirectory;

    public Exportable(Path rootDirectory) {
        this.rootDirectory = rootDirectory;
    }

    public Path getRootDirectory() {
        return this.rootDirectory;
    }

    // what an image session converts from: the scene itself (GUESS)
    public Exportable getModel() {
        return this;
    }

    // the scene's folder as the scene lists show it, made absolute when asked (GUESS of the flag)
    public Path getPath(boolean absolute) {
        return absolute ? this.rootDirectory.toAbsolutePath() : this.rootDirectory;
    }

    // where the file of a page in the given state lies in this scene
    public Path locate(Path file, PageState state) {
        // A null file gives null whatever the state.
        if (file == null) {
            return null;
        }
        // An absolute file is returned as it is, and the state is ignored.
        if (file.isAbsolute()) {
            return file;
        }
        // A relative file lies in a folder named by the state in lower case. For example, a state
        // named READY and p1.png give root/ready/p1.png. Locale.ROOT keeps that folder name the
        // same under any default locale.
        return this.rootDirectory.resolve(state.name().toLowerCase(Locale.ROOT)).resolve(file);
    }
}
