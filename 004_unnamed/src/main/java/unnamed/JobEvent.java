package unnamed;

public class JobEvent {
	public PropertyBag data;
	public Object payload;

	public PropertyBag getData() {
		return data;
	}

	public Object getPayload() {
		return payload;
	}

	// the event's properties: the same map as getData()
	public PropertyBag getProperties() {
		return data;
	}
}
