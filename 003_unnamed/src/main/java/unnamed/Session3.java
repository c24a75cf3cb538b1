package unnamed;

import java.awt.Component;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Holds one session's listeners, shown items, point display settings and scene viewer state. The
 * first instance constructed becomes the shared one that getInstance returns.
 */
public class Session3 extends EventBus {

    private static Session3 current;

    /**
     * Copy-on-write lists let reload iterate over a snapshot, so a listener may add or remove
     * listeners from inside its callback.
     */
    private final List<ItemChangeListener2> listeners = new CopyOnWriteArrayList<>();
    private final List<Item4> shown = new CopyOnWriteArrayList<>();
    private volatile boolean focused;
    // the project the main window opened on the session
    private Project project;

    // the point display settings the color options edit
    private int scale;
    private float offset;
    private int flag;
    private int count;
    private int radius;
    private int intensity;
    private double factor;

    public Session3() {
        // This locks the same monitor as the static synchronized getInstance, so the two cannot
        // both set current. A later instance never replaces the first one.
        synchronized (Session3.class) {
            if (current == null) {
                current = this;
            }
        }
    }

    public void setProject(Project project) {
        this.project = project;
    }

    // a message box over the dialog: the title, the message and, below it, the detail
    public void showMessage(Component parent, Messages title, Messages message, String detail) {
        // A null or empty detail shows the message alone. Otherwise the detail goes on a new line
        // under it.
        String text = detail == null || detail.isEmpty() ? message.getText() : message.getText() + "\n" + detail;
        JOptionPane.showMessageDialog(parent, text, title.getText(), JOptionPane.INFORMATION_MESSAGE);
    }

    // the workspace the session's files go to: the application's (Session2); guess
    public Session2 getWorkspace() {
        return Session2.getWorkspace();
    }

    /**
     * The instance is created lazily on the first call, unless a constructor has already set it.
     */
    public static synchronized Session3 getInstance() {
        if (current == null) {
            current = new Session3();
        }
        return current;
    }

    public static Session3 instance() {
        return getInstance();
    }

    public static Session3 current() {
        return getInstance();
    }

    // the application context the session runs in
    public AppContext5 getContext() {
        return AppContext5.getInstance();
    }

    public AppContext5 getAppContext() {
        return getContext();
    }

    // the window the session's dialogs open over
    public JFrame getOwner() {
        return getMainFrame();
    }

    // the icon paths are entries of the loaded settings, under the icons' keys
    public Settings2 getIconPaths() {
        return getSettings();
    }

    public static boolean isDebug() {
        return RuntimeFlags.isDebug();
    }

    public List<ComponentHost> getEventSources() {
        // Builds a new list on each call, keeping only the registered objects that are
        // ComponentHost.
        List<ComponentHost> sources = new ArrayList<>();
        for (Object o : getRegistered()) {
            if (o instanceof ComponentHost source) {
                sources.add(source);
            }
        }
        return sources;
    }

    // the views of the session: every one for ALL, the 3D views for VIEW3D; the other kinds are told by no view
    public List<ComponentHost> getViews(ViewType type) {
        List<ComponentHost> views = new ArrayList<>();
        for (ComponentHost view : getEventSources()) {
            // Any ViewType other than ALL or VIEW3D gives an empty list.
            if (type == ViewType.ALL || (type == ViewType.VIEW3D && view instanceof View3D)) {
                views.add(view);
            }
        }
        return views;
    }

    public List<ComponentHost> getAllViews() {
        return getViews(ViewType.ALL);
    }

    public void refreshAll() {
        for (Object o : getRegistered()) {
            // Registered objects that are not Components are skipped.
            if (o instanceof Component component) {
                component.revalidate();
                component.repaint();
            }
        }
    }

    // tells every listener to read its items again
    public void reload() {
        // One event object goes to every listener. A listener removed during the loop still gets
        // this event, because the loop runs over a snapshot.
        ItemChangeEvent event = new ItemChangeEvent(this);
        for (ItemChangeListener2 listener : listeners) {
            listener.onItemChanged(event);
        }
    }

