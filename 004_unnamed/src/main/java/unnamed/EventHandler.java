package unnamed;

import java.util.EventListener;

public interface EventHandler extends EventListener {
    public void handle(Event2 event);
}
