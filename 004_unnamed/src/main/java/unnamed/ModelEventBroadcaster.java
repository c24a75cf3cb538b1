/*
 * Relays item events from the session to registered ModelListener2 objects and keeps a tree of
 * routes for display. The constructor, onItemCreated and onItemUpdated rebuild the whole tree from
 * a route list. onItemPaused removes one route and onItemReset adds one. Each active handler then
 * sends listeners an EventPayload holding this broadcaster and the session, under keys taken from
 * a string table that the static initializer fills once, before any instance exists. Most of the
 * other callbacks are empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
 * <p>Broadcaster of model changes to listeners.</p>
 */
public class ModelEventBroadcaster implements ItemEventListener {

    /**
     * Created per broadcaster and handed out by getState; nothing else in this class reads or
     * changes it.
     */
    private Settings3 state = new Settings3();

    public Settings3 getState() {
        return state;
    }

    private final EventListenerList listenerList = new EventListenerList();
    /**
     * Null until the constructor runs loadItems, then replaced by a fresh root on every rebuild.
     */
    protected TreeNode12 rootNode = null;
    protected AppContext4 context;

    public AppContext4 getContext() {
        return context;
    }

    protected Session model = null;
    /**
     * Filled once by the static block; the handlers index slots 0 to 7 as payload keys.
     */
    private static final String[] strings;

    // The strings are kept in two parts of length-prefixed, xor-masked segments.
    static {
        // One slot per decoded segment, filled in order through index.
        String[] decoded = new String[8];
        int index = 0;

        String encoded = "";
        int encodedLength = encoded.length();
        // The first segment's length; each later length is read from the character just before its
        // segment.
        char c = '\n';
        int i = -1;
        int key = 55;
        boolean secondPart = false;

        while (true) {
            i++;
            // Takes the c characters that start at i, so c is both the segment length and the step
            // size.
            char[] value = encoded.substring(i, i + c).toCharArray();
            int p = 0;

            do {
                int mask;
                // The mask repeats every seven positions within a segment, so position 8 gets the
                // same mask as position 1.
                switch (p % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 64;
                        break;
                    case 3:
                        mask = 32;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 10;
                        break;
                    default:
                        mask = 125;
                }
                // Each character is xored with the part's key combined with the positional mask;
                // the key changes between the two parts.
                value[p] = (char) (value[p] ^ (key ^ mask));
                p++;
            } while (p < value.length);

            decoded[index++] = new String(value).intern();

            // Skipping past the segment lands i on the next length character, if one remains.
            if ((i += c) < encodedLength) {
                c = encoded.charAt(i);
                continue;
            }

            if (secondPart) {
                break;
            }

            // Starts the second part with its own first length and key; i restarts at -1 because
            // the loop increments it before reading.
            encoded = "";
            encodedLength = encoded.length();
            c = '\t';
            i = -1;
            key = 123;
            secondPart = true;
        }

        strings = decoded;
    }

    public Session getModel() {
        return model;
    }

    /**
     * No listener can be registered yet, so this first loadItems sends no notifications.
     */
    public ModelEventBroadcaster(Session model, AppContext4 ctx, List<Route> v){
        this.model = model;
        this.context = ctx;
        loadItems(v);
    }

    /**
     * Compares by identity, so registering the same object twice has no effect, but two equal yet
     * distinct objects are both kept.
     */
    public void addListener(ModelListener2 listener) {
        ModelListener2[] listenerArray = listenerList.getListeners(ModelListener2.class);
        for (ModelListener2 value : listenerArray) {
            if (value == listener) {
                return;
            }
        }
        listenerList.add(ModelListener2.class, listener);
    }

    public void removeListener(ModelListener2 listener) {
        listenerList.remove(ModelListener2.class, listener);
    }

    public ModelListener2[] getListeners() {
        return listenerList.getListeners(ModelListener2.class);
    }

    // the tree of the loaded routes, as the resource tree shows it
    public TreeNode3 buildTree() {
        // Same call as getRootItem, so both methods return what rootNode.buildTree(true) produces.
        return rootNode.buildTree(true);
    }

    public TreeNode3 getRootItem(){
        return rootNode.buildTree(true);
    }

    /**
     * The root holds no route; each list entry becomes a direct child in list order, and a null
     * list leaves the root with no children.
     */
    public void loadItems(List<Route> v){
        rootNode = new TreeNode12(this);
        rootNode.setValue((Route) null);
        if(v != null){
            Iterator<Route> iterator = v.iterator();
            while(iterator.hasNext()){
                Route item = iterator.next();
                TreeNode12 childNode = new TreeNode12(this);
                childNode.setValue(item);
                rootNode.addChild(childNode);
            }
        }
    }

    @Override
    public void onItemCreated(CalendarListener e) {
        // The session is read from the event and passed on unchanged in the payload.
        Session model = (Session)e.get(strings[7]);
        ArrayList<Route> v = (ArrayList<Route>)e.get(strings[4]);
        // Without a route list the tree is left as it is and no listener hears of the event.
        if(v == null){return;}
        loadItems(v);
        // The for-each below reads getListeners once, so a change to the listener list during
        // dispatch does not alter the current loop.
        if (this.getListeners() != null && this.getListeners().length > 0) {
                EventPayload payload = new EventPayload();
                // This handler stores the broadcaster under strings[3], while the other handlers
                // use strings[5].
                payload.put(strings[3], this);
                payload.put(strings[7], model);
                for (ModelListener2 listener : this.getListeners()) {
                    listener.onUpdate(payload);
                }
        }
    }

