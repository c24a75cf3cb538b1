package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * Base for nodes that form a parent/child path hierarchy and expose {@link ActionType} attributes
 */
@Deprecated
public abstract class PathNode extends PropertyNode implements Component2
{
    /*
     * attributes
     */

    @Nullable
    protected AppContext6 context;

    /*
     * construction
     */

    protected PathNode ()
    {}

    protected PathNode (@Nullable final AppContext6 context)
    {
        super ();

        this.context = context;
    }

    /**
     * Copy this node's container attributes from another one
     *
     * @param other node to copy from
     */

    protected void copyFrom (final PathNode other)
    {
        super.copyFrom (other);

        this.context = other.context;
    }

    /**
     * Adds the {@link ActionType} attributes to the inherited keys
     */

    @Override
    public Stream <PropertyKey> getAttributes ()
    {
        return Stream.concat (super.getAttributes (), Stream.of (ActionType.values ()));
    }

    /**
     * {@link ActionType} attributes are handled here, all others by the superclass
     */

    @Override
    public boolean setAttribute (final PropertyKey attr, final Object value, final boolean force)
    {
        final boolean notify = isFlag ();
        final ActionType keyType = attr.asType (ActionType.class);

        if (keyType == null)
            return super.setAttribute (attr, value, force);

        final Object oldValue = getAttribute (attr);

        switch (keyType)
        {
            case PATH_NAME: // fall through
            case PATH_TYPE: // fall through
            case PARENT:
            {
                return true;
            }

            case LOCALIZE:  // fall through
            case FOLLOW_LINK:
            {
                return false;
            }

            case SHOWNAME:      // set to accepted new value, if any
            {
                if (value instanceof Boolean)
                {
                    applyState ((Boolean) value, force);

                    if (notify)
                    {
                        fireAttributeChange (attr, oldValue);
                        return true;
                    }
                }

                return false;
            }

            case REMOVE:
            {
                AppContext3.getInstance ().refresh ();

                if (!notify)
                    break;

                fireAttributeChange (attr, oldValue);
                return true;
            }

            default:        // fall through
        }

        AppLog.log.error (PathNode.messages [11] + getClass ().getSimpleName () + messages [5] + attr + "");
        return false;
    }

    /**
     * {@link ActionType} attributes are resolved here, all others by the superclass
     */

    @Override
    public Object getAttribute (final PropertyKey attr)
    {
        final ActionType keyType = attr.asType (ActionType.class);

        if (keyType == null)
            return super.getAttribute (attr);

        switch (keyType)
        {
            case PATH_NAME:
            {
                return getValue (Attr.NAME);
            }

            case PATH_TYPE:
            {
                return getPathNames ();
            }

            case PARENT:
            {
                return getParent ();
            }

            case SHOWNAME:
            {
                return isNameShown ();
            }

            case FOLLOW_LINK:
            case LOCALIZE:
            case REMOVE:
            {
                return null;    // attribute has no value in this context
            }

            default:        // fall through
        }

        AppLog.log.error (PathNode.messages [2] + getClass ().getSimpleName () + messages [7] + attr + "");
        return null;
    }

    @Override
    public String getAttributeText (final PropertyKey attr)
    {
        final ActionType keyType = attr.asType (ActionType.class);

        if (keyType == null)
            return super.getAttributeText (attr);

        switch (keyType)
        {
            case SHOWNAME:
            {
                return Objects.toString (isNameShown ());
            }

            case PATH_NAME: // fall through
            case LOCALIZE:  // fall through
            case PATH_TYPE: // fall through
            case FOLLOW_LINK:   // fall through
            case PARENT:    // fall through
            case REMOVE:    // fall through
            {
                break;
            }

            default:        // fall through
        }

        AppLog.log.error (PathNode.messages [2] + getClass ().getSimpleName () + messages [12] + attr + "");
        return null;
    }

    @Override
    public ItemState getAttributeState (final PropertyKey attr, final Object value)
    {
        final ActionType keyType = attr.asType (ActionType.class);

        if (keyType == null)
            return super.getAttributeState (attr, value);

        switch (keyType)
        {
            case LOCALIZE:
            {
                return ItemState.ENABLED;
            }

            case SHOWNAME:  // fall through
            case FOLLOW_LINK:
            {
                return ItemState.ENABLED;
            }

            default:        // fall through
            {
                break;
            }
        }

        return getDefaultState ();
    }

    /*
     * hierarchy
     */

