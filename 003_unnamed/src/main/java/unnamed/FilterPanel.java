/*
 * A Swing search bar: a text field, a hidden panel with one check box per parsed filter setting,
 * and search, clear and show-boxes buttons. Committing turns the trimmed text into a chain of
 * Condition nodes, one for each checked box, linked with OR and sent to every registered
 * ValueListener through onValueSet. reset sends onValueCleared and restores the placeholder, idle
 * look and cursor. A static Checks array, read through getSharedState, decides whether the filter
 * parser falls through its cases and whether commitSearch stops after an empty-text reset.
 */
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
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

/**
 * Search panel combining a text field with one check box per configured column.
 * The entered text is turned into a chain of OR-combined criteria for the checked
 * columns and handed to the registered {@link ValueListener}s.
 */
public class FilterPanel extends JPanel {

	static {

		// Runs at class load, so getSharedState returns a non-null array until setSharedState
		// passes null.
		setSharedState(new Checks[4]);


	}

	EventBus owner;
	private JButton applyButton;
	private JButton searchButton;
	private JToggleButton toggleButton;
	JTextField textField;
	/**
	 * The string table is filled in a later static block; class initialisation finishes before any
	 * instance is built, so strings[7] is ready here.
	 */
	String placeholder = Messages.format(strings[7]);
	Color highlightColor = null;
	private Color idleColor = Color.GRAY;
	private Color activeColor = Color.BLUE;
	/**
	 * Set by the first real commit and cleared by reset, so Escape is bound and the bold style
	 * applied once per active search.
	 */
	private boolean active = false;
	/**
	 * One map per filter string, built in the constructor; addCheckBoxes also stores each filter's
	 * JCheckBox in its map.
	 */
	private ArrayList<Settings2> filters = null;
	private final EventListenerList listeners = new EventListenerList();
	/**
	 * Values whose boxes start checked; if CollectionUtil finds this empty, every box starts
	 * checked.
	 */
	private String[] selectedValues = null;
	/**
	 * Resets only when the field shows user text, but tells the owner of the reset either way.
	 */
	ActionListener escapeAction = event -> {
		if (!textField.getText().equals(placeholder)) {
			reset();
			textField.setText(placeholder);
		}
		if (owner != null) owner.notifyReset();
	};


	// the table the panel filters: it hears the filters when it takes value events
	public void setTable(BaseTree table) {
		if (table instanceof ValueListener listener) addFilterListener(listener);
	}

	// the table follows the panel's filter (as the twin 002 FilterSearchPanel.attachTable)
	public void attachTable(DropTreeView table) {
		addFilterListener(table);
	}

	/**
	 * EventListenerList keeps duplicates, so the identity check stops one listener from getting
	 * each event twice.
	 */
	public void addFilterListener(ValueListener l) {
		ValueListener[] listenerArray = listeners.getListeners(ValueListener.class);
		for (ValueListener listener : listenerArray) {
			if (listener == l) return;
		}
		listeners.add(ValueListener.class, l);
	}

	public void removeFilterListener(ValueListener l) {
		listeners.remove(ValueListener.class, l);
	}

	/**
	 * Dispatch loops walk this returned array, so a listener removed during dispatch still gets
	 * the current event.
	 */
	public ValueListener[] getFilterListeners() {
		return listeners.getListeners(ValueListener.class);
	}

	private void bindEscape() {
		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape work anywhere in the window, not only in the text
		// field.
		registerKeyboardAction(escapeAction, escape, WHEN_IN_FOCUSED_WINDOW);
	}

	private void unbindEscape() {
		unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
	}


	public FilterPanel(EventBus owner, @NotNull String[] filterSettings) {
		this(owner, filterSettings, null);
	}

	/**
	 * The fields must be assigned before buildLayout, because addCheckBoxes reads filters and
	 * selectedValues.
	 */
	public FilterPanel(EventBus owner, @NotNull String[] filterSettings, String[] preCheckedItems) {
		Checks[] state = getSharedState();
		this.owner = owner;
		this.filters = parseFilters(filterSettings);
		this.selectedValues = preCheckedItems;
		buildLayout();
		// The state is read at the start, so this call depends on the static array as it was
		// before layout.
		if (state == null) Checks.check(!Checks.isEnabled());
	}

