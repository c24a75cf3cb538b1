package unnamed;

import annotations.NotNull;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import net.miginfocom.swing.MigLayout;

/**
 * A text field with apply and reset buttons, plus one checkbox per option. Each checked option
 * turns the text into a condition, the conditions are joined by OR, and the rule goes to the
 * listeners and to the attached table as its row filter.
 */
public class FilterPanel2 extends JPanel {

	private static final Font textFont;

	/**
	 * Set from strings in the static block, which must be filled first because they are taken by
	 * index.
	 */
	private static final String labelKey, valueKey, patternKey, typeKey, checkBoxKey, iconKey;

	// decoded string table
	private static final String[] strings;

	// filter options
	private ArrayList<PropertyBag> options;

	// maintain a list of listeners
	private final EventListenerList listeners;

	// selected option values can be passed to this class
	private String[] selectedValues;

	private JToggleButton filterToggle;

	private JButton resetButton;

	private JButton applyButton;

	JTextField queryField;

	// filter is activated/applied
	private boolean active;

	Color foreground;

	String placeholder;

	private Color idleColor;

	private Color activeColor;

	AppContext4 host;

	ActionListener escapeAction;

	private void bindEscapeKey() {
		var key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW lets Escape work anywhere in the window while a filter is active;
		// reset removes the binding again.
		this.registerKeyboardAction(escapeAction, key, WHEN_IN_FOCUSED_WINDOW);
	}

	private void unbindEscapeKey() {
		this.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
	}

	public void addFilterListener(FilterListener listener) {
		// Compares by identity so each listener is added only once; EventListenerList itself
		// allows duplicates.
		var list = this.listeners.getListeners(FilterListener.class);
		for (var fl : list) {
			if (fl == listener) {
				return;
			}
		}
		this.listeners.add(FilterListener.class, listener);
	}

	public void removeFilterListener(FilterListener listener) {
		this.listeners.remove(FilterListener.class, listener);
	}

	public FilterListener[] getFilterListeners() {
		return this.listeners.getListeners(FilterListener.class);
	}

	public void reset() {
		// Listeners and the table are cleared first. This happens even when no filter was active.
		notifyCleared();
		this.active = false;
		this.queryField.setText(this.placeholder);
		unbindEscapeKey();
		this.resetButton.setEnabled(false);
		this.queryField.setForeground(this.idleColor);
		this.queryField.setFont(textFont);
		var cursor = new Cursor(Cursor.DEFAULT_CURSOR);
		// The host's root component is given the default cursor as well as the panel.
		if (host != null && host.getRootComponent() != null) {
			host.getRootComponent().setCursor(cursor);
		}
		this.setCursor(cursor);
	}

	public void enableInput() {
		this.queryField.setEditable(true);
		this.queryField.setEnabled(true);
		this.applyButton.setEnabled(true);
		this.filterToggle.setEnabled(true);
		// Reset is enabled again only when there is text to clear.
		if (this.isDirty()) {
			this.resetButton.setEnabled(true);
		}
	}

	public void disableInput() {
		this.queryField.setEditable(false);
		this.queryField.setEnabled(false);
		this.applyButton.setEnabled(false);
		this.filterToggle.setEnabled(false);
		this.resetButton.setEnabled(false);
	}

	// creates the panel without preselected values
	public FilterPanel2(AppContext4 host, @NotNull String[] options) {
		this(host, options, null);
	}

	// selectedValues are optionally checked in the actual filter checkbox options
	public FilterPanel2(AppContext4 host, @NotNull String[] options, String[] selectedValues) {
		super();
		// placeholder and the colours are read by buildUi, so they must be set before it runs.
		placeholder = Messages.getString(strings[9]);
		foreground = null;
		idleColor = Color.GRAY;
		activeColor = Color.BLUE;
		this.active = false;
		this.options = null;
		listeners = new EventListenerList();
		this.selectedValues = null;
		// Resets only when the text differs from the placeholder, but always tells the host that
		// the filter was cancelled.
		escapeAction = (e) -> {
			if (!queryField.getText().equals(placeholder)) {
				reset();
				queryField.setText(placeholder);
			}
			if (this.host != null) {
				this.host.filterCancelled();
			}
		};

		this.host = host;
		// Options must be parsed before buildUi, which makes one checkbox for each entry.
		this.options = parseOptions(options);
		this.selectedValues = selectedValues;
		buildUi();
	}

