/*
 * Keeps a tree of route nodes for a project and relays project change events to registered
 * listeners. The constructor and populate rebuild the whole tree under a fresh root from a route
 * list. Several observer callbacks read a route list or a single route from the event context,
 * rebuild or patch the tree, then wrap the model and project in a payload and hand it to each
 * listener. Listeners live in a Swing EventListenerList, where addListener keeps each instance at
 * most once. Keys into contexts and payloads come from the strings table built by the static
 * initializer.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

public class ProjectModel implements ChangeObserver {

    public static String iconName;

    private PropertyFile state = new PropertyFile();
    
    public PropertyFile getState() { return state; }
    private final EventListenerList listenerList = new EventListenerList();
    /**
     * Set by the constructor's populate call and replaced by a new object on every populate, so
     * nodes obtained earlier belong to the replaced tree.
     */
    protected TreeNode14 rootNode = null;
    protected AppContext3 context;
    public AppContext3 getContext() { return context; }

    protected Project project = null;
    public Project getProject() { return project; }

    /**
     * Project and context are assigned before populate, so the model handed to each new node
     * already carries them.
     */
    public ProjectModel(Project project, AppContext3 context, List<Route> items) {
        this.project = project;
        this.context = context;
        populate(items);
    }

    /**
     * Duplicates are detected by identity (==), not equals. With listeners [A, B], adding B stops
     * at j = 1 without change, while adding C reaches j = 2 >= 2 and registers it.
     */
    public void addListener(ProjectListener listener) {
        String tag = Route.tag();
        ProjectListener[] items = listenerList.getListeners(ProjectListener.class);
        int j = 0;
        // while a tag is set, the first pass runs without the bounds check
        boolean check = tag == null;
        while (true) {
           if (check && j >= items.length) {
              listenerList.add(ProjectListener.class, listener);
              return;
           }
           if (items[j] == listener) {
              return;
           }
           j += 1;
           check = true;
        }
    }

    public void removeListener(ProjectListener listener) {
        listenerList.remove(ProjectListener.class, listener);
    }

    /**
     * Returns the array built by EventListenerList for this listener type.
     */
    public ProjectListener[] getListeners() {
        return listenerList.getListeners(ProjectListener.class);
    }

    /**
     * Delegates to buildTree(true) on the current root, so the result reflects the most recent
     * populate or patch.
     */
    public TreeNode3 getChildren() {
        TreeNode3 root = rootNode.buildTree(true);
        return root;
    }

    /**
     * The root always carries a null route, and each listed route becomes a child in list order; a
     * null list leaves an empty root.
     */
    public void populate(List<Route> items) {
        String tag = Route.tag();
        rootNode = new TreeNode14(this);
        rootNode.setRoute((Route)null);
        if (items != null) {
            Iterator<Route> iterator = items.iterator();
            // As in addListener, a non-null tag skips the hasNext test on the first pass only.
            boolean check = tag == null;
            while (true) {
                 if (check && !iterator.hasNext()) {
                    return;
                 }
                 Route route = iterator.next();
                 TreeNode14 node = new TreeNode14(this);
                 node.setRoute(route);
                 rootNode.attachChild(node);
                 check = true;
            }
        }
    }

    @Override
    public void a(EventContext j) {
        String tag = Route.tag();
        Project project = (Project)j.get(strings[1]);
        ArrayList<Route> e = (ArrayList<Route>) j.get(strings[6]);
        if (e == null) {
            return;
        }
        populate(e);
        ProjectListener[] listeners = getListeners();
        // The payload is built only when at least one listener is registered.
        if (listeners != null && listeners.length > 0) {
            EventPayload payload = new EventPayload();
            payload.put(strings[4], this);
            payload.put(strings[1], project);
            // The listener array is fetched again here, and this second array is the one iterated.
            ProjectListener[] items = getListeners();
            int length = items.length;
            int i = 0;
            boolean check = tag == null;
            while (true) {
                if (check && i >= length) {
                    return;
                }
                items[i].onNodesChanged(payload);
                i += 1;
                check = true;
            }
        }
    }

    @Override
    public void c(EventContext j) {
        Project e = (Project)j.get(strings[3]);
    }

    @Override
    public void d(EventContext j) {
        Project e = (Project)j.get(strings[1]);
    }

    @Override
    public void e(EventContext j) {
        String tag = Route.tag();
        Project project = (Project)j.get(strings[1]);
        ProjectListener[] listeners = getListeners();
        if (listeners != null && listeners.length > 0) {
            EventPayload payload = new EventPayload();
            payload.put(strings[5], this);
            payload.put(strings[1], project);
            ProjectListener[] items = getListeners();
            int length = items.length;
            int i = 0;
            boolean check = tag == null;
            while (true) {
                if (check && i >= length) {
                    return;
                }
                items[i].onNodesChanged(payload);
                i += 1;
                check = true;
            }
        }
    }

    @Override
    public void f(EventContext j) {
        String tag = Route.tag();
        Project project = (Project)j.get(strings[1]);
        ProjectListener[] listeners = getListeners();
        if (listeners != null && listeners.length > 0) {
            EventPayload payload = new EventPayload();
            payload.put(strings[5], this);
            payload.put(strings[1], project);
            ProjectListener[] items = getListeners();
            int length = items.length;
            int i = 0;
            boolean check = tag == null;
            while (true) {
                if (check && i >= length) {
                    return;
                }
                items[i].onNodesReset(payload);
                i += 1;
                check = true;
            }
        }
    }

    /**
     * Callbacks g through l ignore their events.
     */
    @Override
    public void g(EventContext j) { }

    @Override
    public void h(EventContext j) { }

    @Override
    public void i(EventContext j) { }

    @Override
    public void j(EventContext j) { }

    @Override
    public void k(EventContext j) { }

    @Override
    public void l(EventContext j) { }

    @Override
    public void m(EventContext j) {
        String tag = Route.tag();
        Project project = (Project)j.get(strings[1]);
        ArrayList<Route> e = (ArrayList<Route>)j.get(strings[7]);
        if (e == null) {
            return;
        }
        populate(e);
        ProjectListener[] listeners = getListeners();
        if (listeners != null && listeners.length > 0) {
            EventPayload payload = new EventPayload();
            payload.put(strings[5], this);
            payload.put(strings[1], project);
            ProjectListener[] items = getListeners();
            int length = items.length;
            int i = 0;
            boolean check = tag == null;
            while (true) {
                if (check && i >= length) {
                    return;
                }
                items[i].onNodesChanged(payload);
                i += 1;
                check = true;
            }
        }
    }

    @Override
    public void n(EventContext j) {
        String tag = Route.tag();
        Project project = (Project)j.get(strings[1]);
        Route route = (Route)j.get(strings[0]);
        if (route == null) {
            return;
        }
        rootNode.removeRoute(route);
        ProjectListener[] listeners = getListeners();
        if (listeners != null && listeners.length > 0) {
            EventPayload payload = new EventPayload();
            payload.put(strings[5], this);
            payload.put(strings[1], project);
            payload.put(strings[2], j.get(strings[2]));
            ProjectListener[] items = getListeners();
            int j2 = items.length;
            int i = 0;
            boolean check = tag == null;
            while (true) {
                if (check && i >= j2) {
                    return;
                }
                items[i].onNodeAdded(payload);
                i += 1;
                check = true;
            }
        }
    }

    @Override
    public void o(EventContext j) {
        String tag = Route.tag();
        Project project = (Project)j.get(strings[1]);
        ProjectListener[] listeners = getListeners();
        if (listeners != null && listeners.length > 0) {
            EventPayload payload = new EventPayload();
            payload.put(strings[5], this);
            payload.put(strings[1], project);
            payload.put(strings[2], j.get(strings[2]));
            ProjectListener[] items = getListeners();
            int length = items.length;
            int i = 0;
            boolean check = tag == null;
            while (true) {
                if (check && i >= length) {
                    return;
                }
                items[i].onNodeRemoved(payload);
                i += 1;
                check = true;
            }
        }
    }

    @Override
    public void p(EventContext j) {
        Project project = (Project)j.get(strings[1]);
        String tag = Route.tag();
        Route e = (Route)j.get(strings[2]);
        if (e == null) {
            return;
        }
        rootNode.updateRoute(e);
        ProjectListener[] listeners = getListeners();
        if (listeners != null && listeners.length > 0) {
            EventPayload payload = new EventPayload();
            payload.put(strings[5], this);
            payload.put(strings[1], project);
            payload.put(strings[2], j.get(strings[2]));
            ProjectListener[] items = getListeners();
            int length = items.length;
            int i = 0;
            boolean check = tag == null;
            while (true) {
                if (check && i >= length) {
                    return;
                }
                items[i].onNodeMoved(payload);
                i += 1;
                check = true;
            }
        }
    }

    /**
     * Callbacks q through w and b ignore their events.
     */
    @Override
    public void q(EventContext j) { }

    @Override
    public void r(EventContext j) { }

    @Override
    public void s(EventContext j) { }

    @Override
    public void t(EventContext j) { }

    @Override
    public void u(EventContext j) { }

    @Override
    public void v(EventContext j) { }

    @Override
    public void w(EventContext j) { }

    @Override
    public void b(EventContext j) { }


    /**
     * Eight entries filled once by the static initializer and read by the callbacks at fixed
     * indexes.
     */
    private static final String[] strings;

    static {
        // two packed parts of length-prefixed chunks, each unscrambled with its part's seed and a rolling mask
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\t';
        int seed = 65;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            // Steps past the length character, or past the -1 start, to the first character of the
            // next chunk.
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                // The mask cycles every seven positions: position 8 uses 8 % 7 = 1, mask 42, so
                // with seed 65 its char is XORed with 65 ^ 42 = 107.
                switch (k % 7) {
                    case 0:
                        mask = 110;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 42;
                        break;
                    case 3:
                        mask = 77;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (seed ^ mask));
                k++;
            } while (k < chars.length);
            // Interning lets every entry share the JVM's canonical instance of equal text.
            decoded[count++] = new String(chars).intern();
            // Moves pos past the chunk; if text remains, the character there is the next chunk's
            // length, and the loop's pos++ skips it.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // After the second part ends, decoding stops; after the first, state is reset for the
            // second part with its own seed and first chunk length.
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\n';
            seed = 8;
            lastPart = true;
            pos = -1;
        }
        // Assigned only after every chunk is decoded, so the final field never holds a partly
        // filled array.
        strings = decoded;
    }
}
