package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import app.input.KeyBinding;
import app.input.Modifier;
import app.input.ModifierFlags;
import net.miginfocom.swing.MigLayout;

/**
 * Titled panel with one {@link MatchItem} per modifier of a key binding.
 */
public class RowPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final KeyBinding item;
	private final Runnable changeListener;
	private final List<MatchItem> items = new ArrayList<>();

	public RowPanel(KeyBinding item, Runnable changeListener) {
		// "wrap 1" gives each item a row of its own.
		super(new MigLayout("wrap 1"));
		this.item = Objects.requireNonNull(item);
		this.changeListener = changeListener;
		setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), ""));
		setToolTipText(item.getKeyName());
		buildItems();
	}

	public KeyBinding getItem() {
		return item;
	}

	public List<MatchItem> getItems() {
		return items;
	}

	private void buildItems() {
		// Both the list and the panel's children are cleared, so the two stay in step on a
		// rebuild.
		items.clear();
		removeAll();
		List<Modifier> modifiers = item.getModifiers();
		// A null label becomes the text "null".
		String label = String.valueOf(item.getLabel());
		for (int step = 0; step < modifiers.size(); step++) {
			// Modifiers that are not ModifierFlags get no item, but step still counts them. With
			// three modifiers of which only the second is flags, that item is labelled "label 2".
			if (modifiers.get(step) instanceof ModifierFlags flags) {
				// A single modifier keeps the bare label; with several, each label gets its
				// 1-based position.
				String text = modifiers.size() > 1 ? label + " " + (step + 1) : label;
				MatchItem row = new MatchItem(flags, text, changeListener);
				items.add(row);
				add(row);
			}
		}
	}

	// Loads every item from its binding; stops at the first that fails.
	public boolean validateFirst() {
		for (MatchItem row : items) {
			// Items after the first failure are not loaded.
			if (!row.load()) {
				return false;
			}
		}
		return true;
	}

	// Stores every item into its binding; stops at the first that fails.
	public boolean validateSecond() {
		for (MatchItem row : items) {
			if (!row.store()) {
				return false;
			}
		}
		return true;
	}

	public boolean setValue(String value) {
		List<ModifierFlags> parsed = KeyBinding.parseModifiers(value);
		// An unparsable value changes no item.
		if (parsed == null) {
			return false;
		}
		// Pairs parsed entries with items by position; extra entries or extra items are left as
		// they are.
		for (int step = 0; step < parsed.size() && step < items.size(); step++) {
			items.get(step).apply(parsed.get(step));
		}
		return true;
	}
}
