package unnamed;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * A spec for a text component: the component type to make, its two messages and its access, plus
 * values that only some constructors fill.
 */
public class BorderSetter {
	public static BorderSetter DEFAULT_ACTION;
	public static Guard2[] guards;
	public Messages messages;
	public Messages messages2;
	public Access access;
	public Class<? extends JTextComponent> type;
	public Object value;
	public boolean flag;
	public Object value2;
	public String text;
	public int n;

	/**
	 * The text-area form; n keeps its default of 0.
	 */
	public BorderSetter(Messages messages, Messages messages2, Access access, Class<JTextArea> type, Object value, boolean flag, Object value2, String text) {
		this.messages = messages;
		this.messages2 = messages2;
		this.access = access;
		this.type = type;
		this.value = value;
		this.flag = flag;
		this.value2 = value2;
		this.text = text;
	}

	/**
	 * The plain field form: value, flag, value2, text and n keep their defaults (null, false, 0).
	 */
	public BorderSetter(Messages messages, Messages messages2, Access access, Class<JTextField> type) {
		this.messages = messages;
		this.messages2 = messages2;
		this.access = access;
		this.type = type;
	}

	public BorderSetter(Messages messages, Messages messages2, Access access, Class<JTextField> type, int n, boolean flag) {
		this.messages = messages;
		this.messages2 = messages2;
		this.access = access;
		this.type = type;
		this.n = n;
		this.flag = flag;
	}

	// a new text component of the spec's type (a plain field when the type cannot be made)
	public JTextComponent createField() {
		if (type != null) {
			try {
				// A type without an accessible no-argument constructor, or whose constructor
				// throws, is logged as a warning, and a plain JTextField is made instead.
				return type.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				Log.logger.warn(e.getMessage());
			}
		}
		return new JTextField();
	}

	public void apply(JTextComponent jTextComponent) {
	}

	public static Guard2[] getGuards() {
		return guards;
	}
}