    @Override
    public void onItemDeleted(CalendarListener e) {
        // The session is read, but the tree is untouched and no listener is notified.
        Session model = (Session)e.get(strings[7]);
    }

    @Override
    public void onItemStarted(CalendarListener e) {

    }

    @Override
    public void onItemStopped(CalendarListener e) {
    }

    /**
     * Leaves the tree as it is and asks listeners to refresh.
     */
    @Override
    public void onItemLoaded(CalendarListener e) {
        Session model = (Session)e.get(strings[7]);
        if (this.getListeners() != null && this.getListeners().length > 0) {
            EventPayload payload = new EventPayload();
            payload.put(strings[5], this);
            payload.put(strings[7], model);
            for (ModelListener2 listener : this.getListeners()) {
                listener.onRefresh(payload);
            }
        }
    }

    @Override
    public void onItemInvalidated(CalendarListener e) {

    }

    @Override
    public void onItemValidated(CalendarListener e) {
    }

    @Override
    public void onItemOpened(CalendarListener e) {

    }
    @Override
    public void onItemClosed(CalendarListener e) {

    }
    @Override
    public void onItemRenamed(CalendarListener e) {

    }
    @Override
    public void onItemMoved(CalendarListener e) {
        // Reads from slot 1 rather than slot 7 and notifies no one.
        Session model = (Session)e.get(strings[1]);
    }
    @Override
    public void onItemCopied(CalendarListener e) {

    }
    @Override
    public void onItemSelected(CalendarListener e) {

    }
    @Override
    public void onItemDeselected(CalendarListener e) {

    }
    @Override
    public void onItemExpanded(CalendarListener e) {

    }
    @Override
    public void onItemCollapsed(CalendarListener e) {

    }
    /**
     * Notifies listeners with onUpdate without rebuilding the tree.
     */
    @Override
    public void onItemSaved(CalendarListener e) {
        Session model = (Session)e.get(strings[7]);
        if (this.getListeners() != null && this.getListeners().length > 0) {
                EventPayload payload = new EventPayload();
                payload.put(strings[5], this);
                payload.put(strings[7], model);
                for (ModelListener2 listener : this.getListeners()) {
                    listener.onUpdate(payload);
                }
        }
    }
    /**
     * The event's value under strings[6] is passed to listeners under strings[2], and the tree is
     * not changed.
     */
    @Override
    public void onItemResumed(CalendarListener e) {
        Session model = (Session)e.get(strings[7]);
        if (this.getListeners() != null && this.getListeners().length > 0) {
            EventPayload payload = new EventPayload();
            payload.put(strings[5], this);
            payload.put(strings[7], model);
            payload.put(strings[2], e.get(strings[6]));
            for (ModelListener2 listener : this.getListeners()) {
                listener.onRename(payload);
            }
        }
    }
    /**
     * Removes the route's node first, so listeners receiving onMove already see the reduced tree.
     */
    @Override
    public void onItemPaused(CalendarListener e) {
        Session model = (Session)e.get(strings[7]);
        Route item = (Route)e.get(strings[6]);
        // A missing route stops the handler before the tree or any listener is touched.
        if(item == null){return;}
        rootNode.removeNode(item);
        if (this.getListeners() != null && this.getListeners().length > 0) {
            EventPayload payload = new EventPayload();
            payload.put(strings[5], this);
            payload.put(strings[7], model);
            payload.put(strings[6], e.get(strings[6]));
            for (ModelListener2 listener : this.getListeners()) {
                listener.onMove(payload);
            }
        }
    }
    @Override
    public void onItemLocked(CalendarListener e) {

    }
    @Override
    public void onItemUnlocked(CalendarListener e) {

    }
    /**
     * Same steps as onItemCreated, except that the route list is read from slot 0 and the
     * broadcaster is stored under strings[5].
     */
    @Override
    public void onItemUpdated(CalendarListener e) {
        Session model = (Session)e.get(strings[7]);
        ArrayList<Route> v = (ArrayList<Route>)e.get(strings[0]);
        if(v == null){return;}
        loadItems(v);
        if (this.getListeners() != null && this.getListeners().length > 0) {
            EventPayload payload = new EventPayload();
            payload.put(strings[5], this);
            payload.put(strings[7], model);
            for (ModelListener2 listener : this.getListeners()) {
                listener.onUpdate(payload);
            }
        }
    }
    /**
     * Adds the route to the tree, then sends listeners onRemove with that route under strings[6].
     */
    @Override
    public void onItemReset(CalendarListener e) {
        Session model = (Session)e.get(strings[7]);
        Route item = (Route)e.get(strings[6]);
        if(item == null){return;}
        rootNode.addValue(item);
        if (this.getListeners() != null && this.getListeners().length > 0) {
            EventPayload payload = new EventPayload();
            payload.put(strings[5], this);
            payload.put(strings[7], model);
            payload.put(strings[6], e.get(strings[6]));
            for (ModelListener2 listener : this.getListeners()) {
                listener.onRemove(payload);
            }
        }
    }

}
