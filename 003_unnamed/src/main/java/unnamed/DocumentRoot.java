package unnamed;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

// the root a document hangs from: the render settings its size is judged by, and the listeners its change events go to
public class DocumentRoot {
    private final List<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();
    // the file of the document that hangs from the root (GUESS: none until a document is saved under it)
    private Path path;

    public void addListener(Consumer<Object> listener) {
        listeners.add(listener);
    }

    // GUESS: the shared render settings (their maximum size bounds a document's height, Exporter.checkMemory)
    public RenderSettings2 getSettings() {
        return RenderSettings2.getInstance();
    }

    // the root's document named from the other root's folder; "" for the same root or where either has no file (GUESS)
    public String relativeNameTo(DocumentRoot other) {
        if (other == this || path == null || other == null || other.path == null || other.path.getParent() == null) {
            return "";
        }
        return other.path.getParent().relativize(path).toString();
    }

    public void dispatch(Object event) {
        for (Consumer<Object> listener : listeners) {
            listener.accept(event);
        }
    }
}
