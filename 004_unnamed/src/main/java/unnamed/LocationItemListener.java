package unnamed;

public class LocationItemListener {
	public LocationPropertyProvider locationPropertyProvider;
	public String text;
	public Binder binder;
	public LocationItemListener(LocationPropertyProvider locationPropertyProvider, String text, Binder binder) {
		this.locationPropertyProvider = locationPropertyProvider;
		this.text = text;
		this.binder = binder;
	}
}