	/**
	 * A bag is added for every option, even one with no recognised pairs, so the list stays the
	 * same length as the input. Unknown keys are logged and skipped, and a piece that does not
	 * split into exactly two parts is dropped silently.
	 */
	private static ArrayList<PropertyBag> parseOptions(@NotNull String[] options) {
		var list = new ArrayList<PropertyBag>();
		for (var i = 0; i < options.length; i++) {
			String[] opt = options[i].trim().split("");
			var bag = new PropertyBag();
			for (var j = 0; j < opt.length; j++) {
				String[] part = opt[j].trim().split("");
				if (part.length == 2) {
					var key = part[0].trim();
					var value = part[1].trim();
					if (key.equals(strings[36])) {
						var label = Messages.getString(strings[41] + value);
						if (label.startsWith("")) {
							label = value;
						}
						bag.put(strings[17], label);
					} else if (key.equals(strings[29])) {
						bag.put(valueKey, value);
					} else if (key.equals(strings[46])) {
						bag.put(patternKey, Condition.parseOp(value));
					} else if (key.equals(strings[32])) {
						bag.put(typeKey, Condition.parseKind(value));
					} else {
						Log.logger.warn(strings[8], key);
					}
				}
			}
			list.add(bag);
		}
		return list;
	}

	private void buildUi() {
		setLayout(new MigLayout(strings[10], strings[34], strings[30]));
		var innerPanel = new JPanel();
		add(innerPanel, strings[12]);
		innerPanel.setLayout(new MigLayout(strings[7], strings[31], strings[22]));

		buildTextField(innerPanel);
		buildOptionBoxes(innerPanel);
		buildApplyButton(innerPanel);
		buildResetButton(innerPanel);
	}

	private void buildTextField(JPanel innerPanel) {
		this.queryField = new JTextField();
		this.queryField.setFont(textFont);
		this.queryField.setText(this.placeholder);
		this.queryField.setToolTipText(Messages.getString(strings[18]));
		this.queryField.setForeground(this.idleColor);
		innerPanel.add(this.queryField, strings[35]);
		this.queryField.setColumns(10);

		this.queryField.addFocusListener(createFocusHandler());

		this.queryField.addKeyListener(new TextFieldKeyListener(this));
	}

	private FocusAdapter createFocusHandler() {
		return new FieldFocusListener(this);
	}

	private void buildApplyButton(JPanel panel) {
		applyButton = new JButton();
		applyButton.setFocusPainted(false);
		applyButton.setIcon(IconLoader.getIcon(iconKey, strings[11], 12));
		applyButton.setToolTipText(Messages.getString(strings[21]));
		applyButton.setEnabled(true);
		applyButton.addActionListener((e) -> applyQuery());
		panel.add(applyButton, strings[23]);
	}

	// clears the filter
	private void buildResetButton(JPanel panel) {
		resetButton = new JButton();
		resetButton.setFocusPainted(false);
		resetButton.setIcon(IconLoader.getIcon(strings[0], strings[5], 12));
		resetButton.setToolTipText(Messages.getString(strings[20]));
		// Disabled until a query has been applied.
		resetButton.setEnabled(false);
		resetButton.addActionListener((e) -> {
			reset();
			queryField.setText(placeholder);
			queryField.setForeground(idleColor);
		});
		panel.add(resetButton, strings[27]);
	}

	private void buildOptionBoxes(JPanel panel) {
		var optionsPanel = new JPanel();
		optionsPanel.setBorder(null);
		// Hidden until filterToggle is selected.
		optionsPanel.setVisible(false);
		optionsPanel.setLayout(new MigLayout(
				"",
				strings[45],
				strings[13]));
		add(optionsPanel, strings[42]);

		JCheckBox[] boxes = new JCheckBox[options.size()];

		var index = 0;
		for (var o : options) {
			var optionLabel = (String) o.get(labelKey);
			var optionValue = (String) o.get(valueKey);
			boxes[index] = new JCheckBox(optionLabel);

			// The checkbox is stored in its option's bag so that publishQuery can read back which
			// options are checked.
			o.put(checkBoxKey, boxes[index]);

			// will make the change to the value of the field immediately
			boxes[index].addActionListener((e) -> applyQuery());
			boxes[index].setSelected(isOptionSelected(optionValue));
			optionsPanel.add(boxes[index], strings[15] + index + strings[37]);
			index++;
		}

		this.filterToggle = new JToggleButton();
		this.filterToggle.setFocusPainted(false);
		this.filterToggle.setIcon(IconLoader.getIcon(iconKey, strings[24], 12));
		this.filterToggle.setRolloverIcon(IconLoader.getIcon(iconKey, strings[40], 12));
		this.filterToggle.setSelectedIcon(IconLoader.getIcon(iconKey, strings[25], 12));
		this.filterToggle.setToolTipText(Messages.getString(strings[44]));
		this.filterToggle.addActionListener((e) ->
				optionsPanel.setVisible(this.filterToggle.isSelected()));
		panel.add(this.filterToggle, strings[33]);
	}

	// is the option found in the list of selectedValues
	private boolean isOptionSelected(String optionValue) {
		// When no selected values are given, every option starts checked.
		if (CollectionUtils.isEmpty(this.selectedValues)) {
			return true;
		} else if (Arrays.asList(this.selectedValues).indexOf(optionValue) != -1) {
			return true;
		}
		return false;
	}

	// returns true when the user has entered some text to filter with
	private boolean isDirty() {
		return !queryField.getText().isBlank()
				&& !this.queryField.getText().equals(this.placeholder);
	}

