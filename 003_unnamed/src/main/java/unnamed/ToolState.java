package unnamed;

import java.util.List;

public abstract class ToolState {

	// While this stays null, the callers' loops run their first pass before testing their bound.
	private static Checks[] checks;

	public static Checks[] getChecks() {
		return checks;
	}

	public abstract Messages newType();

	public abstract String getDescription();

	public abstract boolean isAcceptable(Object o);

	public abstract Object execute();

	public abstract List<ClassListConfig> getInputs();
}
