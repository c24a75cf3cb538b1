package unnamed;

public class EventPayload {
	public void put(String text, ModelEventBroadcaster modelEventBroadcaster) {
	}

	public void put(String text, ProjectModel projectModel) {
	}
}
