package unnamed;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

// an editor of one value: it keeps the value it is given, shows it in the component its subclass builds,
// and offers its menu items on the component's popup trigger
public abstract class TypedEditor<T> {
	protected final Object context;
	protected JComponent component;
	protected JComponent readOnlyField;
	private Object rawValue;
	private EnableState state = EnableState.ENABLED;

	private final MouseAdapter menuHandler = new MouseAdapter() {
		@Override
		public void mousePressed(MouseEvent e) {
			showMenu(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			showMenu(e);
		}
	};

	protected TypedEditor(Object context) {
		this.context = context;
	}

	protected Object getModel() {
		return context;
	}

	protected Object getSubject() {
		return context;
	}

	protected abstract T readValue();

	protected abstract void setValue(T value);

	public abstract void applyValue(T value);

	public abstract JComponent getEditorComponent();

	public abstract T getEditorValue();

	// the component for the current state (read-only or editable)
	public JComponent getComponent() {
		component = getEditorComponent();
		return component;
	}

	// the component as it was last placed in a panel
	public JComponent getPanel() {
		return component != null ? component : getComponent();
	}

	public T get() {
		return readValue();
	}

	public T getValue() {
		return get();
	}

	// shows the value
	public void accept(T value) {
		setValue(value);
	}

	// takes the value as the edited one
	public void acceptValue(T value) {
		applyValue(value);
	}

	protected Object getRawValue() {
		return rawValue;
	}

	protected synchronized void updateModel(T value) {
		rawValue = value;
	}

	// shows the value the editor holds
	protected void updateFromModel(ChangeEvent2 chg) {
		T value = readValue();
		if (value != null) {
			setValue(value);
		}
	}

	protected EnableState getState() {
		return state;
	}

	public void setInteractive(boolean interactive) {
		state = interactive ? EnableState.ENABLED : EnableState.READ_ONLY;
	}

	protected void installListener(Component c) {
		c.removeMouseListener(menuHandler);
		c.addMouseListener(menuHandler);
	}

	public List<Item> getMenuItems() {
		return new ArrayList<>();
	}

	// puts the text of the whole value on the clipboard, whichever part was asked for
	protected void copyValue(int part) {
		T value = get();
		String text = value == null ? "" : value.toString();
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
	}

	private void showMenu(MouseEvent e) {
		if (e.isPopupTrigger()) {
			List<Item> items = getMenuItems();
			if (!items.isEmpty()) {
				new MenuRequest(ClickHandler.createItems(items), e).show();
			}
		}
	}
}
