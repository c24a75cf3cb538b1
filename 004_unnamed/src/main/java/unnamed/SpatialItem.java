package unnamed;

public class SpatialItem extends BaseMarker
{
	public SpatialItem()
	{
	}

	// BaseMarker takes an event bus, which the 004 callers do not have (none: GUESS); the project is not kept
	public SpatialItem( AppContext4 context, Project2 project )
	{
		super( null, context );
	}

	public void initialize( AppContext4 context, Project2 project )
	{
		// Passes no event bus, as the constructor does; the project argument is dropped here too.
		initialize( (EventBus) null, context );
	}
}
