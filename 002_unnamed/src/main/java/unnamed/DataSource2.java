package unnamed;

public class DataSource2 {

	private int level;
	private String name;

	protected DataSource2() {
		this(0);
	}

	public DataSource2(int level) {
		this(level, null);
	}

	public DataSource2(int level, String name) {
		this.level = level;
		this.name = name == null ? "" : name;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name, boolean notify) {
		this.name = name == null ? "" : name;
	}
}
