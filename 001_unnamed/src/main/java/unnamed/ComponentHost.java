package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.geom.Point2D;
import java.util.HashMap;

import javax.swing.JPanel;

public abstract class ComponentHost extends JPanel {
    private static final long serialVersionUID = 1L;

    public static boolean debugEnabled = Boolean.getBoolean("view.debug");
    private static String[] flags;
    private static final Point2D.Float location = new Point2D.Float();

    public static class CursorEntry {
        private final Cursor cursor;

        public CursorEntry(Cursor cursor) {
            this.cursor = cursor;
        }

        public Cursor getCursor() {
            return cursor;
        }
    }

    public static class CursorTable extends HashMap<String, CursorEntry> {
        private static final long serialVersionUID = 1L;

        public CursorEntry findCursor(String key) {
            CursorEntry entry = get(key);
            return entry != null ? entry : new CursorEntry(Cursor.getDefaultCursor());
        }
    }

    protected final Component canvas;
    protected final Component linkComponent;
    protected final CursorTable cursors = new CursorTable();
    protected final CursorTable editor = cursors;
    protected final AppContext3 app;
    private final ViewMode2 viewMode;
    boolean hovered;

    protected ComponentHost() {
        this(null, null);
    }

    protected ComponentHost(AppContext3 app, boolean crosshair, boolean separate, ViewMode2 viewMode) {
        this(null, null, app, viewMode);
    }

    protected ComponentHost(Component canvas, Component linkComponent) {
        this(canvas, linkComponent, null, null);
    }

    private ComponentHost(Component canvas, Component linkComponent, AppContext3 app, ViewMode2 viewMode) {
        super(new BorderLayout());
        this.canvas = canvas;
        this.linkComponent = linkComponent;
        this.app = app;
        this.viewMode = viewMode;
        if (canvas != null) {
            canvas.addMouseListener(new CursorHoverOnListener(this));
        }
        if (linkComponent != null) {
            linkComponent.addMouseListener(new HoverCursorListener(this));
        }
    }

    public static String[] getFlags() {
        return flags;
    }

    public static void updateLocation(float x, float y) {
        synchronized (location) {
            location.setLocation(x, y);
        }
    }

    public static Point2D getLocation2D() {
        synchronized (location) {
            return (Point2D) location.clone();
        }
    }

    public void refresh(boolean relayout) {
        if (relayout) {
            revalidate();
        }
        repaint();
    }

    public ViewMode2 getViewMode() {
        return viewMode;
    }

    public boolean isHovered() {
        return hovered;
    }

    public void setCursor(String key, Cursor cursor) {
        cursors.put(key, new CursorEntry(cursor));
    }
}