	private static ArrayList<Settings2> parseFilters(@NotNull String[] filterSettings) {
		final ArrayList<Settings2> filterList = new ArrayList<>();
		boolean fallThrough = getSharedState() == null;
		for (String filterString : filterSettings) {
			String[] readString = filterString.trim().split("");
			Settings2 settings = new Settings2();
			for (String element : readString) {
				String[] data = element.trim().split("");
				// Elements that do not split into exactly two parts are skipped without a warning.
				if (data.length != 2) continue;
				final String key = data[0].trim();
				final String value = data[1].trim();
				int kind;
				if (key.equals(strings[25])) kind = 0;
				else if (key.equals(strings[37])) kind = 1;
				else if (key.equals(strings[11])) kind = 2;
				else if (key.equals(strings[12])) kind = 3;
				else kind = 4;
				// without shared state every matched key also runs the following branches
				switch (kind) {
					case 0: {
						// Falls back to the raw value as the label when the formatted message
						// fails this check.
						String label = Messages.format(strings[18] + value);
						if (label.startsWith("")) label = value;
						settings.put(strings[17], label);
						if (!fallThrough) break;
					}
					case 1: {
						settings.put(valueKey, value);
						if (!fallThrough) break;
					}
					case 2: {
						settings.put(modeKey, Condition.parseConverter(value));
						if (!fallThrough) break;
					}
					case 3: {
						settings.put(rangeKey, Condition.parseFilter(value));
						if (!fallThrough) break;
					}
					default:
						Log.logger.warn(strings[40], key);
				}
			}
			// A map is added even when no key matched, so it still gets a check box.
			filterList.add(settings);
		}
		return filterList;
	}

	private void buildLayout() {
		
		setLayout(new MigLayout(strings[28], strings[34], strings[32]));
		JPanel outerPanel = new JPanel();
		add(outerPanel, strings[4]);
		outerPanel.setLayout(new MigLayout(strings[16], strings[31], strings[14]));
		
		addTextField(outerPanel);
		
		addCheckBoxes(outerPanel);
		 
		addSearchButton(outerPanel);
		
		addClearButton(outerPanel);

	}

	private void addTextField(JPanel outerPanel) {
		textField = new JTextField();
		textField.setFont(fieldFont);
		textField.setText(placeholder);
		textField.setToolTipText(Messages.format(strings[24]));
		textField.setForeground(idleColor);
		outerPanel.add(textField, strings[0]);
		textField.setColumns(10);
		textField.addFocusListener(createFocusHandler());
		textField.addKeyListener(new FilterPanelKeyListener(this));
		
	}
	
	private FocusAdapter createFocusHandler() {
		return new FilterFocusListener(this);
	}
	

	private void addSearchButton(JPanel panel) {
		searchButton = new JButton();
		searchButton.setFocusPainted(false);
		searchButton.setIcon(IconLoader.load(strings[5], strings[22], 12));
		searchButton.setToolTipText(Messages.format(strings[8]));
		searchButton.setEnabled(true);
		searchButton.addActionListener(event -> commitSearch());
		panel.add(searchButton, strings[43]);
	}

	private void addClearButton(JPanel outerPanel) {
		applyButton = new JButton();
		applyButton.setFocusPainted(false);
		applyButton.setIcon(IconLoader.load(iconPrefix, strings[15], 12));
		applyButton.setToolTipText(Messages.format(strings[9]));
		applyButton.setEnabled(false);
		applyButton.addActionListener(event -> {
			reset();
			textField.setText(placeholder);
			textField.setForeground(idleColor);
		});
		outerPanel.add(applyButton, strings[41]);
	}

