package unnamed;

import geometry.Point32;

import java.util.EnumSet;
import java.util.Set;

public class DataSource2 implements Component2 {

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

	public boolean isActive() {
		return active;
	}

	public boolean isReadOnly() {
		return active;
	}

	// the point a rotation of the source turns about: where it stands; a plain source stands at the origin
	public Point32 getPoint() {
		return new Point32();
	}

	// drawn highlighted: a plain source is not; solids are while selected
	public boolean isHighlighted() {
		return false;
	}

	public boolean isShown() {
		return flags.contains(DrawFlag.DRAWN);
	}

	// the name shown for the source: its name (solids show their type where they have none)
	public String getDisplayName() {
		return getName();
	}

	// what a snapshot header names the source by: its name; documents name their id
	public String getIdentifier() {
		return getName();
	}

	// the revision, created and modified time the source records: a plain source records none (documents do)
	public String getRevision() {
		return null;
	}

	public java.util.Date getCreatedDate() {
		return null;
	}

	public java.util.Date getModifiedDate() {
		return null;
	}
}
