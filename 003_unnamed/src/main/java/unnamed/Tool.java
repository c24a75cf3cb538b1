package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jogamp.java3d.BranchGroup;

/**
 * Describes the required behavior to attach handles to an interactive
 * object and move them between objects.
 */
public abstract class Tool {

    /**
     * The single tool registered for each mode.
     */
    private final static Map<TransformMode, Tool> instances = new HashMap<>();
    protected Component component;
    private TransformMode type;
    private Interactive owner;
    private final ArrayList<ToolHandle> items = new ArrayList<>();
    private Settings2 history;

    public static boolean isSupported(TransformMode handle) {
        return handle == TransformMode.TRANSLATE || handle == TransformMode.ROTATE;
    }

    /**
     * Common sets of transform modes.
     */
    public static final TransformMode[] ALL_MODES = {TransformMode.TRANSLATE,
            TransformMode.ROTATE},
            ROTATE_MODES = {TransformMode.ROTATE}, TRANSLATE_MODES = {TransformMode.TRANSLATE},
            NO_MODES = {};

    /**
     * Key under which the tool is attached to the edition start event.
     */
    private static final String editionName;

    static {
        editionName = decode("", 71);
        instances.put(TransformMode.TRANSLATE, new TranslateTool(null));
    }

    /**
     * Undoes the XOR encoding of a stored string.
     */
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 113;
                    break;
                case 2:
                    mask = 98;
                    break;
                case 3:
                    mask = 85;
                    break;
                case 4:
                    mask = 45;
                    break;
                case 5:
                    mask = 49;
                    break;
                default:
                    mask = 68;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public TransformMode getType() {
        return type;
    }

    /**
     * Adds a child given that its not there already.
     *
     * @param handle the handle description.
     */
    protected void addItem(ToolHandle handle) {
        if (!items.contains(handle)) {
            items.add(handle);
            if (owner != null) {
                owner.addListener(handle);
            }
        }
    }

    /**
     * Removes a child.
     *
     * @param handle the handle.
     */
    protected void removeItem(ToolHandle handle) {
        items.remove(handle);
        if (owner != null) {
            owner.removeListener(handle);
        }
    }

    public Interactive getOwner() {
        return owner;
    }

    /**
     * Moves the handles to a new owner, ending edition on the old one
     * and starting it on the new one.
     *
     * @param owner    the new owner.
     * @param unloaded whether to reset the history first.
     */
    public void switchOwner(Interactive owner, boolean unloaded) {
        Interactive old = this.owner;
        this.owner = owner;
        if (unloaded) {
            resetHistory();
        }
        for (ToolHandle handle : items) {
            if (old != null) {
                old.removeListener(handle);
            }
            if (this.owner != null) {
                this.owner.addListener(handle);
            }
        }
        // Notify both objects, each, particularly, of the fact that edition ended or started.
        if (old != null) {
            old.fire(EventType.EDITION_END);
        }
        Settings2 history = new Settings2();
        history.put(editionName, this);
        if (this.owner != null) {
            this.owner.fireWithData(EventType.EDITION_START, history);
        }
    }

    /**
     * Uses the method above, resetting history, though.
     *
     * @param owner the new target.
     */
    public void setOwner(Interactive owner) {
        switchOwner(owner, true);
    }

    public Settings2 getHistory() {
        return history;
    }

    /**
     * Resets history without analyzing it.
     */
    public void resetHistory() {
        this.history = new Settings2();
    }

    /**
     * Creates a tool that works as described by the given parameters.
     *
     * @param type       applied mode.
     * @param dispatcher the initial owner.
     */
    public Tool(TransformMode type, Interactive dispatcher) {
        this.type = type;
        this.owner = dispatcher;
        this.history = new Settings2();
    }

    /**
     * Adds the branch of each handle to the container's scene.
     *
     * @param container the container.
     */
    public void attachTo(ComponentHost container) {
        for (ToolHandle handle : items) {
            // Avoid nulls & multiple nesting if an object asks twice.
            BranchGroup graph = handle.getBranchGroup(container);
            if (graph != null && container.getSceneView().getToolGroup().
                    indexOfChild(graph) == -1) {
                container.getSceneView().getToolGroup().addChild(graph);
            }
        }
    }

    /**
     * Removes the branch of each handle from the container's scene if present.
     */
    public void detachFrom(ComponentHost container) {
        for (ToolHandle handle : items) {
            BranchGroup graph = handle.getBranchGroup(container);
            if (container.getSceneView().getToolGroup().
                    indexOfChild(graph) != -1) {
                container.getSceneView().getToolGroup().removeChild(graph);
            }
        }
    }

    /**
     * Defines the content of this item. Generated lazily.
     *
     * @return the built component.
     */
    protected abstract Component createComponent();

    public Component getComponent() {
        if (this.component == null) {
            this.component = createComponent();
        }
        return component;
    }


    /**
     * Passes the given data to the owner through
     * {@link Interactive#notifyHandle(TransformMode, Settings2)}.
     *
     * @param type the message type.
     * @param err  the elements added to the message.
     */
    public void notifyOwner(TransformMode type, Settings2 err) {
        if (owner != null) {
            owner.notifyHandle(type, err);
        }
    }

    /**
     * Fetches the single transformation tool attached to each given mode.
     *
     * @param type the mode that identifies the tool.
     * @return the single tool that accompanies this mode.
     */
    public static Tool getInstance(TransformMode type) {
        return instances.get(type);
    }

}