	private void addCheckBoxes(JPanel outerPanel) {
		JPanel checkBoxPanel = new JPanel();
		checkBoxPanel.setBorder(null);
		// Starts hidden; the toggle button shows it.
		checkBoxPanel.setVisible(false);
		checkBoxPanel.setLayout(new MigLayout("", strings[29], strings[20]));
		add(checkBoxPanel, strings[21]);
		JCheckBox[] checkBoxes = new JCheckBox[filters.size()];
		int i = 0;
		for (Settings2 map : filters) {
			String label = (String) map.get(labelKey);
			String value = (String) map.get(valueKey);
			checkBoxes[i] = new JCheckBox(label);
			// Stores the box in the filter map so a later search can read whether it is checked.
			map.put(boxKey, checkBoxes[i]);
			checkBoxes[i].addActionListener(event -> commitSearch());
			// With selectedValues {"name"} and filters valued "name" and "size", only the first
			// box starts checked.
			checkBoxes[i].setSelected(isValueSelected(value));
			// Every check box re-runs the search, so changing columns re-filters at once.
			checkBoxPanel.add(checkBoxes[i], strings[39] + i + strings[27]);
			i++;
		}

		toggleButton = new JToggleButton();
		toggleButton.setFocusPainted(false);
		toggleButton.setIcon(IconLoader.load(iconPrefix, strings[30], 12));
		toggleButton.setRolloverIcon(IconLoader.load(iconPrefix, strings[10], 12));
		toggleButton.setSelectedIcon(IconLoader.load(iconPrefix, strings[23], 12));
		toggleButton.setToolTipText(Messages.format(strings[6]));
		toggleButton.addActionListener(event -> checkBoxPanel.setVisible(toggleButton.isSelected()));
		outerPanel.add(toggleButton, strings[46]);

	}

	private boolean isValueSelected(String value) {
		// With no preselection, every column takes part in the search.
		if (CollectionUtil.isEmpty(selectedValues)) return true;
		return Arrays.asList(selectedValues).indexOf(value) != -1;
	}

	private boolean hasUserText() {
		if (textField.getText().isBlank()) return false;
		return !textField.getText().equals(placeholder);
	}

	/**
	 * Text equal to the placeholder or blank is treated as no search: the filters are cleared, and
	 * with shared state set nothing else runs.
	 */
	final void commitSearch() {
		boolean nul = getSharedState() == null;
		if (textField.getText().equals(placeholder) || textField.getText().isBlank()) {
			reset();
			if (!nul) return;
		}
		applyFilters(textField.getText().trim());
		// Only the change from idle to active switches the style, binds Escape and enables the
		// clear button.
		if (!active) {
			textField.setForeground(activeColor);
			textField.setFont(new Font(strings[1], Font.BOLD, 11));
			active = true;
			bindEscape();
			applyButton.setEnabled(true);
		}
		// Runs after listeners have received the new condition chain.
		if (owner != null) owner.publish(null);
	}

	/**
	 * Listeners are told to clear first, then the field, Escape binding, clear button, font and
	 * cursors go back to their idle state.
	 */
	public void reset() {
		clearFilters();
		active = false;
		textField.setText(placeholder);
		unbindEscape();
		applyButton.setEnabled(false);
		textField.setForeground(idleColor);
		textField.setFont(fieldFont);
		Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
		if (owner != null && owner.getWindow() != null)
			owner.getWindow().setCursor(cursor);
		this.setCursor(cursor);
		// While Checks reports a lock, the shared array is left unchanged.
		if (Checks.isLocked()) return;
		setSharedState(new Checks[5]);
	}

