package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

// the editor of a setting bound to a source's value: it reads the value under the setting's key, writes what is
// entered back to the source and refreshes itself when the source tells of a new value
public abstract class BoundEditor<T> {
	protected final ValueSetting setting;
	protected final JLabel label;
	// the component shown while the value may only be read
	protected JComponent readOnlyComponent;
	private JComponent editorComponent;

	protected BoundEditor(ValueSetting setting) {
		this.setting = setting;
		this.label = new JLabel(getToolTip());
		// Without both source and key, the editor observes nothing and its raw value is null.
		if (setting.source != null && setting.key != null) {
			setting.source.addObserver(setting.key, (observable, value) -> {
				// Changes that arrive before either component exists are dropped.
				if (editorComponent != null || readOnlyComponent != null) {
					updateFrom(new EditorState(null, value));
				}
			});
		}
	}

	protected ValueSetting getSource() {
		return setting;
	}

	public String getName() {
		return setting.key == null ? null : setting.key.name();
	}

	protected String getToolTip() {
		return setting.label == null ? null : setting.label.toString();
	}

	protected Object getRawValue() {
		// Null when the source or the key is missing.
		return setting.source == null || setting.key == null ? null : setting.source.getValue(setting.key);
	}

	protected abstract T getValue();

	public T get() {
		return getValue();
	}

	protected abstract void applyValue(T value);

	// the value the component holds now
	public abstract T getFieldValue();

	public abstract JComponent getComponent();

	protected JComponent getEditorComponent() {
		return editorComponent;
	}

	protected ItemState getState() {
		// Without a source or key, the editor counts as enabled.
		return setting.source == null || setting.key == null ? ItemState.ENABLED
				: setting.source.getAccess(setting.key, getRawValue());
	}

	protected void installComponent(JComponent component) {
		this.editorComponent = component;
		// Named by the key's name, so an editor without a key gives its component a null name.
		component.setName(getName());
		component.setToolTipText(getToolTip());
	}

	// brings the component up to date with the source's state
	protected void updateFrom(EditorState src) {
		if (editorComponent != null) {
			// Only ENABLED enables the component; every other state disables it.
			editorComponent.setEnabled(getState() == ItemState.ENABLED);
			editorComponent.setToolTipText(getToolTip());
		}
	}

	protected void updateValue(T value) {
		if (setting.source != null && setting.key != null) {
			// Nothing is written without both source and key.
			setting.source.setValue(setting.key, value, true);
		}
	}

	protected void commitComponentValue() {
		updateValue(getFieldValue());
	}

	// the menu entries the editor offers; an editor has none of its own
	public List<MenuItem> getActions() {
		// A new list on each call, so a caller may add to it.
		return new ArrayList<>();
	}
}
