package unnamed;

import java.util.Date;

// the events of one content tree: its root node and settings; the changes made in the tree are told to the application's bus
public class EventDispatcher {
    // tuning of the event delivery, kept with the game settings
    public static float speedFactor = 1.0f;
    /**
     * These are static and mutable, so every dispatcher shares the same values.
     */
    public static int queueLimit = 100;
    public static int retryCount = 3;

    private final ContentProject root;
    private final Settings2 settings;
    private final java.util.List<MediaLibrary> libraries = new java.util.ArrayList<>();

    public EventDispatcher(boolean modified, Settings2 settings) {
        this.settings = settings;
        // The root gets a content at once, so getActive has something to return from the start.
        this.root = new ContentProject(this);
        this.root.setContent(new AudioContent(null));
    }

    public ContentProject getRoot() {
        return root;
    }

    // the content new items go into: the root's (GUESS: the tree keeps no other active one; there is always one, so
    // create makes nothing)
    public AudioContent getActive(boolean create) {
        return root.getContent();
    }

    public Settings2 getSettings() {
        return settings;
    }

    // the node of that name anywhere in the tree; with create a missing one is made under the root
    public ContentProject findNode(String name, boolean create) {
        ContentProject found = root.findNode(name, null);
        if (found == null && create) {
            // A missing node is made at index 0 with zero duration and no context. createProject
            // fires STRUCTURE_MODIFIED for it.
            found = createProject(name, 0, 0L, null);
        }
        return found;
    }

    // a new node under the root, its content named and placed at the index, with the duration it is expected to take
    public ContentProject createProject(String name, int index, long duration, AppContext3 context) {
        // The new node is stamped with the current time.
        ContentProject node = ContentProject.create(context, name, root, true, true, new Date());
        node.getContent().setIndex(index);
        node.getContent().setDuration(duration);
        fire(ChangeType.STRUCTURE_MODIFIED, node, false, null);
        return node;
    }

    // the item put into the node's content at the index (at the end for -1), the flags applied; notify tells the bus
    public void insert(Change item, ContentProject node, ApplyFlags2 flags, boolean notify, int index, Object extra) {
        AudioContent content = node.getContent();
        content.add(item, notify);
        // An index of -1, or one at or past the last position, leaves the item where add put it.
        // For example, with 4 items after the add, only indexes 0 to 2 move it.
        if (index >= 0 && index < content.getItems().size() - 1) {
            content.getItems().remove(item);
            content.getItems().add(index, item);
        }
        // Flags are applied only after the item has its final place.
        if (flags != null) {
            flags.applyTo(item);
        }
        if (notify) {
            // The bus gets the item rather than the node.
            fire(ChangeType.ITEM_ADDED, node, false, item);
        }
    }

    // a media library put under the target (a node, a session, a builder): kept by the dispatcher, and with the node's
    // content under its identifier where the target is a node (GUESS: a content's items are changes only); the
    // listeners told as of an added item
    public void insert(MediaLibrary library, Object target, Object flags, boolean notify, int index, Object extra) {
        // The library is kept even when the target is not a node or has no content.
        libraries.add(library);
        if (target instanceof ContentProject node && node.getContent() != null) {
            node.getContent().setValue(library.getIdentifier(), library);
        }
        if (notify) {
            fire(ChangeType.ITEM_ADDED, target, false, library);
        }
    }

    // a change applied to the tree: put into the node, as insert does
    public void apply(Change item, ContentProject node, ApplyFlags2 flags, boolean notify, int index, Object extra) {
        insert(item, node, flags, notify, index, extra);
    }

    // a loaded change with its size, tile folder and page groups: put at the end of the node (GUESS: size, tiles and
    // groups are not kept here)
    public void apply(Change item, ContentProject node, ApplyFlags2 flags, boolean notify, int size, java.io.File tiles,
            java.util.Map<String, java.util.List<ZipPageEntry>> groups) {
        // -1 puts the item at the end. The tile folder is passed on as the extra argument.
        insert(item, node, flags, notify, -1, tiles);
    }

    // a node made for the content under the parent node, the content under the parent's
    public ContentProject createNode(AudioContent content, ContentProject parent, boolean notify) {
        ContentProject node = new ContentProject(this);
        node.setContent(content);
        // When the parent has no content, only the node tree gets the child and the content tree
        // is left as it is.
        if (parent.getContent() != null) {
            parent.getContent().addChild(content);
        }
        parent.addChild(node);
        if (notify) {
            fire(ChangeType.STRUCTURE_MODIFIED, parent, false, node);
        }
        return node;
    }

    // moves the node (and its content) from where it is to under the target
    public void dispatch(ContentProject node, ContentProject target, boolean notify) {
        // If either node is null or the node is its own target, nothing moves and nothing fires.
        if (node == null || target == null || node == target) {
            return;
        }
        target.addChild(node);
        AudioContent content = node.getContent();
        AudioContent container = target.getContent();
        if (content != null && container != null) {
            // The content is detached from its previous parent first, so it never sits under both.
            AudioContent previous = content.getParent();
            if (previous != null) {
                previous.getChildren().remove(content);
            }
            container.addChild(content);
        }
        if (notify) {
            fire(ChangeType.STRUCTURE_MODIFIED, target, false, node);
        }
    }

    // the node takes the place of the target's content of the same name: that one leaves, the node moves under the target
    public void replace(ContentProject node, ContentProject target, boolean notify) {
        if (node == null || target == null || node.getContent() == null || target.getContent() == null) {
            return;
        }
        AudioContent content = node.getContent();
        // The node's content must have a name, or equals throws. The node's own content is kept
        // even when it is already there.
        target.getContent().getChildren().removeIf(child -> child != content && content.getName().equals(child.getName()));
        dispatch(node, target, notify);
    }

    public void dispatch(Event4 event) {
        // Posts the event as it is. Unlike fire, the dispatcher's own listeners do not run.
        EventBus.getInstance().post(event);
    }

    public void fire(ChangeType type, Object source, boolean undoable) {
        fire(type, source, undoable, null);
    }

    // run at each change fired (StructureTreePanel updates its buttons)
    private final java.util.List<Runnable> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    public void addListener(Runnable listener) {
        if (listener != null)
            listeners.add(listener);
    }

    // the listeners of the bus get the kind of change and what changed: the item where one is given, else the source;
    // then the dispatcher's own listeners run
    public void fire(ChangeType type, Object source, boolean undoable, Object item) {
        // The bus is told first, then the listeners run in the order they were added.
        EventBus.getInstance().post(type, item != null ? item : source);
        for (Runnable listener : listeners)
            listener.run();
    }

    /**
     * notifyChange is the same as fire, kept under a second name.
     */
    public void notifyChange(ChangeType type, Object source, boolean undoable) {
        fire(type, source, undoable);
    }

    public void notifyChange(ChangeType type, Object source, boolean undoable, Object item) {
        fire(type, source, undoable, item);
    }
}
