package unnamed;

public class LoadEvent {
	public Object state;

	public Object getState() {
		return state;
	}
}
