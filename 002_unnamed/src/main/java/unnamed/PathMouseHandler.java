package unnamed;

import java.awt.Component;
import java.nio.file.Path;

// opens the path on a click, with the hand cursor over the component
class PathMouseHandler extends PathLinkListener {

    /**
     * Adds nothing to PathLinkListener; all the behaviour is the superclass's.
     */
    PathMouseHandler(Path path, Component component) {
        super(path, component);
    }
}
