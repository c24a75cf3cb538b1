package unnamed;

import annotations.NonNull;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

/**
 * Combined search panel with keyword filtering and category filter checkboxes.
 */
public class FilterSearchPanel extends JPanel {

	public void addFilterListener(FilterChangeListener f) {
		FilterChangeListener[] listeners = listenerList.getListeners(FilterChangeListener.class);
		for(int i=0; i<listeners.length; ++i) {
			if (listeners[i] == f) return;
		}
		listenerList.add(FilterChangeListener.class, f);
	}
	
	// the table follows this panel's filter
	public void attachTable(FilterChangeListener table) { addFilterListener(table); }

	// a table that takes the filter as value events: set (the filter's condition the value) or cleared
	public void attach(ValueListener table) {
		addFilterListener(new FilterChangeListener() {
			public void filterChanged(FilterEvent e) { table.onValueSet(new ValueEvent(e.getFilter())); }

			public void filterCleared(FilterEvent e) { table.onValueCleared(new ValueEvent(e.getFilter())); }
		});
	}

	public void setTreeTable(TreeTable table) { attach(table); }

	public void removeFilterListener(FilterChangeListener f) { listenerList.remove(FilterChangeListener.class, f); }
	
	// the panel is done with: its tables no longer follow it
	public void release() {
		unregisterEscape();
		for (FilterChangeListener f : getFilterListeners()) {
			removeFilterListener(f);
		}
	}

	public FilterChangeListener[] getFilterListeners() { return listenerList.getListeners(FilterChangeListener.class); }
	
	private void registerEscape() {
		KeyStroke keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		registerKeyboardAction(escapeAction, keystroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	private void unregisterEscape() {
		unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
	}

	private static final Font plainFont;
	
	public FilterSearchPanel(AppContext3 owner, @NonNull String[] filterDef) { this(owner, filterDef, null); }
	
	public FilterSearchPanel(AppContext3 owner, @NonNull String[] filterDef, String[] selectedValues) {
		super();
		
		int state = getState();
		
		this.owner = owner;
		this.filters = parseFilters(filterDef);
		this.selectedValues = selectedValues;
		buildLayout();
		
		if (state != 0) {
			Settings4.note("");
		}
	}

	private static ArrayList<SettingsStore> parseFilters(@NonNull String[] filterDef) {
		int state = getState();
		ArrayList<SettingsStore> filters = new ArrayList<>();
		
		for(int def=0; def<filterDef.length; ++def) {
			String[] cmds = filterDef[def].trim().split("");
			SettingsStore filter = new SettingsStore();
			for(int i=0; i<cmds.length; ++i) {
				String[] args = cmds[i].trim().split("");
				if (args.length == 2) {
					String arg1 = args[0].trim();
					String arg2 = args[1].trim();
					// while the state is set, a matched key also runs every branch below it
					boolean matched = false;
					if (arg1.equals(strings[45])) {
						String value = Messages.get(strings[21] + arg2);
						if (value.startsWith("")) value = arg2;
						filter.put(strings[42], value);
						if (state == 0) continue;
						matched = true;
					}
					if (matched || arg1.equals(strings[19])) {
						filter.put(strings[32], arg2);
						if (state == 0) continue;
						matched = true;
					}
					if (matched || arg1.equals(strings[35])) {
						filter.put(strings[43], Condition.parseOp(arg2));
						if (state == 0) continue;
						matched = true;
					}
					if (matched || arg1.equals(strings[41])) {
						filter.put(strings[33], Condition.parseKind(arg2));
						if (state == 0) continue;
					}
					Log.logger.warn(strings[1], arg1);
				}
			}
			filters.add(filter);
		}
		
		return filters;
	}

	private void buildLayout() {
		
		setLayout(new MigLayout(strings[7], strings[10], strings[27]));

		JPanel panelInstance = new JPanel();
		add(panelInstance, strings[28]);
		
		panelInstance.setLayout(new MigLayout(strings[5], strings[15], strings[0]));
		
		buildTextField(panelInstance);
		buildFilterPanel(panelInstance);
		buildSearchButton(panelInstance);
		buildClearButton(panelInstance);
	}
	
	private void buildTextField(JPanel panelInstance) {
		searchField = new JTextField();
		searchField.setFont(plainFont);
		searchField.setText(defaultText);
		searchField.setToolTipText(Messages.get(strings[46]));
		searchField.setForeground(placeholderColor);

		
		panelInstance.add(searchField, strings[18]);
		searchField.setColumns(10);
		
		searchField.addFocusListener(createFocusListener());
		searchField.addKeyListener(new SearchKeyListener(this));
	}
	
	private FocusAdapter createFocusListener() { return new SearchFocusListener(this); }

	private void buildSearchButton(JPanel panelInstance) {
		searchButton = new JButton();
		searchButton.setFocusPainted(false);
		
		searchButton.setIcon(IconLoader.load(strings[25], strings[31], 12));
		searchButton.setToolTipText(Messages.get(strings[24]));
		searchButton.setEnabled(true);
		
		searchButton.addActionListener(e -> search());

		panelInstance.add(searchButton, strings[26]);
	}

	private void buildClearButton(JPanel panelInstance) {			
		clearButton = new JButton();
		clearButton.setFocusPainted(false);
		
		clearButton.setIcon(IconLoader.load(strings[25], strings[36], 12));
		clearButton.setToolTipText(Messages.get(strings[23]));
		clearButton.setEnabled(false);
		
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				reset();
				
				searchField.setText(defaultText);
				searchField.setForeground(placeholderColor);
			}
		});

