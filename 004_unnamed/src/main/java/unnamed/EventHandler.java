package unnamed;

import java.util.EventListener;

import java.util.List;
public interface EventHandler extends EventListener {
    public void handle(Event2 event);

    static Object create(List<MenuEntry> list) { return null; }
}
