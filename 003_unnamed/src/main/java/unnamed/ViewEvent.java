package unnamed;

public class ViewEvent {

    /**
     * These constants serve as templates: with() makes an event of the same name carrying a source
     * and an item.
     */
    public static final ViewEvent APPLY_NODE_IN_SITE_LEVEL_COMPONENT = new ViewEvent("APPLY_NODE_IN_SITE_LEVEL_COMPONENT");
    public static final ViewEvent APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL = new ViewEvent("APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL");
    public static final ViewEvent CREATE_ITEM = new ViewEvent("CREATE_ITEM");
    public static final ViewEvent CREATE_POV_WINDOW = new ViewEvent("CREATE_POV_WINDOW");
    public static final ViewEvent DELETE_ITEMS = new ViewEvent("DELETE_ITEMS");
    public static final ViewEvent EDIT_CONSTRAINTS_CHANGED = new ViewEvent("EDIT_CONSTRAINTS_CHANGED");
    public static final ViewEvent GROUP_SHARED = new ViewEvent("GROUP_SHARED");
    public static final ViewEvent RELEASE_EDIT_CONSTRAINTS = new ViewEvent("RELEASE_EDIT_CONSTRAINTS");
    public static final ViewEvent RELEASE_MANIPULATOR = new ViewEvent("RELEASE_MANIPULATOR");
    public static final ViewEvent SET_ITEM_CREATE_MODE_CLASS = new ViewEvent("SET_ITEM_CREATE_MODE_CLASS");
    public static final ViewEvent SHOW_POV_WINDOW = new ViewEvent("SHOW_POV_WINDOW");

    private final String name;
    private final Object source;
    private final Object item;

    public ViewEvent() {
        // An event with an empty name and no source or item.
        this("");
    }

    public ViewEvent(String name) {
        this(name, null, null);
    }

    // an event of the kind of this one, sent by source about item
    public ViewEvent(String name, Object source, Object item) {
        this.name = name;
        this.source = source;
        this.item = item;
    }

    public ViewEvent with(Object source, Object item) {
        return new ViewEvent(name, source, item);
    }

    public String getName() {
        return name;
    }

    public Object getSource() {
        return source;
    }

    public Object getItem() {
        return item;
    }

    // the settings the event carries as its item; none when it carries something else
    public SettingsStore getSettings() {
        // Returns null when the item is not a SettingsStore, including when it is null.
        return item instanceof SettingsStore settings ? settings : null;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses the name only, so CREATE_ITEM.with(a, b) equals CREATE_ITEM and can be
        // matched against the constants.
        return o instanceof ViewEvent e && e.name.equals(name);
    }

    @Override
    public int hashCode() {
        // Hashes the name only, to stay consistent with equals.
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
