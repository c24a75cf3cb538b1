package unnamed;

import java.awt.Font;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class FieldEditor extends BoundEditor<Length<UnitOption>>  {
	private static final String[] strings;

	// decodes the packed string table, which is stored in two parts
	static {
		String[] decoded = new String[5];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0004';
		int position = -1;
		int seed = 38;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 20;
					break;
				case 1:
					key = 124;
					break;
				case 2:
					key = 123;
					break;
				case 3:
					key = 105;
					break;
				case 4:
					key = 126;
					break;
				case 5:
					key = 80;
					break;
				default:
					key = 66;
					break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += partLength) < packedLength) {
				partLength = packed.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			packed = "";
			packedLength = "".length();
			partLength = '\u0018';
			position = -1;
			seed = 24;
		}
		strings = decoded;
	}

	private Slider field;
	private EdgeWrapDragHandler mouseHandler = null;

	public UnitKind getValueType() {
		return this.getSource().getUnitKind();
	}

	public ValueFormat getValueFormat() {
		return this.getSource().getValueFormat();
	}


	public FieldEditor(BoundValue source) {
		super(source);
	}




	@Override
	protected Length<UnitOption> getValue() {
		Object val = this.getRawValue();
		Length value = Length.from(val);
		if (value == null) {
			Log.logger.error(strings[1] + this.getName() + strings[2] + val);
		}
		return value;
	}

	@Override
	protected void applyValue(Length<UnitOption> value) {
		if (this.field != null) {
			this.field.setValue(value);
		}
	}

	void selectAll2() {
		if (this.field != null) {
			this.field.getEditor().selectAll();
		}
	}

	public void commit() {
		this.field.commit();
	}

	// shows the given value in the field, without handing it on
	public void accept(Length<UnitOption> value) {
		applyValue(value);
	}

	public void commitValue(Length<UnitOption> input) {
		if (input.isCompatible(this.getValueType())) {
			this.updateValue(input);
		}
	}

	@Override
	protected BoundValue getSource() {
		return (BoundValue)setting;
	}

	// the setting the field is bound by
	public BoundValue getBinding() {
		return getSource();
	}

	@Override
	public JComponent getComponent() {
		ItemState state = this.getState();
		boolean ro = (state == ItemState.READ_ONLY);
		if (this.readOnlyComponent == null && ro) {
			this.readOnlyComponent = new JTextField();
			this.getSource().spec.configure((JTextField)this.readOnlyComponent);
			((JTextField)this.readOnlyComponent).setEditable(false);
			this.installComponent(this.readOnlyComponent);
			// the slider is created on a later call
			return this.readOnlyComponent;
		}
		if (this.field == null) {
			this.field = new Slider(this.getValueFormat(), this.getSource().spec, this::getValue, this::commitValue);
			if(state==ItemState.ENABLED)
				setMouseListening(true);
			this.field.setEnabled(this.getState() == ItemState.ENABLED && this.getSource().spec.state == ItemState.ENABLED);
		}

		return ro ? this.readOnlyComponent : this.field;
	}

	void setMouseListening(boolean listen) {
		if (this.label == null) {
			return;
		}
		if(listen){
			if(this.mouseHandler != null) return;
			this.mouseHandler = new EdgeWrapDragHandler(this.field, this.label);
			this.label.addMouseListener(this.mouseHandler);
			this.label.addMouseMotionListener(this.mouseHandler);
		} else {
			if (this.mouseHandler == null) return;
			this.label.removeMouseListener(this.mouseHandler);
			this.label.removeMouseMotionListener(this.mouseHandler);
			mouseHandler = null;
		}
	}

	@Override
	@Deprecated protected void updateFrom(EditorState src) {
		super.updateFrom(src);

		ItemState state = this.getState();

		if (state == ItemState.READ_ONLY) {
			if (this.readOnlyComponent != null) {
				Length value = (Length)this.get();
				String v;
				if (value == null) {
					v = strings[0];
				} else {
					v = value.toText();
				}

				((JTextField)this.readOnlyComponent).setText(v);
				setMouseListening(false);
			}
		} else {
			this.field.refresh();
			setMouseListening(state==ItemState.ENABLED);

		}
	}

	public void setFieldFont(Font font) {
		this.getEditorComponent().setFont(font);
	}

	@Override
	public Length<UnitOption> getFieldValue() {
		return this.field.getCurrentValue();
	}

	@Override
	public List<MenuItem> getActions() {
		List<MenuItem> go = super.getActions();
		Messages msg = new Messages(strings[4], getName());
		go.add(new MenuItemEntry(msg, true, strings[3], () -> this.invokeAction(1)));
		return go;
	}

	// action 1: an amount typed in a dialog is taken like one typed into the field (as 001 PickerEditor.performAction)
	private void invokeAction(int action) {
		if (action != 1 || this.field == null || getComponent() != this.field) {
			return;
		}
		Length<UnitOption> value = get();
		Object text = javax.swing.JOptionPane.showInputDialog(this.field, getName(), getToolTip(),
				javax.swing.JOptionPane.PLAIN_MESSAGE, null, null, value != null ? value.toText() : "");
		if (text != null) {
			this.field.getEditor().setText(text.toString());
			this.field.commit();
		}
	}

}