    /**
     * Walk up through parents for as long as they are containers
     *
     * @return topmost container reached, or null if this node is not a container
     */

    public PathNode findRootParent ()
    {
        PathNode parent = this;
        PathNode grand = null;

        boolean isParent = isFlag ();

        while (parent != null)
        {
            if (parent.isContainer ())
            {
                if (((grand = parent.getParent ()) == null) || !grand.isContainer ())   // children may or may not be containers!
                    return parent;

                parent = grand;
                isParent = true;
            }
            else
                return null;
        }

        return null;
    }

    /**
     * Walk up the hierarchy until the parent is not a container or the current node is a document
     *
     * @return the node where the walk stopped, or null if a node without parent is reached
     */

    public PathNode findTopParent ()
    {
        PathNode node = this;
        PathNode parent;

        while ((parent = node.getParent ()) != null)
        {
            if (!parent.isContainer () || Document3.isDocument (node))
                return node;

            node = parent;
        }

        return null;
    }

    /**
     * Containers override, leaf-type elements don't
     *
     * @return false
     */

    public boolean isContainer ()
    {
        return false;
    }

    /**
     * Check whether {@link #findRootParent} finds a node
     *
     * @return true if a root container exists
     */

    public boolean hasParent ()
    {
        return findRootParent () != null;
    }

    /**
     * Immediate parent of this node
     *
     * @return parent (does not traverse hierarchy - may be null)
     */

    public abstract PathNode getParent ();

    /**
     * Check whether another node is compatible with this one
     *
     * @param other node to check for compatibility
     * @return true if node can be linked
     */

    public abstract boolean isAttachable (final PathNode other);

    /*
     * context access
     */

    public AppServices getPathContext ()
    {
        return context != null ? context.getServices () : null;
    }

    public ChangeRequest getPathInfo ()
    {
        return context != null ? context.getChangeRequest () : null;
    }

    public CellHolder getPathStore ()
    {
        return context != null ? context.getCellHolder () : null;
    }

    public AppContext6 getContext ()
    {
        return context;
    }

    /**
     * Type name of this node, one of two stored messages
     *
     * @return String
     */

    public String getTypeName ()
    {
        return isAlternate () ? messages [4] : messages [3];
    }

    /*
     * type checking
     */

    /**
     * Check element/container name shown status
     *
     * @return true if shown
     */

    public abstract boolean isNameShown ();

    /**
     * Set node's {@link #isNameShown}
     * <br>Implemented in sub-classes
     *
     * @param shown a boolean
     * @param force passed on from {@link #setAttribute}
     */

    public abstract void applyState (final boolean shown, final boolean force);

    /**
     * Implemented in sub-classes
     *
     * @return a boolean
     */

    protected abstract boolean isDirty ();

    /**
     * Implemented in sub-classes
     *
     * @param modified a boolean
     */

    protected abstract void setModified (final boolean modified);

    /**
     * Which of the two type names this node goes by; implemented in sub-classes
     *
     * @return true for the second one
     */

    protected abstract boolean isAlternate ();

    /**
     * Name shown for this node in messages; implemented in sub-classes
     *
     * @return String
     */

    public abstract String getLabel ();

    /**
     * Node's own value of an item attribute; implemented in sub-classes
     *
     * @param attr the attribute
     * @return its value, null if none
     */

    public abstract Object getValue (final Attr attr);

    /**
     * Tell the node's observers that an attribute changed; implemented in sub-classes
     *
     * @param attr the attribute
     * @param oldValue its value before the change
     */

    protected abstract void fireAttributeChange (final PropertyKey attr, final Object oldValue);

    /*
     * editing
     */

    /**
     * Move this node from its current parent to the given node
     *
     * @param node new parent
     * @return false if node is null or does not take this node
     */

    public boolean attach (final PathNode node)
    {
        if (node == null)
            return false;

        final PathNode parent;

        if ((parent = getParent ()) != null && !parent.canLink (this))
            AppLog.log.error (PathNode.messages [0] + getLabel () + messages [9] + parent.getLabel ());

        if (!node.canDetach (this))
        {
            AppLog.log.error (PathNode.messages [13] + getLabel () + messages [6] + node.getLabel ());
            if (parent != null)
                parent.canDetach (this);   // hand the node back to its old parent

            return false;
        }

        setModified (true);
        final AppServices context = getPathContext ();

        if (context != null)
            context.setDirty (true);

        return true;
    }

    /**
     * Called on the receiving container to take in a node
     */

