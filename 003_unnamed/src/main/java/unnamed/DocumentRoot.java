package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

// the root a document hangs from: the render settings its size is judged by, and the listeners its change events go to
public class DocumentRoot {
    private final List<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Consumer<Object> listener) {
        listeners.add(listener);
    }

    // GUESS: the shared render settings (their maximum size bounds a document's height, Exporter.checkMemory)
    public RenderSettings2 getSettings() {
        return RenderSettings2.getInstance();
    }

    public void dispatch(Object event) {
        for (Consumer<Object> listener : listeners) {
            listener.accept(event);
        }
    }
}
