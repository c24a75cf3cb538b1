package unnamed;

public class Exporter2 implements ItemProvider {
	// While these stay unset, the callers' loops run their first pass before testing their bound.
	private static int[] flags;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public static int[] getFlags() {
		return flags;
	}
}
