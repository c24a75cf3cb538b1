package unnamed;

import java.util.EnumSet;
import java.util.Set;

public class DataSource2 {

	private final Set<DrawFlag> flags = EnumSet.of(DrawFlag.DRAWN);
	private int level;
	private boolean active;
	String name;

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

	public void setFlag(DrawFlag flag, boolean value, boolean notify) {
		if (value)
			flags.add(flag);
		else
			flags.remove(flag);
	}

	// a source an editor holds (the orientation editor's target) takes no other edits until it is let go
	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isReadOnly() {
		return active;
	}

	public boolean isShown() {
		return flags.contains(DrawFlag.DRAWN);
	}
}
