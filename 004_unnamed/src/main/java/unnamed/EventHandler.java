/*
 * Listener contract for Event2 objects, plus a static factory that builds a MenuProvider2 from
 * menu entries.
 */
package unnamed;

import java.util.EventListener;

import java.util.List;
public interface EventHandler extends EventListener {
    public void handle(Event2 event);

    static MenuProvider2 create(List<MenuEntry> list) { return MenuProvider2.of(list); }
}
