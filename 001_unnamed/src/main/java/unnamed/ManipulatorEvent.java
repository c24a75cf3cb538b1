package unnamed;

import java.util.EventObject;

public class ManipulatorEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final ManipulatorEventType type;

	public ManipulatorEvent(ManipulatorController source, ManipulatorEventType type) {
		super(source);
		this.type = type;
	}

	public ManipulatorController getController() {
		// This cast holds because the constructor accepts only a ManipulatorController as the
		// source.
		return (ManipulatorController) getSource();
	}

	public ManipulatorEventType getType() {
		return type;
	}
}
