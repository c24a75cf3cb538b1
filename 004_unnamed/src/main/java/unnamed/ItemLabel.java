package unnamed;

import net.miginfocom.swing.MigLayout;

public class ItemLabel extends ArrayHelper {
	public String text;
	public String text2;
	public String text3;

	public ItemLabel(String text, String text2, String text3) {
		this.text = text;
		this.text2 = text2;
		this.text3 = text3;
	}

	public ItemLabel() {
	}

	public void setText(String text) {
		this.text = text;
	}

	// the layout of the constraints, columns and rows the label was made with
	public MigLayout createLayout() {
		// A label made with the no-argument constructor passes three nulls here.
		return new MigLayout(text, text2, text3);
	}
}
