// Plain stand-in for a user script's function hook (no script engine is part of this build): no script defines the function, so callers take their own way.
package unnamed;

public class FunctionHook {
	private final Object script;
	private Object result;

	public FunctionHook(String functionName, Object script) {
		this.script = script;
	}

	// the function's answer for the arguments, none where the script does not define it
	public Object check(Object... arguments) {
		// Every check clears the last result and answers null, whatever the arguments.
		result = null;
		return result;
	}

	// the panel the function builds from the settings, none without the function
	public Object buildPanel(SettingsStore settings) {
		// The script itself goes in as the first argument, ahead of the settings.
		return check(script, settings);
	}

	// the answer of the last check
	public Object result() {
		return result;
	}

	public Object matches(Object value, MenuRequest request) {
		return check(value, request);
	}

	public Object invoke(MenuRequest request) {
		return check(request);
	}
}
