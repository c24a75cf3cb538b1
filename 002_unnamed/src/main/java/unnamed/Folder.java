package unnamed;

import java.util.ArrayList;
import java.util.List;

public class Folder implements TimelineListener {

	private final List<Object> nodes = new ArrayList<>();
	private boolean timerActive;
	private boolean active;

	public List<Object> getNodes() {
		return nodes;
	}

	public void setTimerActive(boolean timerActive) {
		this.timerActive = timerActive;
	}

	public void activate() {
		active = true;
	}

	public void deactivate() {
		active = false;
	}
}
