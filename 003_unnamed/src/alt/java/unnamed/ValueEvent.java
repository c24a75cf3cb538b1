package unnamed;

public class ValueEvent {
	// The settings carried by the event
	private Settings2 value = null;

	// Constructor
	public ValueEvent( Settings2 cur ){
		this.value = cur;
	}

	// Retrieve the carried settings
	public Settings2 getValue()
	{
		return value;
	}

}
