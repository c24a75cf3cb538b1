package unnamed;

import java.awt.Dimension;

import javax.swing.JPanel;

class FormPanel2 extends JPanel {
	private static final long serialVersionUID = 1L;
	final IntegerInputDialog owner;

	FormPanel2(IntegerInputDialog owner) {
		this.owner = owner;
		setMinimumSize(IntegerInputDialog.minSize);
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		Dimension min = IntegerInputDialog.minSize;
		Dimension max = IntegerInputDialog.defaultSize;
		// Each side is clamped between minSize and defaultSize. With a minimum of 100 and a
		// maximum of 400, 50 becomes 100 and 500 becomes 400.
		return new Dimension(Math.min(Math.max(size.width, min.width), max.width),
				Math.min(Math.max(size.height, min.height), max.height));
	}
}
