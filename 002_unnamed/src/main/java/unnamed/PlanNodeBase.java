package unnamed;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

// base of the plan tree's nodes (a project group, a plan): the questions the tree and its menus ask a node,
// and the attribute values set on it, which the property view reads and writes through Component2
public abstract class PlanNodeBase
    implements Component2
{
    /**
     * Insertion order is kept, so getAttributes lists keys in the order they were first set.
     */
    private final Map<PropertyKey, Object> attributes = new LinkedHashMap<>();

    public abstract String getTitle();

    public abstract String getSubtitle();

    public abstract boolean applyOption( String name, boolean apply );

    public abstract boolean isModified();

    public abstract boolean applyState( boolean apply, boolean loading );

    public abstract String getIconName();

    public abstract long getSize();

    protected abstract PropertyFile getPropertyFile();

    protected abstract BrowserLauncher getLauncher();

    public abstract boolean isLocked();

    public abstract String getHelpText();

    public abstract void applyOptions( boolean runNow, boolean recursive );

    public abstract Object getProperty( String name, String ... params );

    public abstract void put( String name, Object value, boolean recursive );

    public abstract void removeValue( String name, boolean recursive );

    public abstract String getCategoryName();

    protected abstract boolean applyFlag( String name, boolean apply );

    protected abstract boolean applyDate( Date date, boolean recursive );

    public abstract Collection<Item> getChildren( MenuRequest request );

    /**
     * Defaults to the subtitle; override where the description should differ.
     */
    public String getDescription()
    {
        return getSubtitle();
    }

    public Stream<PropertyKey> getAttributes()
    {
        return attributes.keySet().stream();
    }

    /**
     * The value is not looked at; only the node's lock decides.
     */
    public EnableState checkEnabled( final PropertyKey attribute, final Object value )
    {
        return isLocked() ? EnableState.READ_ONLY : EnableState.ENABLED;
    }

    /**
     * upward is not used here. A locked node stores nothing and returns false.
     */
    public boolean setAttribute( final PropertyKey attribute, final Object value, final boolean upward )
    {
        if ( isLocked() ) return false;
        attributes.put( attribute, value );
        return true;
    }

    public Object getAttribute( final PropertyKey attribute )
    {
        return attributes.get( attribute );
    }

    @Override public Stream<PropertyKey> entries()
    {
        return getAttributes();
    }

    @Override public Object getValue( final PropertyKey key )
    {
        return getAttribute( key );
    }

    /**
     * force is passed on as upward.
     */
    @Override public boolean setValue( final PropertyKey key, final Object value, final boolean force )
    {
        return setAttribute( key, value, force );
    }

    @Override public EnableState getEnableState( final PropertyKey key, final Object newValue )
    {
        return checkEnabled( key, newValue );
    }
}
