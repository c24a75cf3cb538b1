package unnamed;

import bibliothek.gui.DockStation;
import bibliothek.gui.Dockable;
import bibliothek.gui.dock.station.support.PlaceholderStrategy;
import bibliothek.gui.dock.station.support.PlaceholderStrategyListener;
import bibliothek.util.Path;

/**
 * A {@link PlaceholderStrategy} which lets all methods do nothing, except
 * {@link #getPlaceholderFor(Dockable)}. That method returns the {@link Path}
 * of a {@link Utils} dockable, and every placeholder is accepted as valid.
 */
@Deprecated
public class LegacyPlaceholderStrategy implements PlaceholderStrategy
{
	@Deprecated
	@Override
	public boolean isValidPlaceholder( Path placeholder ) 
    {
	    return true;
    }
	
	@Deprecated
	@Override
	public void install( DockStation station )
    {
	    // do nothing
    }

	@Deprecated
	@Override
	public void uninstall( DockStation station )
    {
		// do nothing
    }
	
	@Deprecated
	@Override
	public Path getPlaceholderFor( Dockable dockable )
    {
		if( dockable instanceof BaseAction ){
			return ((BaseAction)dockable).getPlaceholderPath();
		}
	    return null;
    }
	
	@Deprecated
	@Override
	public void addListener( PlaceholderStrategyListener listener )
    {
		// do nothing
    }
	
	@Deprecated
	@Override
	public void removeListener( PlaceholderStrategyListener listener )
    {
		// do nothing
    }
}