    protected abstract boolean canDetach (final PathNode node);

    /**
     * Called on the current parent to let go of a node
     */

    protected abstract boolean canLink (final PathNode node);

    /*
     * properties
     */

    /**
     * Build path back to root using {@link #getParent} & {@link #getAttributeText}
     *
     * @return an ordered list of node names to here from root
     */

    @NonNull
    public List <String> getPathList (final PropertyKey attr)
    {
        if (attr == null)
        {
            AppLog.log.error (PathNode.messages [10]);
            return new ArrayList <> ();
        }

        final String name = getAttributeText (attr);
        final List <String> names = getParent () == null ? new ArrayList <> () : getParent ().getPathList (attr);

        names.add (name);
        return names;
    }

    private List <String> getPathNames ()
    {
        final AttributeRegistry reg = AttributeRegistry.getInstance ();
        final PropertyKey attr = reg.lookup (PathNode.messages [8], this);

        if (attr == null)
        {
            AppLog.log.error (PathNode.messages [1]);
            return new ArrayList <String> ();
        }

        return getPathList (attr);
    }

    public boolean accept (final ItemOptions fw)
    {
        return acceptWith (fw, this);
    }

    // the options take the node, under its label, as an item of their own (GUESS: nothing else is offered)
    private static boolean acceptWith (final ItemOptions options, final PathNode node)
    {
        return options.addItem (node, new Messages (node.getLabel ()), null) != null;
    }

    // log messages

    static private boolean flag;
    static private final String [] messages;

    static
    {
        final String [] m = new String [14];
        int i = 0;
        setFlag (true);

        // two encoded blocks, each a run of length-prefixed chunks
        String s = "";
        int length = s.length ();
        int chunk = 23;
        int pos = -1;
        boolean secondBlock = false;

        while (true)
        {
            final char [] ch = s.substring (++pos, pos + chunk).toCharArray ();
            int k = 0;

            do
            {
                final int mix;

                switch (k % 7)
                {
                    case 0: mix = 80; break;
                    case 1: mix = 54; break;
                    case 2: mix = 17; break;
                    case 3: mix = 56; break;
                    case 4: mix = 53; break;
                    case 5: mix = 28; break;
                    default: mix = 24; break;
                }

                ch [k] = (char) (ch [k] ^ (121 ^ mix));
            }
            while (++k < ch.length);

            m [i++] = new String (ch).intern ();

            if ((pos += chunk) < length)
            {
                chunk = s.charAt (pos);
                continue;
            }

            if (secondBlock)
                break;

            secondBlock = true;
            s = "";
            length = s.length ();
            chunk = 18;
            pos = -1;
        }

        messages = m;
    }

    private static volatile int [] ordinalMap;

    /**
     * Maps each {@link ActionType} ordinal to its switch index
     *
     * @return a [ActionType -&gt; index] map for this enum type
     */

    static int [] getOrdinalMap ()
    {
        try
        {
            final int [] tmp = ordinalMap;

            if (tmp != null)
                return tmp;
        }
        catch (NoSuchFieldError x)
        {
            throw wrapError (x);
        }

        final int [] map = new int [ActionType.values ().length];

        try { map [ActionType.FOLLOW_LINK.ordinal ()] = 6; } catch (NoSuchFieldError x) {}
        try { map [ActionType.LOCALIZE.ordinal ()] = 4; } catch (NoSuchFieldError x) {}
        try { map [ActionType.PARENT.ordinal ()] = 3; } catch (NoSuchFieldError x) {}
        try { map [ActionType.PATH_NAME.ordinal ()] = 1; } catch (NoSuchFieldError x) {}
        try { map [ActionType.PATH_TYPE.ordinal ()] = 2; } catch (NoSuchFieldError x) {}
        try { map [ActionType.REMOVE.ordinal ()] = 7; } catch (NoSuchFieldError x) {}
        try { map [ActionType.SHOWNAME.ordinal ()] = 5; } catch (NoSuchFieldError x) {}

        return ordinalMap = map;
    }

    /**
     * Set the static flag
     *
     * @param f a boolean
     */

    public static void setFlag (final boolean f)
    {
        flag = f;
    }

    /**
     * @return value of the static flag
     */

    public static boolean isFlag ()
    {
        return flag;
    }

    /**
     * @return inverse of the static flag
     */

    public static boolean isNotFlag ()
    {
        return !isFlag ();
    }

    private static NoSuchFieldError wrapError (final NoSuchFieldError x)
    {
        return x;
    }
}
