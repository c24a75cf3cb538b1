package unnamed;

public class Command {
	public static Command UNDEFINED;
	public Object name;
	public Object token;

	public static Command fromString(String text) {
		return null;
	}

	public Object getName() {
		return name;
	}

	public Object getToken() {
		return token;
	}

	public static Command of(String text) {
		return null;
	}
}