		panelInstance.add(clearButton, strings[40]);

	}
	
	private void buildFilterPanel(JPanel panelInstance) {

		JPanel filterPanel = new JPanel();
		filterPanel.setBorder(null);
		filterPanel.setVisible(false);
		filterPanel.setLayout(new MigLayout("", strings[9], strings[22]));
		
		add(filterPanel, strings[17]);
		
		JCheckBox[] checks = new JCheckBox[filters.size()];
		
		int i=0;
		for(SettingsStore filter : filters) {
			String label = (String)filter.get(strings[12]);
			String tid = (String)filter.get(strings[4]);
			checks[i] = new JCheckBox(label);
			filter.put(strings[44], checks[i]);
			checks[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					search();
				}
			});
			
			checks[i].setSelected(isValueSelected(tid));
			
			filterPanel.add(checks[i], strings[16] + i + strings[37]);
			++i;	
		}

		toggleButton = new JToggleButton();
		toggleButton.setFocusPainted(false);

		toggleButton.setIcon(IconLoader.load(strings[6], strings[14], 12));
		toggleButton.setRolloverIcon(IconLoader.load(strings[25], strings[30], 12));
		toggleButton.setSelectedIcon(IconLoader.load(strings[25], strings[8], 12));
		toggleButton.setToolTipText(Messages.get(strings[13]));
		
		toggleButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				filterPanel.setVisible(toggleButton.isSelected());
			}
		});

		panelInstance.add(toggleButton, strings[38]);
	}
	
	private boolean isValueSelected(String value) {
		if (CollectionUtils.isEmpty(selectedValues)) return true;
		if (Arrays.asList(selectedValues).indexOf(value) != -1) return true;
		return false;
	}
	
	private boolean hasChangedText() {
		if (!searchField.getText().isBlank() &&
			!searchField.getText().equals(defaultText)) return true;
		return false;
	}

	final void search() {
		int state = getState();

		if (searchField.getText().equals(defaultText) ||
			searchField.getText().isBlank()) {
			reset();
			if (state == 0) return;
		}
		
		applyFilter(searchField.getText().trim());
		
		if (!active) {
			searchField.setForeground(activeColor);
			searchField.setFont(new Font(strings[34], Font.BOLD, 11));
			active = true;
			
			registerEscape();
			
			clearButton.setEnabled(true);
		}
		
		if (owner != null) owner.onSearch(null);
	}

	public void reset() {
		int state = getState();
		
		detachFilterListeners();
		
		active = false;
		searchField.setText(defaultText);
		
		unregisterEscape();

		clearButton.setEnabled(false);
		
		searchField.setForeground(placeholderColor);
		searchField.setFont(plainFont);
		
		Cursor cursor = new Cursor(Cursor.DEFAULT_CURSOR);
		if (owner != null && owner.getWindow() != null)
			owner.getWindow().setCursor(cursor);
		setCursor(cursor);
		
		if (Settings4.current() != null) {
			state++;
			setState(state);
		}
	}
	
	private void applyFilter(String value) {
		
		int state = getState();
		
		ConditionNode2 root = null;
		ConditionNode2 node = null;
		
		if (!CollectionUtils.isEmpty(value)) {
			for(SettingsStore filter : filters) {
				
				String tid = (String)filter.get(strings[4]);
				FieldType cmp = (FieldType)filter.get(strings[2]);
				Operator kind = (Operator)filter.get(strings[39]);
				JCheckBox cntr = (JCheckBox)filter.get(strings[11]);

				if (cntr != null && cntr.isSelected()) {
					Condition condItem = new Condition(tid, cmp, value, kind); 
					ConditionNode2 item = new ConditionNode2(condItem);
					if (root == null) {
						root = item;
						node = root;
						if (state == 0) continue;
					}
					node.link(item, LogicOp.L_OR);
					node = item;
				}
			}
		}
		
		SettingsStore eventArgs = new SettingsStore();
		eventArgs.put(strings[3], root);
		FilterEvent e = new FilterEvent(eventArgs, root);
		for(FilterChangeListener handler : getFilterListeners()) {
			handler.filterChanged(e);
		}
	}
	
	private void detachFilterListeners() {
		
		FilterEvent e = new FilterEvent(null, null);
		for(FilterChangeListener handler : getFilterListeners()) {
			handler.filterCleared(e);
		}
	
	}
	
	public void enableControls() {
		searchField.setEditable(true);
		searchField.setEnabled(true);
		searchButton.setEnabled(true);
		toggleButton.setEnabled(true);
		
		if (hasChangedText()) { 
			clearButton.setEnabled(true);
		}
	}	

	public void disableControls() {
		searchField.setEditable(false);
		searchField.setEnabled(false);
		searchButton.setEnabled(false);
		toggleButton.setEnabled(false);
		clearButton.setEnabled(false);
	}
	
	private static final String keyLabel,
								keyValue,
								keyComparator,
								keyMatchType,
								keyField,
								keyPlaceholder;
	
	private final EventListenerList listenerList = new EventListenerList();

	AppContext3 owner;
	
	private JButton clearButton, searchButton;
	private JToggleButton toggleButton;
	JTextField searchField;
	
	String defaultText = Messages.get(strings[20]);
	Color background = null; 
	private Color placeholderColor = Color.GRAY;
	private Color activeColor = Color.BLUE;
	
	
	private boolean active = false;
	
	private ArrayList<SettingsStore> filters = null;
	
	private String[] selectedValues = null;
	
	ActionListener escapeAction = event -> {
		if (!searchField.getText().equals(defaultText)) {
			reset();
			searchField.setText(defaultText);
		}
		if (owner != null) {
			owner.refresh();
		}
	};
	
	private static int state = 0;

	public static void setState(int s) { state = s; }
	
	public static int getState() { return state; }
	
	public static int getInitialState() { return 0 == getState() ? 111 : 0; }

	private static final String[] strings;

	// decodes the string table: each chunk is xor-ed with its part key and a rotating mask
	static {
		setState(0);
		String[] decoded = new String[47];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0002';
		int pos = -1;
		int key = 58;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 106;
					break;
				case 1:
					mask = 67;
					break;
				case 2:
					mask = 89;
					break;
				case 3:
					mask = 80;
					break;
				case 4:
					mask = 115;
					break;
				case 5:
					mask = 79;
					break;
				default:
					mask = 124;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) break;
			lastPart = true;
			data = "";
			dataLength = data.length();
			chunkLength = '\u0006';
			pos = -1;
			key = 9;
		}
		strings = decoded;
		keyValue = strings[4];
		keyMatchType = strings[39];
		keyField = strings[11];
		keyComparator = strings[2];
		keyPlaceholder = strings[25];
		keyLabel = strings[12];
		plainFont = new Font(strings[29], Font.PLAIN, 11);
	}
}