	/**
	 * With shared state set, the first checked box becomes the root and later ones link to the
	 * previous node with OR. Checked boxes 1 and 3 with text "abc" give cond(col1) OR cond(col3).
	 */
	private void applyFilters(String filterValue) {
		boolean noState = getSharedState() == null;
		ConditionNode2 rootNode = null;
		ConditionNode2 currentNode = null;
		if (!CollectionUtil.isEmpty(filterValue))
			for (Settings2 settings : filters) {
				String column = (String) settings.get(strings[44]);
				ValueType field = (ValueType) settings.get(strings[45]);
				ValueOperator operator = (ValueOperator) settings.get(strings[36]);
				JCheckBox checkBox = (JCheckBox) settings.get(strings[13]);
				// Maps without a stored box, or with an unchecked one, add no condition.
				if (checkBox != null && checkBox.isSelected()) {
					Condition criteria = new Condition(column, field, filterValue, operator);
					ConditionNode2 node = new ConditionNode2(criteria);
					if (rootNode == null) {
						rootNode = node;
						currentNode = rootNode;
						if (!noState) continue;
					}
					currentNode.link(node, LogicOp.L_OR);
					currentNode = node;
				}
			}
		// The root is sent even when null, such as when the text is empty or no box is checked.
		Settings2 filterEntries = new Settings2();
		filterEntries.put(strings[33], rootNode);

		ValueEvent event = new ValueEvent(filterEntries);
		ValueListener[] listenerArray = getFilterListeners();
		int size = listenerArray.length;
		for (int i = 0; i < size; i++) {
			listenerArray[i].onValueSet(event);
		}
	}

	/**
	 * A null payload marks the event as a clear rather than a new filter.
	 */
	private void clearFilters() {
		ValueEvent event = new ValueEvent(null);
		ValueListener[] listenerArray = getFilterListeners();
		int size = listenerArray.length;
		for (int i = 0; i < size; i++) {
			listenerArray[i].onValueCleared(event);
		}

	}

	public void enableInput() {
		
		textField.setEditable(true);
		textField.setEnabled(true);
		searchButton.setEnabled(true);
		toggleButton.setEnabled(true);
		// The clear button comes back only if the field holds real text, not the placeholder.
		if (hasUserText()) applyButton.setEnabled(true);
	}

	public void disableInput() {
		textField.setEditable(false);
		textField.setEnabled(false);
		searchButton.setEnabled(false);
		toggleButton.setEnabled(false);
		applyButton.setEnabled(false);
	}
	
	/**
	 * Static, so the value is shared by all panels and read by the parser, commitSearch,
	 * applyFilters and the constructor.
	 */
	public static void setSharedState(Checks[] sharedState) {
		FilterPanel.sharedState = sharedState;
	}

	public static Checks[] getSharedState() {
		return sharedState;
	}
	
	private static final Font fieldFont;
	private static final String labelKey;
	private static final String valueKey;
	private static final String modeKey;
	private static final String rangeKey;
	private static final String boxKey;
	private static final String iconPrefix;

	private static Checks[] sharedState;
	private static final String[] strings;

	// Decodes the string table used by this class.
	static {
		// Reads the data in parts: the first part's length is preset, and each later length is the
		// char that follows the previous part.
		String[] decoded = new String[47];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0013';
		int pos = -1;
		int key = 110;
		boolean secondPass = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 93;
						break;
					case 1:
						mask = 74;
						break;
					case 2:
						mask = 22;
						break;
					case 3:
						mask = 48;
						break;
					case 4:
						mask = 123;
						break;
					case 5:
						mask = 30;
						break;
					default:
						mask = 53;
						break;
				}
				// Each char is XORed with the key combined with one of seven masks chosen by the
				// char's index mod 7.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Strings are interned and stored in decode order, so the fixed indices used in this
			// class depend on that order.
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			// When the first data runs out, a second pass decodes new data with its own key and
			// starting length; the loop ends after that pass.
			if (secondPass) break;
			secondPass = true;
			data = "";
			dataLength = data.length();
			partLength = '\b';
			pos = -1;
			key = 53;
		}
		strings = decoded;
		// The named keys are fixed table entries, so the parser, layout code and search code must
		// all use the same indices.
		rangeKey = strings[26];
		boxKey = strings[42];
		labelKey = strings[35];
		modeKey = strings[38];
		iconPrefix = strings[3];
		valueKey = strings[2];
		fieldFont = new Font(strings[19], Font.PLAIN, 11);
	}
}
