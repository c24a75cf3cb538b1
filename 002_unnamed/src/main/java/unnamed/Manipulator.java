/*
 * Base for a tool that owns ToolHandle children and keeps each of them registered as a listener on
 * its current EventSource parent. Changing the parent moves those listeners and announces the
 * change with edition events. Children also supply scene nodes for a host's tool group, and a
 * static registry maps DebugTrace values to shared instances.
 */
package unnamed;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class Manipulator {
    public static final DebugTrace[] ROTATE_ONLY;
    public static final DebugTrace[] ALL_MODES;
    public static final DebugTrace[] TRANSLATE_ONLY;
    public static final DebugTrace[] NO_MODES;
    private DebugTrace type;
    private EventSource parent;
    private final ArrayList<ToolHandle> children = new ArrayList<>();
    private static final String EDITION_KEY;
    private SettingsStore attributes;
    protected Component component;
    /**
     * Filled once in the static block; only TRANSLATE gets an entry there.
     */
    private static final Map<DebugTrace, Manipulator> registry;

    /**
     * Only TRANSLATE and ROTATE return true; every other value, including null, returns false.
     */
    public static boolean isSupported(DebugTrace type) {
        if (type != DebugTrace.TRANSLATE && type != DebugTrace.ROTATE) {
            return false;
        }
        return true;
    }

    public DebugTrace getType() {
        return this.type;
    }

    protected void addElement(ToolHandle c) {
        // Duplicates, judged by equals, are ignored, so a child is never registered twice on the
        // parent.
        if (!this.children.contains(c)) {
            this.children.add(c);
            if (this.parent != null) {
                this.parent.addListener(c);
            }
        }
    }

    protected void removeElement(ToolHandle c) {
        // Runs the parent deregistration even when c was not in the list.
        this.children.remove(c);
        if (this.parent != null) {
            parent.removeListener(c);
        }
    }

    public EventSource getParent() {
        return this.parent;
    }

    /**
     * Order matters: listeners move before the events fire, so children already hear EDITION_START
     * on the new parent and no longer hear EDITION_END on the old one. When the old and new
     * parents are the same, each child is removed and re-added, and both events still fire on that
     * parent.
     */
    public void setParent(EventSource parent, boolean b) {
        var old = this.parent;
        this.parent = parent;
        if (b) {
            this.resetAttributes();
        }
        
        for (var c : children) {
            if (old != null) {
				old.removeListener(c);
			}
            
            if (this.parent != null) {
            	this.parent.addListener(c);
            }
        }
        
        if (old != null) {
            old.fireType(EventType4.EDITION_END);
        }
        
        // The EDITION_START attributes carry this manipulator under EDITION_KEY so listeners can
        // find which tool is being edited.
        var hm = new SettingsStore();
        
        hm.put(EDITION_KEY, this);
        
        if (this.parent != null) {
			this.parent.fireWithAttributes(EventType4.EDITION_START, hm);
		}
    }

    public void setParent(EventSource parent) {
        this.setParent(parent, true);
    }

    public SettingsStore getAttributes() {
        return this.attributes;
    }

    public void resetAttributes() {
        this.attributes = new SettingsStore();
    }

    /**
     * The parent is stored directly without firing events; the children list is still empty at
     * this point, so there are no listeners to register.
     */
    public Manipulator(DebugTrace type, EventSource parent) {
        this.type = type;
        this.parent = parent;
        this.attributes = new SettingsStore();
    }

    protected abstract Component createComponent();

    public Component getComponent() {
        // Built lazily on first call; if createComponent returns null, it is called again on the
        // next request.
        if (this.component == null) {
            component = createComponent();
        }
        return this.component;
    }

    public void forwardEvent(DebugTrace type, SettingsStore settings) {
        if (this.parent != null) {
            this.parent.notifyChange(type, settings);
        }
    }

    /**
     * Returns null for any type without a registry entry, for example ROTATE.
     */
    public static Manipulator getByType(DebugTrace type) {
        return registry.get(type);
    }

    public void attachTo(ComponentHost c) {
        for (var e : children) {
        	var node = e.getBranchGroup(c);
        	
            // The indexOfChild check keeps a node from being added to the tool group a second time
            // when attachTo is repeated.
            if (node != null && c.getSceneView().getToolGroup().indexOfChild(node) == -1) {
            	c.getSceneView().getToolGroup().addChild(node);
            }
        }
    }

    public void detachFrom(ComponentHost c) {
        for (var e : children) {
        	var node = e.getBranchGroup(c);
        		
            if (c.getSceneView().getToolGroup().indexOfChild(node) != -1) {
            	c.getSceneView().getToolGroup().removeChild(node);
            }
        }
    }

    static {
        // The attribute key is stored encoded
        char[] chars = "".toCharArray();
        int[] mask = {127, 126, 73, 18, 114, 103, 64};
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (125 ^ mask[index % 7]));
            index++;
        } while (index < chars.length);
        
        EDITION_KEY = new String(chars).intern();
        
        // Shared arrays of the two supported modes, in fixed orders.
        ALL_MODES = new DebugTrace[]{DebugTrace.TRANSLATE, DebugTrace.ROTATE};
        ROTATE_ONLY = new DebugTrace[]{DebugTrace.ROTATE};
        TRANSLATE_ONLY = new DebugTrace[]{DebugTrace.TRANSLATE};
        NO_MODES = new DebugTrace[0];
        
        registry = new HashMap<DebugTrace, Manipulator>();
        
        registry.put(DebugTrace.TRANSLATE, new DefaultManipulator(null));
    }
}
