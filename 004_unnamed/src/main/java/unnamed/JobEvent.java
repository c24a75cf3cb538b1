package unnamed;

public class JobEvent {
	public Object properties;
	public PropertyBag data;
	public Object payload;

	public PropertyBag getData() {
		return data;
	}

	public Object getPayload() {
		return payload;
	}

	public Object getProperties() {
		return properties;
	}
}
