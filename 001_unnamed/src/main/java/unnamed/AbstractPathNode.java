package unnamed;

import annotations2.NonNull;
import annotations2.ParamMemberTargetAlt;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import org.apache.logging.log4j.Logger;

@Deprecated
public abstract class AbstractPathNode extends Settings3
{
    @ParamMemberTargetAlt
    protected BundleBase context;
    private static boolean treeMode;
    private static final String[] messages;
    
    @SuppressWarnings("incomplete-switch")
    @Override
    public boolean applyPropertyValue(final CheckItem ci, final Object dest, final boolean frame) {
        final boolean treeModeActive = isTreeMode();
        final Action2 action = ci.unwrap(Action2.class);
        if (action == null) {
            return super.applyPropertyValue(ci, dest, frame);
        }
        final Object valuePrev = this.getPropertyValue(ci);
        switch (action) {
            case PATH_NAME:
            case PATH_TYPE:
            case PARENT: {
                return true;
            }
            case LOCALIZE:
            case FOLLOW_LINK: {
                return false;
            }
            case SHOWNAME: {
                if (dest instanceof Boolean) {
                    this.applyFlags((boolean)dest, frame);
                    if (treeModeActive) {
                        this.firePropertyChanged(ci, valuePrev);
                        return true;
                    }
                }
                return false;
            }
            case REMOVE: {
                AppContext3.getInstance().refresh();
                if (!treeModeActive) {
                    break;
                }
                this.firePropertyChanged(ci, valuePrev);
                return true;
            }
            default: {
                break;
            }
        }
        final Logger logger = Log.LOGGER;
        final String simpleName = this.getClass().getSimpleName();
        final String string = String.valueOf(ci);
        final String[] messages2 = messages;
        final int n = 7;
        final String s = "";
        final String[] array = messages2;
        logger.error(array[n] + simpleName + array[3] + string + s);
        return false;
    }
    
    @SuppressWarnings("incomplete-switch")
    @Override
    public Object getPropertyValue(final CheckItem ci) {
        final Action2 action = ci.unwrap(Action2.class);
        if (action == null) {
            return super.getPropertyValue(ci);
        }
        switch (action) {
            case PATH_TYPE: {
                return this.lookupPathNames();
            }
            case PATH_NAME: {
                return this.getPathNames(ResourceSource.NAME);
            }
            case SHOWNAME: {
                return this.isShowNameEnabled();
            }
            case FOLLOW_LINK:
            case REMOVE: {
                return null;
            }
            case PARENT: {
                return this.getParent();
            }
            case LOCALIZE: {
                return null;
            }
            default: {
                Log.LOGGER.error(AbstractPathNode.messages[13] + this.getClass().getSimpleName() + AbstractPathNode.messages[6] + ci + "");
                return null;
            }
        }
    }
    
    @SuppressWarnings("incomplete-switch")
    @Override
    public String getFormattedValue(final CheckItem ci) {
        final Action2 action = ci.unwrap(Action2.class);
        if (action == null) {
            return super.getFormattedValue(ci);
        }
        switch (action) {
            case SHOWNAME: {
                return Objects.toString(this.isShowNameEnabled());
            }
            default: {
                Log.LOGGER.error(AbstractPathNode.messages[13] + this.getClass().getSimpleName() + AbstractPathNode.messages[10] + ci + "");
                return null;
            }
        }
    }
    
    @SuppressWarnings("incomplete-switch")
    @Override
    public EditMode getPropertyState(final CheckItem ci, final Object value) {
        final Action2 action = ci.unwrap(Action2.class);
        if (action == null) {
            return super.getPropertyState(ci, value);
        }
        switch (action) {
            case SHOWNAME:
            case FOLLOW_LINK: {
                return EditMode.ENABLED;
            }
            case LOCALIZE: {
                return EditMode.ENABLED;
            }
            default: {
                return this.getDefaultEditMode();
            }
        }
    }
    
    @Override
    public Stream<CheckItem> getProperties() {
        return Stream.concat(super.getProperties(), Stream.of(Action2.values()));
    }
    
    protected AbstractPathNode() {
    }
    
    protected AbstractPathNode(@ParamMemberTargetAlt final BundleBase context) {
        this.context = context;
    }
    
    protected void copyFrom(final AbstractPathNode comp) {
        super.copySettingsFrom(comp);
        this.context = comp.context;
    }
    
    public AbstractPathNode getRootParent() {
        AbstractPathNode instance;
        AbstractPathNode parent;
        for (instance = this; instance != null; instance = parent) {
            if (!instance.isContainer()) {
                return null;
            }
            parent = instance.getParent();
            if (parent == null) {
                break;
            }
            if (!parent.isContainer()) {
                break;
            }
        }
        return instance;
    }
    
