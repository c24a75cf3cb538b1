package unnamed;

// names the component a task record came from
public class ComponentRef implements ItemProvider {
	private final String name;
	private final String code;

	public ComponentRef(String name, String code) {
		this.name = name;
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	@Override
	public String toString() {
		// Lists and combos show the name; the code is not shown in text.
		return name;
	}
}
