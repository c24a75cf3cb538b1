package unnamed;

import net.miginfocom.swing.MigLayout;

public class ChoiceGroupInfo {
	private String layout;
	private String columns;
	private String rows;
	private String title;
	private String description;
	private String icon;
	private String tooltip;
	private boolean option;

	/**
	 * The three constraint strings start empty rather than null, while the texts stay null.
	 */
	public ChoiceGroupInfo() {
		this("", "", "");
	}

	public ChoiceGroupInfo(String layout, String columns, String rows) {
		this.layout = layout;
		this.columns = columns;
		this.rows = rows;
	}

	/**
	 * Copies the three constraint strings and the four texts; option keeps its default of false.
	 */
	public ChoiceGroupInfo(ChoiceGroupInfo other) {
		this(other.layout, other.columns, other.rows);
		this.title = other.title;
		this.description = other.description;
		this.icon = other.icon;
		this.tooltip = other.tooltip;
	}

	/**
	 * Each call builds a new MigLayout, so no two panels share one.
	 */
	public MigLayout createLayout() {
		return new MigLayout(layout, columns, rows);
	}

	/**
	 * Appends to the layout constraints with a comma, or replaces them when they are empty. For
	 * example, "insets 0" with "fill" becomes "insets 0,fill". A null or empty constraint changes
	 * nothing.
	 */
	public ChoiceGroupInfo with(String constraint) {
		if (constraint != null && !constraint.isEmpty())
			layout = layout == null || layout.isEmpty() ? constraint : layout + "," + constraint;
		return this;
	}

	public ChoiceGroupInfo withLayout(String layout) {
		this.layout = layout;
		return this;
	}

	public ChoiceGroupInfo withColumns(String columns) {
		this.columns = columns;
		return this;
	}

	public ChoiceGroupInfo withRows(String rows) {
		this.rows = rows;
		return this;
	}

	public ChoiceGroupInfo withTitle(String title) {
		this.title = title;
		return this;
	}

	public ChoiceGroupInfo withDescription(String description) {
		this.description = description;
		return this;
	}

	public ChoiceGroupInfo withIcon(String icon) {
		this.icon = icon;
		return this;
	}

	public ChoiceGroupInfo withTooltip(String tooltip) {
		this.tooltip = tooltip;
		return this;
	}

	public void setOption(boolean option) {
		this.option = option;
	}
}