    public abstract AbstractPathNode getParent();
    
    public AbstractPathNode getEffectiveParent() {
        AbstractPathNode parent;
        for (AbstractPathNode child = this; (parent = child.getParent()) != null; child = parent) {
            if (!parent.isContainer()) {
                return child;
            }
            if (AudioContent.isStandalone(child)) {
                return child;
            }
        }
        return null;
    }
    
    public abstract boolean canContain(final AbstractPathNode node);
    
    public boolean isContainer() {
        return false;
    }
    
    public boolean hasParentNode() {
        return this.getRootParent() != null;
    }
    
    public BundleSession getSession() {
        return (this.context != null) ? this.context.getSession() : null;
    }
    
    public EventDispatcher getConfig() {
        return (this.context != null) ? this.context.getConfig() : null;
    }
    
    public AppSettings2 getManager() {
        return (this.context != null) ? this.context.getManager() : null;
    }
    
    public BundleBase getContext() {
        return this.context;
    }
    
    public String getDisplayName() {
        return this.isActive() ? AbstractPathNode.messages[11] : AbstractPathNode.messages[4];
    }
    
    public abstract boolean isShowNameEnabled();
    
    public abstract void applyFlags(final boolean value, final boolean notify);
    
    protected abstract boolean isProtected();
    
    public boolean attachChild(final AbstractPathNode newParent) {
        if (newParent == null) {
            return false;
        }
        final AbstractPathNode parent = this.getParent();
        if (parent != null && !parent.removeChild(this)) {
            final Logger logger = Log.LOGGER;
            final String label = this.getLabel();
            final String parentLabel = parent.getLabel();
            final String[] messages = AbstractPathNode.messages;
            logger.error(messages[2] + label + messages[8] + parentLabel);
        }
        if (!newParent.addChild(this)) {
            final Logger logger2 = Log.LOGGER;
            final String label2 = this.getLabel();
            final String newParentLabel = newParent.getLabel();
            final String[] messages2 = AbstractPathNode.messages;
            logger2.error(messages2[9] + label2 + messages2[0] + newParentLabel);
            if (parent != null) {
                parent.addChild(this);
            }
            return false;
        }
        this.setModified(true);
        final BundleSession session = this.getSession();
        if (session != null) {
            session.setDirty(true);
        }
        return true;
    }
    
    protected abstract boolean addChild(final AbstractPathNode node);
    
    protected abstract boolean removeChild(final AbstractPathNode node);
    
    @NonNull
    public List<String> getPathNames(final CheckItem pathNamePath) {
        if (pathNamePath == null) {
            Log.LOGGER.error(AbstractPathNode.messages[12]);
            return new ArrayList<String>();
        }
        final String name = this.getFormattedValue(pathNamePath);
        final List<String> list = (this.getParent() == null) ? new ArrayList<String>() : this.getParent().getPathNames(pathNamePath);
        list.add(name);
        return list;
    }
    
    private List<String> lookupPathNames() {
        final CheckItem pathNamePath = Engine.getInstance().findProperty(AbstractPathNode.messages[1], this);
        if (pathNamePath == null) {
            Log.LOGGER.error(AbstractPathNode.messages[5]);
            return new ArrayList<String>();
        }
        return this.getPathNames(pathNamePath);
    }
    
    @Override
    public boolean accepts(final EntryGroup2 group) {
        return this.matches(group, this);
    }
    
    public static void setTreeMode(final boolean treeMode) {
        AbstractPathNode.treeMode = treeMode;
    }
    
    public static boolean isTreeMode() {
        return AbstractPathNode.treeMode;
    }
    
    public static boolean isNotTreeMode() {
        return !isTreeMode();
    }
    
    static {
        // Decodes the packed message table; the second part uses its own key.
        final String[] strings = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u000f';
        setTreeMode(true);
        int pos = -1;
        int key = 118;
        boolean secondPart = false;
        while (true) {
            ++pos;
            final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0: {
                        mask = 119;
                        break;
                    }
                    case 1: {
                        mask = 37;
                        break;
                    }
                    case 2: {
                        mask = 66;
                        break;
                    }
                    case 3: {
                        mask = 117;
                        break;
                    }
                    case 4: {
                        mask = 124;
                        break;
                    }
                    case 5: {
                        mask = 110;
                        break;
                    }
                    default: {
                        mask = 26;
                        break;
                    }
                }
                chars[i] = (char)(chars[i] ^ (key ^ mask));
                ++i;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0017';
            pos = -1;
            key = 50;
            secondPart = true;
        }
        messages = strings;
    }
}