    public void addListener(ItemChangeListener2 listener) {
        // Duplicates, judged by equals, are ignored, so a listener is called once per reload.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ItemChangeListener2 listener) {
        listeners.remove(listener);
    }

    /**
     * This is the live list rather than a copy, so changes made through it change the session.
     */
    public List<ItemChangeListener2> getListeners() {
        return listeners;
    }

    public void show(Item4 subject) {
        // Null items and items already shown are ignored.
        if (subject != null && !shown.contains(subject)) {
            shown.add(subject);
        }
    }

    // the properties the session was loaded with: the application's settings
    public Settings2 getProperties() {
        return getSettings();
    }

    public int getScale() {
        return scale;
    }

    // each setter tells the listeners of the new value under the setting's name when asked to
    public void setScale(int scale, boolean notify) {
        this.scale = scale;
        if (notify) {
            post("scale", scale);
        }
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset, boolean notify) {
        this.offset = offset;
        if (notify) {
            post("offset", offset);
        }
    }

    public boolean isFlagEnabled() {
        // Any non-zero value counts as enabled.
        return flag != 0;
    }

    public void setFlag(int flag, boolean notify) {
        this.flag = flag;
        if (notify) {
            post("flag", flag);
        }
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count, boolean notify) {
        this.count = count;
        if (notify) {
            post("count", count);
        }
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius, boolean notify) {
        this.radius = radius;
        if (notify) {
            post("radius", radius);
        }
    }

    /**
     * The intensity is stored as an int and widened to float here.
     */
    public float getIntensity() {
        return intensity;
    }

    // the strength of the point size is its intensity
    public float getStrength() {
        return getIntensity();
    }

    public void setIntensity(int intensity, boolean notify) {
        this.intensity = intensity;
        if (notify) {
            post("intensity", intensity);
        }
    }

    public void setFactor(double factor, boolean notify) {
        this.factor = factor;
        if (notify) {
            post("factor", factor);
        }
    }

    public void onFocusGained() {
        focused = true;
    }

    public void onFocusLost() {
        focused = false;
    }

    public boolean isFocused() {
        return focused;
    }

    // the scene viewer's side (SceneViewerDialog): a document for each path it was given, the current one, the viewer
    // and the scene table
    private final Map<Path, Document3> documents = new HashMap<>();
    private Path path;
    private ComponentHost viewer;
    private DropTreeView sceneTable;

    public void setPath(Path path) {
        this.path = path;
    }

    // the name of the session's current file (guess: ShowRecordsAction titles its panel with it), null while none is set
    public String getName() {
        // A path with no file name part, such as a root, also gives null.
        return path == null || path.getFileName() == null ? null : path.getFileName().toString();
    }

    // the services the session's dialogs use
    public Services getServices() {
        return Services.getInstance();
    }

    // the current project's frame (as SelectionManager keeps it)
    public Bounds2 getBounds() {
        return SelectionManager.getInstance().getBounds();
    }

    // whether the session's tools may run; for editing ones only where the session is editable (GUESS: the flag)
    public boolean isEnabled(boolean editing) {
        // The result is false only for editing tools when the session is not editable.
        return !editing || isEditable();
    }

    // the document kept in the current path's file; made the first time the path is asked for
    public Document3 getDocument() {
        // Each document stays in the map for its path until discardChanges clears it, so asking
        // again returns the same document.
        if (path == null) {
            return null;
        }
        return documents.computeIfAbsent(path, p -> {
            Document3 document = new Document3();
            document.setFile(p.toFile());
            return document;
        });
    }

    public void setViewer(ComponentHost viewer) {
        this.viewer = viewer;
    }

    public DropTreeView getSceneTable() {
        // The table is created on the first request and the same one is returned after that.
        if (sceneTable == null) {
            sceneTable = new DropTreeView();
        }
        return sceneTable;
    }

    // what the scene table shows: the current document
    public Document3 getTableContent() {
        return getDocument();
    }

    // the scene table's columns offered to its filter
    public String[] getFilteredHeaders() {
        return ConfigLoader.getSceneColumns();
    }

    // the documents made for the paths are dropped unsaved; asked again, each is read anew from its file
    public void discardChanges() {
        documents.clear();
    }
}
