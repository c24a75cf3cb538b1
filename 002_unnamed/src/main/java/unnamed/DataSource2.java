package unnamed;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Transform;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public abstract class DataSource2 implements Component2 {

	/**
	 * New sources start drawn.
	 */
	private final Set<DrawFlag> flags = EnumSet.of(DrawFlag.DRAWN);
	private int level;
	private boolean active;
	String name;
	// the source's settings; its placement is kept among them (ChildItem.resolveTransform reads it)
	private final SettingsStore settings = new SettingsStore();

	protected DataSource2() {
		this(0);
	}

	public DataSource2(int level) {
		this(level, null);
	}

	public DataSource2(int level, String name) {
		this.level = level;
		// A null name becomes empty, here and in setName.
		this.name = name == null ? "" : name;
	}

	// the number the source is known by (a document's, a solid's)
	public abstract long getId();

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

	/**
	 * Adding a flag already set, or removing one not set, changes nothing.
	 */
	public void setFlag(DrawFlag flag, boolean value, boolean notify) {
		if (value)
			flags.add(flag);
		else
			flags.remove(flag);
	}

	// the source's values: its settings
	public SettingsStore getValues() {
		// The same object as getSettings, so an edit through either shows in both.
		return settings;
	}

	public SettingsStore getSettings() {
		return settings;
	}

	// the placement the settings keep, the identity without one
	public Matrix4 computeMatrix(SettingsStore settings) {
		// Reads the settings it is given, not this source's own.
		return ChildItem.resolveTransform(settings, null);
	}

	// a source an editor holds (the orientation editor's target) takes no other edits until it is let go
	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Read-only exactly while active.
	 */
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

	// whether the source is drawn in the view; a plain source is wherever it is drawn at all (GUESS: the
	// flags ask for its geometry and its parents too, which a plain source does not have)
	public boolean isVisibleIn(ComponentHost<?> view, boolean geometry, boolean parents) {
		return isShown();
	}

	// the source's lines of the text reports: its name, indented by its depth (documents add what they hold)
	public void appendReport(List<String> lines, int depth, DataSource2 root, Transform transform, String indent,
			boolean skipOrigin) {
		// The indent is repeated once for each level: depth 2 with "  " puts four spaces before
		// the name.
		lines.add(indent.repeat(depth) + getDisplayName());
	}

	public void appendDetails(List<String> lines, int depth, DataSource2 root, List<Color> colors, Transform transform) {
		// Details always indent with tabs, one for each level.
		lines.add("\t".repeat(depth) + getDisplayName());
	}

	// the entries of the source's sub-menu: drawing and hiding it, in the views and in the map
	public void populateOptions(ItemOptions options, DataSource2 item) {
		List<Item> items = new ArrayList<>();
		MenuBuilder.addDisplayOptions(items, item);
		MenuBuilder.addDrawnInMapOptions(items, item);
		options.setItems(items);
	}

	// the document the source belongs to: a plain source, to the one open now
	public Document5 getDocument() {
		return SelectionManager.getCurrentDocument();
	}

	// the group the source is listed under: its shown name (solids give their kind)
	public String getCategory() {
		return getDisplayName();
	}

	// a value the source keeps by name among its settings (GUESS: the parameters pick nothing among them)
	public Object getProperty(String key, String[] params) {
		return getSettings().get(key);
	}

	// the source takes a move or a turn of that mode unless an editor holds it (GUESS: the context is not read)
	public boolean accepts(DebugTrace mode, Object context) {
		// Both are needed: no editor holds the source, and the mode is supported.
		return !isReadOnly() && Manipulator.isSupported(mode);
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
		// null means none; callers must allow for it.
		return null;
	}

	public java.util.Date getCreatedDate() {
		return null;
	}

	public java.util.Date getModifiedDate() {
		return null;
	}
}