	// when the user clicks on the filter apply button this will update the query
	// in the owning component
	final void applyQuery() {
		// Placeholder or blank text clears the filter instead of being matched.
		if (this.queryField.getText().equals(this.placeholder) || this.queryField.getText().isBlank()) {
			reset();
			return;
		}

		// The text is trimmed, so leading and trailing spaces never take part in matching.
		publishQuery(queryField.getText().trim());

		// Styling, the Escape binding and the reset button are set up only on the first apply;
		// later applies only republish.
		if (!this.active) {
			this.queryField.setForeground(this.activeColor);
			this.queryField.setFont(new Font(strings[19], Font.BOLD, 11));

			this.active = true;

			bindEscapeKey();

			this.resetButton.setEnabled(true);
		}
		// apply the filter in the owning component
		if (host != null) {
			// The host receives null; the rule itself reaches others through the listeners.
			host.applyFilter(null);
		}
	}

	// builds the rule from the selected options and notifies the listeners
	private void publishQuery(String pattern) {
		// jn is the head of the chain and node its tail, and each checked option is linked after
		// the tail with OR. For example, checked options A, B and C give A OR B OR C with A at the
		// head.
		RuleNode jn = null, node = null;
		// create the nodes for the AST
		if (!CollectionUtils.isEmpty(pattern)) {
			for (var option : this.options) {
				var label = (String) option.get(strings[43]);
				var type = (FieldType) option.get(strings[6]);
				var rcPattern = (Operator) option.get(strings[16]);
				var cb = (JCheckBox) option.get(strings[14]);
				if (cb != null && cb.isSelected()) {
					var condition = new Condition(label, type, pattern, rcPattern);
					var next = new RuleNode(condition);
					if (jn == null) {
						jn = next;
						node = jn;
						continue;
					}
					node.attach(next, Junction.L_OR);
					node = next;
				}
			}
		}
		// store the filter in a property bag
		var bag = new PropertyBag();
		// jn stays null when no option is checked, so the listeners get a null rule and the table
		// filter is removed.
		bag.put(strings[39], jn);
		// create the filter event to notify the listeners
		var evt = new ValueEvent(bag);
		for (var fl : getFilterListeners()) {
			fl.onValueSet(evt);
		}
		// Listeners are notified before the table is filtered.
		filterTable(jn);
	}

	private void notifyCleared() {
		var evt = new ValueEvent(null);
		for (var fl : getFilterListeners()) {
			fl.onValueCleared(evt);
		}
		filterTable(null);
	}

	// the table the panel filters: it shows the rows where the rule matches one of the cells (GUESS: any cell)
	private JTable table;

	public void attach(JTable table) {
		this.table = table;
	}

	@SuppressWarnings("unchecked")
	private void filterTable(RuleNode rule) {
		if (table == null)
			return;
		// An existing TableRowSorter is reused so its sort keys are kept; any other sorter is
		// replaced by a new one on the model.
		TableRowSorter<TableModel> sorter = table.getRowSorter() instanceof TableRowSorter<?> current
				? (TableRowSorter<TableModel>) current : new TableRowSorter<>(table.getModel());
		table.setRowSorter(sorter);
		sorter.setRowFilter(rule == null ? null : new RowFilter<TableModel, Integer>() {
			@Override
			public boolean include(Entry<? extends TableModel, ? extends Integer> entry) {
				// A row is shown when any of its cells matches, and a row with no cells is hidden.
				for (int i = 0; i < entry.getValueCount(); i++)
					if (rule.matches(entry.getValue(i)))
						return true;
				return false;
			}
		});
	}

	static {
		// decodes the string table
		String[] decoded = new String[47];
		// Runs once when the class loads. The key fields below are read from strings by index, so
		// they are assigned only after it is filled.
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char chunkLength = '\u0010';
		int pos = -1;
		int key = 30;
		boolean lastBlob = false;
		while (true) {
			pos++;
			char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
			int n = 0;
			do {
				int mask;
				switch (n % 7) {
					case 0:
						mask = 102;
						break;
					case 1:
						mask = 113;
						break;
					case 2:
						mask = 68;
						break;
					case 3:
						mask = 110;
						break;
					case 4:
						mask = 91;
						break;
					case 5:
						mask = 23;
						break;
					default:
						mask = 47;
						break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < blobLength) {
				chunkLength = blob.charAt(pos);
				continue;
			}
			if (lastBlob) {
				break;
			}
			blob = "";
			blobLength = "".length();
			chunkLength = '\u0012';
			pos = -1;
			key = 61;
			lastBlob = true;
		}
		strings = decoded;

		// option checkbox properties
		typeKey = strings[2];
		valueKey = strings[28];
		checkBoxKey = strings[3];
		iconKey = strings[38];
		labelKey = strings[1];
		patternKey = strings[26];
		textFont = new Font(strings[4], Font.PLAIN, 11);
	}

}
