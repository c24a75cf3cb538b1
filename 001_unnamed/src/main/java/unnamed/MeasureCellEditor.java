package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

/** Provides a measure picker widget for a table cell. */
public class MeasureCellEditor extends DefaultCellEditor {

	private static final long serialVersionUID = -226489301021264032L;
	protected PickerEditor measure;
	private static final String label;

	static {
		// XOR-masked text
		char[] chars = "".toCharArray();
		for (int n = 0; n < chars.length; n++) {
			chars[n] = (char) (chars[n] ^ (122 ^ maskAt(n)));
		}
		label = new String(chars).intern();
	}

	private static int maskAt(int index) {
		switch (index % 7) {
		case 0:
			return 81;
		case 1:
			return 4;
		case 2:
			return 80;
		case 3:
			return 96;
		case 4:
			return 112;
		case 5:
			return 80;
		default:
			return 22;
		}
	}

	/** Construct a default height cell editor. */
	public MeasureCellEditor() {
		super(new JTextField());
		this.measure = ComponentUtil.createMeasureEditor(ItemKind2.LENGTH, LengthUnit.METRE, 0.0, label, Messages.DEFAULT);
		this.editorComponent = (JComponent) this.getComponent();
	}

	/** {@inheritDoc} */
	@Override
	public Object getCellEditorValue() {
		return this.measure.getComponentValue();
	}

	/**
	 * Called when a MeasureCellEditor's editing is stopped.
	 *
	 * @return whether editing was stopped
	 */
	@Override
	public boolean stopCellEditing() {
		Quantity h = (Quantity) this.getCellEditorValue();
		if (h == null || Double.isNaN(h.doubleValue())) {
			this.measure.getComponent().setBorder(new LineBorder(Color.red));
			return false;
		}
		this.measure.accept(h);
		this.measure.acceptValue(h);
		this.measure.getHandler().handle(null, h, true);
		return super.stopCellEditing();
	}

	@Override
	public Component getComponent() {
		PickerComponent pc = (PickerComponent) this.measure.getComponent();
		return pc.getInnerComponent();
	}

	/**
	 * Set the initial value of the cell editor, and return the component to display.
	 *
	 * @param table
	 *            the {@link JTable} being edited
	 * @param value
	 *            the value of the cell to be edited; it is up to the specific editor to interpret and draw the value. For example, if value is the string
	 *            "true", it could be rendered as a string or it could be rendered as a check box that is checked.
	 * @param isSelected
	 *            true if the cell is to be rendered with highlighting
	 * @param row
	 *            the row of the cell being edited
	 * @param column
	 *            the column of the cell being edited
	 * @return the component for editing
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		boolean old = EditFlag.isSet();
		Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);

		Quantity centimetre = new Quantity<>(LengthUnit.METRE, (Double) value);
		this.measure.accept(centimetre);
		((JComponent) c).setBorder(new LineBorder(Color.BLACK));
		if (Diagnostics.current() != null) {
			EditFlag.set(!old);
		}
		return c;
	}

}
