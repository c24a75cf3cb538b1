/*
 * Edits a choice setting through a JComboBox that is created and wired only once. getComponent
 * builds the combo, commits the selection on each of its action events, disables it in any state
 * but ENABLED and installs it. updateFrom rebuilds the model from the setting's current options on
 * every call, picks a renderer, reselects the current value and only then calls super. applyValue
 * goes through updateFrom(null), so a new value rebuilds the whole list.
 */
package unnamed;

import java.io.Serializable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;

import org.jdesktop.swingx.renderer.DefaultListRenderer;
import org.jdesktop.swingx.renderer.StringValue;

/**
 * Combo box based editor for a choice setting.
 *
 * <p>The combo box is created on demand.
 */
public class ComboEditor<T>  extends BoundEditor<T> {
	private static final String[] strings;

	// decodes the packed string table, which is stored in two parts
	static {
		// Decodes two packed parts into one seven-slot array in order: the first part uses seed 23
		// and a first length of 38, the second uses seed 46 and a first length of 9.
		String[] decoded = new String[7];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '&';
		int position = -1;
		int seed = 23;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 22;
					break;
				case 1:
					key = 104;
					break;
				case 2:
					key = 25;
					break;
				case 3:
					key = 123;
					break;
				case 4:
					key = 15;
					break;
				case 5:
					key = 64;
					break;
				default:
					key = 77;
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
			partLength = '\t';
			position = -1;
			seed = 46;
		}
		strings = decoded;
	}

	/**
	 * Created by getComponent; updateFrom and getFieldValue both go through getComponent, so
	 * either call creates it if it is still null.
	 */
	private JComboBox<T> combo;

	public ComboEditor(ChoiceSetting<T> source) {
		super(source);
	}

	@Override
	protected void applyValue(T newValue) {
		this.updateFrom((EditorState)null);
	}

	@Override
	protected T getValue() {
		return (T)super.getRawValue();
	}

	@Override	protected ChoiceSetting<T> getSource() {
		return (ChoiceSetting)super.getSource();
	}

	@Override
	protected void updateFrom(EditorState src) {
		Object[] options = this.getSource().getOptions();
		JComboBox<T> c = this.getComponent();
		c.setModel(new DefaultComboBoxModel(options));
		ListCellRenderer r;

		// Only the first option is checked. For example, 250 Item4 options fall to
		// DefaultListRenderer because the count must stay below 200.
		if (options.length > 0 && options.length < 200 && options[0] instanceof Item4) {
			r = new TextCellRenderer(this, true);
		} else {
			// The intersection cast with Serializable makes the lambda serializable; each item's
			// text comes from the setting's getDisplayText.
			StringValue stringValue = (StringValue & Serializable) (item) -> {
				return this.getSource().getDisplayText((T) item);
			};
			r = new DefaultListRenderer(stringValue);
		}
		c.setRenderer(r);
		// A new DefaultComboBoxModel selects its first option, so the editor's own value has to be
		// reselected after setModel.
		c.setSelectedItem(this.get());
		super.updateFrom(src);
	}

	@Override
	public JComboBox<T> getComponent() {
		if (this.combo == null) {
			this.combo = new JComboBox();
			this.combo.setToolTipText(this.getToolTip());
			this.combo.addActionListener((ev) -> {
				if (ev.getSource() == this.combo) {
					this.commitComponentValue();
				}
			});
			// Read-only and every other non-ENABLED state leave the combo disabled.
			if (this.getState() != ItemState.ENABLED) {
				this.combo.setEnabled(false);
			}
			this.installComponent(this.combo);
		}


		return this.combo;
	}

	@Override
	public T getFieldValue() {
		// The selected item comes from the options array and is cast to T without a check.
		return (T)this.getComponent().getSelectedItem();
	}

}
