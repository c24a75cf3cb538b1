package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

public class DoubleCellEditor extends DefaultCellEditor
{
	private static final long   serialVersionUID = -226489301021264032L;
	protected ValueEditor       valueModel       = Swing.createMeasureEditor(QuantityType.LENGTH, LengthUnit.METRE, 0.0, DoubleCellEditor.label, Messages.NONE);
	private static final String label;

	static
	{
		// decodes the editor label
		final char[] chars = "".toCharArray();
		int index = 0;
		do
		{
			final int mask;
			switch (index % 7)
			{
				case 0:
					mask = 39;
					break;
				case 1:
					mask = 24;
					break;
				case 2:
					mask = 15;
					break;
				case 3:
					mask = 98;
					break;
				case 4:
					mask = 64;
					break;
				case 5:
					mask = 98;
					break;
				default:
					mask = 21;
					break;
			}
			chars[index] = (char) (chars[index] ^ (52 ^ mask));
			++index;
		}
		while (index < chars.length);
		label = new String(chars).intern();
	}

	public DoubleCellEditor()
	{
		super(new JTextField());
		this.editorComponent = (JComponent) this.getComponent();
	}

	@Override
	public Object getCellEditorValue()
	{
		return this.valueModel.getValue();
	}

	@Override
	public boolean stopCellEditing()
	{
		final Measure value = (Measure) this.getCellEditorValue();
		if (value != null && !Double.isNaN(value.doubleValue()))
		{
			this.valueModel.accept(value);
			this.valueModel.acceptValue(value);
			this.valueModel.getNotifier().fire(null, value, true);
			return super.stopCellEditing();
		}
		this.valueModel.getComponent().setBorder(new LineBorder(Color.red));
		return false;
	}

	@Override
	public Component getComponent()
	{
		return ((ComponentHolder) this.valueModel.getComponent()).getInnerComponent();
	}

	@Override
	public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean bl, final int rowIndex, final int columnIndex)
	{
		final boolean active = EditorState.isActive();
		final Component tableCellEditorComponent = super.getTableCellEditorComponent(table, value, bl, rowIndex, columnIndex);
		final Measure input = new Measure<>(LengthUnit.METRE, ((Double) value).doubleValue());
		this.valueModel.accept(input);
		((JComponent) tableCellEditorComponent).setBorder(new LineBorder(Color.BLACK));
		if (Tracker.current() != null)
		{
			EditorState.setActive(!active);
		}
		return tableCellEditorComponent;
	}
}
