package unnamed;

import javax.swing.JComponent;

import net.miginfocom.swing.MigLayout;

// the layout, column and row constraints of a panel: the label style the property rows take
public class LayoutBuilder extends ItemLabel {
	public Object layout;
	public String title;
	public String id;
	/**
	 * Fields built from this start enabled until told otherwise.
	 */
	public EditMode editMode = EditMode.ENABLED;
	public String hint;
	public boolean option;
	public String tooltip;
	public String subtitle;
	public String footer;
	public String suffix;
	public DocumentLoader documentLoader;
	public LayoutBuilder layoutBuilder;

	public LayoutBuilder(DocumentLoader documentLoader) {
		this.documentLoader = documentLoader;
	}

	// a copy of another builder's constraints, to be extended
	public LayoutBuilder(LayoutBuilder layoutBuilder) {
		// Only the three constraint strings are taken; title, tooltip, hint and the other fields
		// stay unset.
		this.layoutBuilder = layoutBuilder;
		this.text = layoutBuilder.text;
		this.text2 = layoutBuilder.text2;
		this.text3 = layoutBuilder.text3;
	}

	/**
	 * Layout, column and row constraints, in the order MigLayout takes them.
	 */
	public LayoutBuilder(String text, String text2, String text3) {
		this.text = text;
		this.text2 = text2;
		this.text3 = text3;
	}

	public LayoutBuilder() {
	}

	// one more layout constraint after those already given
	public LayoutBuilder append(String text) {
		// A null or empty start takes the text alone; otherwise the text is joined with a comma,
		// so "insets 0" followed by "fill" gives "insets 0, fill".
		this.text = this.text == null || this.text.isEmpty() ? text : this.text + ", " + text;
		return this;
	}

	// a new layout for each call: a layout serves one container
	public MigLayout build() {
		return createLayout();
	}

	public LayoutBuilder columns(String text) {
		this.text2 = text;
		return this;
	}

	public LayoutBuilder columnConstraints(String text) {
		return columns(text);
	}

	public LayoutBuilder rows(String text) {
		this.text3 = text;
		return this;
	}

	// the layout of the constraints, columns and rows this builder was made with
	public MigLayout createLayout() {
		return new MigLayout(text, text2, text3);
	}

	// a new layout, as build
	public MigLayout getLayout() {
		return createLayout();
	}

	public LayoutBuilder id(String text) {
		this.id = text;
		return this;
	}

	public LayoutBuilder title(String text) {
		return setTitle(text);
	}

	// gives a field the tooltip this builder carries
	public void decorate(JComponent component) {
		// A null tooltip leaves the field's own tooltip unchanged.
		if (tooltip != null) {
			component.setToolTipText(tooltip);
		}
	}

	/**
	 * Replaces all layout constraints, unlike append, which adds to them.
	 */
	public LayoutBuilder layout(String text) {
		this.text = text;
		return this;
	}

	public LayoutBuilder constraints(String text) {
		return layout(text);
	}

	public LayoutBuilder layoutConstraints(String text) {
		return layout(text);
	}

	public LayoutBuilder setFooter(String text) {
		this.footer = text; return this;
	}

	public LayoutBuilder setHint(String text) {
		this.hint = text;
		return this;
	}

	/**
	 * This is the only setter here that does not return the builder, so it ends a chain.
	 */
	public void setOption(boolean flag) {
		this.option = flag;
	}

	public LayoutBuilder setSubtitle(String text) {
		this.subtitle = text; return this;
	}

	public LayoutBuilder setTitle(String text) {
		this.title = text; return this;
	}

	public LayoutBuilder setTooltip(String text) {
		this.tooltip = text;
		return this;
	}

	public LayoutBuilder setSuffix(String text) {
		this.suffix = text;
		return this;
	}
}
