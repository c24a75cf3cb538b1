package unnamed;

import net.miginfocom.swing.MigLayout;

public class LayoutBuilder {
	public Object layout;
	public String title;
	public String hint;
	public boolean option;
	public String tooltip;
	public String subtitle;
	public String footer;
	public DocumentLoader documentLoader;
	public LayoutBuilder layoutBuilder;
	public String text;
	public String text2;
	public String text3;

	public LayoutBuilder(DocumentLoader documentLoader) {
		this.documentLoader = documentLoader;
	}

	public LayoutBuilder(LayoutBuilder layoutBuilder) {
		this.layoutBuilder = layoutBuilder;
	}

	public LayoutBuilder(String text, String text2, String text3) {
		this.text = text;
		this.text2 = text2;
		this.text3 = text3;
	}

	public LayoutBuilder() {
	}

	public Object append(String text) {
		return null;
	}

	public Object build() {
		return null;
	}

	public Object columns(String text) {
		return null;
	}

	// the layout of the constraints, columns and rows this builder was made with
	public MigLayout createLayout() {
		return new MigLayout(text, text2, text3);
	}

	public Object getLayout() {
		return layout;
	}

	public Object id(String text) {
		return null;
	}

	public Object layout(String text) {
		return null;
	}

	public Object layoutConstraints(String text) {
		return null;
	}

	public LayoutBuilder setFooter(String text) {
		this.footer = text; return this;
	}

	public void setHint(String text) {
		this.hint = text;
	}

	public void setOption(boolean flag) {
		this.option = flag;
	}

	public LayoutBuilder setSubtitle(String text) {
		this.subtitle = text; return this;
	}

	public LayoutBuilder setTitle(String text) {
		this.title = text; return this;
	}

	public void setTooltip(String text) {
		this.tooltip = text;
	}
}
