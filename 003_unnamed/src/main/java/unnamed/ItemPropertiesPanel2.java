package unnamed;

import geom.DataBundle;
import geom.Direction3f;
import geom.Matrix3f;
import geom.Point32;
import geom.Transform;

import annotations.Nullable;

import java.awt.Color;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * Edits one Item5: its name, content item, group, duration, position and sub-item. The combos
 * follow the project's model events.
 */
public class ItemPropertiesPanel2 extends JPanel implements ChartObserver, ShotListener, SequenceListener, ItemChangeListener {
	protected SectionedDialog context = null;
	protected MainWindow4 editor;
	protected Project itemRegistry = null;
	protected EventBus viewSettings = null;
	protected Event5 owner;
	protected Item5 target;
	private ItemPickerDialog groupDialog = null;
	private HashMap<String, Placemark> itemsByName = new HashMap<String, Placemark>();
	private JTextField xField;
	private JTextField yField;
	private JTextField zField;
	private Attachment selectedGroup = null;
	private JComboBox itemCombo;
	private JComboBox groupCombo;
	JComboBox subItemCombo = null;
	private JComboBox unitCombo;
	private JTextField nameField;
	private JTextField valueField;
	private Point32 baseOffset = new Point32();
	private JLabel zLabel;
	private JLabel yLabel;
	private JLabel xLabel;
	private Point32 currentOffset = new Point32();
	private Point32 delta = new Point32();
	private JCheckBox filterCheck;
	private JPanel topPanel;
	JPanel mainPanel;
	private JCheckBox toggleCheck;
	/**
	 * Filled by the static block with 84 entries; every index used must stay below 84.
	 */
	private static final String[] STRINGS;

	static {
		// the UI texts are stored encoded and decoded here once
		String[] decoded = new String[84];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		// The first chunk is 6 chars; the char before each later chunk gives its length.
		int chunkLength = 6;
		int offset = -1;
		int key = 28;
		boolean secondPart = false;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 80;
					break;
				case 1:
					mask = 31;
					break;
				case 2:
					mask = 89;
					break;
				case 3:
					mask = 86;
					break;
				case 4:
					mask = 95;
					break;
				case 5:
					mask = 106;
					break;
				default:
					mask = 80;
					break;
				}
				// Each char is XORed with the key and a mask that repeats every seven chars.
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < encodedLength) {
				chunkLength = encoded.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			// The second encoded part has its own key, 97, and a first chunk of 20 chars.
			secondPart = true;
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = 20;
			offset = -1;
			key = 97;
		}
		STRINGS = decoded;
	}
	
	public static void main(String[] args) {
		// Swing components are built on the event dispatch thread.
		EventQueue.invokeLater(new ItemPropertiesPanelLauncher());
	}

	public Item5 getTarget() {
		return target;
	}

	/**
	 * The target's own content comes first; without it, the item named in the item combo; null
	 * without a target.
	 */
	private Document2 getCurrentItem() {
		if (target == null)
			return null;
		else if (target.getContent() != null)
			return target.getContent();
		else
			return findSelectedItem();
	}

	private Document2 findSelectedItem() {
		String s = (String) itemCombo.getSelectedItem();
		Document2 currentItem = itemRegistry.findItem(s);
		return currentItem;
	}

	/**
	 * Returns early with an empty panel when the context, target, editor or project is null. Every
	 * field then stays null, so such a panel must not be refreshed or applied.
	 */
	public ItemPropertiesPanel2(SectionedDialog context, @Nullable Item5 e) {
		this.context = context;
		if (this.context == null)
			return;
		this.editor = this.context.getContext();
		this.itemRegistry = this.context.getSession();
		this.viewSettings = this.context.getPreferences();
		this.target = e;
		this.owner = this.target != null ? (Event5) this.target.getOwner() : null;
		if (this.target == null || this.editor == null || this.itemRegistry == null)
			return;
		setBounds(100, 100, 450, 300);
		setLayout(new MigLayout("", STRINGS[26], STRINGS[71]));
		setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), STRINGS[68], TitledBorder.CENTER, TitledBorder.TOP, null, null));

		// The picker exists only when the target has entries, as does the filter row in
		// buildCheckRow, so groupDialog is set whenever filterCheck is.
		if (!this.target.getEntries().isEmpty()) {
			this.groupDialog = new ItemPickerDialog(STRINGS[65], this.itemRegistry, this.target);
		}

		// The owner's translation column gives the base offset; without a matrix it stays at the
		// origin.
		DataBundle offsetMatrix = this.owner.getMatrix();
		Config2 config = Session2.getInstance().getConfig();
		if (offsetMatrix != null) {
			Point32 virtualPosition = config.toVirtualPoint(offsetMatrix.m03, offsetMatrix.m13, offsetMatrix.m23, true);
			this.baseOffset = virtualPosition;
		}

		// initMainPanel creates the fields and combos that refreshFields writes, so it must come
		// first.
		initMainPanel();
		refreshFields();
	}

	private void refreshFields() {
		if (target != null) {
			if (target.getContent() != null) {
				this.itemCombo.setSelectedItem(target.getContent().getName());
			}
			if (target.getExporter() != null) {
				this.groupCombo.setSelectedItem(target.getExporter().getName());
			}

			Attachment group = target.getExporter();
			if (group != null) {
				selectedGroup = group;
			}

			long value = target.getDuration();
			// Shown as a number of units: with a unit of 1000 ms, 90 000 ms shows as 90.0.
			DurationUnit unit = DurationUnit.largestOf(value);
			double converted = value / DurationUnit.toMillis((Number) 1, unit);
			this.valueField.setText(converted + "");
			this.unitCombo.setSelectedItem(unit);

			DataBundle baseMatrix = target.getBaseMatrix();
			DataBundle offsetMatrix = target.getOffsetMatrix();
			Config2 config = Session2.getInstance().getConfig();
			// Without a base matrix the fields are blank and currentOffset keeps its last value.
			// Without an offset matrix the delta returns to zero.
			if (baseMatrix != null) {
				Point32 basePoint = config.toVirtualPoint(baseMatrix.getM03(), baseMatrix.getM13(), baseMatrix.getM23(), true);
				this.currentOffset = basePoint;
			}
			Point32 offsetPoint = new Point32();
			if (offsetMatrix != null) {
				offsetPoint = config.toVirtualPoint(offsetMatrix.getM03(), offsetMatrix.getM13(), offsetMatrix.getM23(), true);
			}
			delta = offsetPoint;

			this.xField.setText(baseMatrix != null ? FormUtil.truncate(currentOffset.x) + "" : "");
			this.yField.setText(baseMatrix != null ? FormUtil.truncate(currentOffset.y) + "" : "");
			this.zField.setText(baseMatrix != null ? FormUtil.truncate(currentOffset.z) + "" : "");

			// A non-negative delta gets STRINGS[22] in front; a negative one gets no prefix.
			this.xLabel.setText(STRINGS[35] + (this.delta.x >= 0.0f ? STRINGS[22] : "") + FormUtil.truncate(this.delta.x) + "");
			this.yLabel.setText(STRINGS[4] + (this.delta.y >= 0.0f ? STRINGS[22] : "") + FormUtil.truncate(this.delta.y) + "");
			this.zLabel.setText(STRINGS[55] + (this.delta.z >= 0.0f ? STRINGS[22] : "") + FormUtil.truncate(this.delta.z) + "");

			// The sub-item combo is set only when the target has a sub-item.
			if (this.target.hasSubItem()) {
				this.subItemCombo.setSelectedItem(this.target.getSubItem());
			}
		}
	}

	protected void initMainPanel() {
		topPanel = new JPanel();
		topPanel.setLayout(new MigLayout("", STRINGS[0], STRINGS[58]));
		add(topPanel, STRINGS[8]);
		
		toggleCheck = new JCheckBox(STRINGS[6]);
		add(toggleCheck, STRINGS[32]);
		
		toggleCheck.addActionListener(new ToggleCheckListener(this));

		mainPanel = new ChildEnableGatedPanel(this);
		mainPanel.setLayout(new MigLayout("", STRINGS[0], STRINGS[42]));

		// initRows must come first: getCurrentItem, used by the sub-item combo and the offset
		// fields, reads the item combo made in buildItemRow.
		initRows();
		buildFields(true);
		validate();
		repaint(50L);
	}

	private void initNameRow() {
		JLabel lblMetal = new JLabel(STRINGS[57]);
		this.topPanel.add(lblMetal, STRINGS[44]);
		nameField = new JTextField();
		nameField.setText(target != null ? target.getName() : "");
		nameField.setColumns(10);
		topPanel.add(nameField, STRINGS[20]);
	}

	private void initRows() {
		this.initNameRow();
		buildItemRow();
		buildGroupRow();
	}

	private void buildFields(boolean enabled) {
		// Rows are added to mainPanel in this order, which MigLayout follows unless a constraint
		// places them.
		buildUnitRow(enabled);
		buildCheckRow(enabled);

		buildMoveRow(enabled);

		buildButtons(enabled);
	}

	private void buildButtons(boolean enabled) {
		// An Item3 is updated as such. In mode 0 an item that is also an Item4 is then updated a
		// second time as one.
		Consumer<Item2> consumer = (item -> {

			int version = ShotEditor.getMode();
			if (item instanceof Item3) {
				Item3 item3 = (Item3) item;
				itemRegistry.getItemManager().update(item3, this.context);
				if (version != 0)
					return;
			}
			if (item instanceof Item4) {
				Item4 item4 = (Item4) item;
				itemRegistry.getItemManager().update(item4, this.context);
			}
		});

		JLabel lblVersion = new JLabel(STRINGS[15]);
		JPanel panel = this.mainPanel;
		lblVersion.setEnabled(enabled);
		panel.add(lblVersion, STRINGS[59]);

		buildSubItemCombo(enabled);

		JButton btnUpdateVersion = new JButton(STRINGS[67]);
		btnUpdateVersion.setEnabled(true);
		btnUpdateVersion.addActionListener(l -> {
			// Works on the item chosen in the combo, not on the target's own content.
			Document2 selectedItem = findSelectedItem();
			if (selectedItem instanceof Item2) {
				consumer.accept((Item2) selectedItem);
			}
		});
		JPanel panel_1 = this.mainPanel;
		btnUpdateVersion.setEnabled(enabled);
		panel_1.add(btnUpdateVersion, STRINGS[75]);
	}

	private void buildUnitRow(boolean enabled) {
		JLabel lblValue = new JLabel(STRINGS[36]);
		lblValue.setEnabled(enabled);
		mainPanel.add(lblValue, STRINGS[37]);

		valueField = new JTextField();
		valueField.setEnabled(enabled);
		mainPanel.add(valueField, STRINGS[48]);
		valueField.setColumns(10);
		valueField.setText("");

		// Lists every DurationUnit in declaration order; the value field stays blank until
		// refreshFields fills it.
		unitCombo = new JComboBox(DurationUnit.values());
		unitCombo.setEnabled(enabled);
		mainPanel.add(unitCombo, STRINGS[38]);
	}

	private void buildGroupRow() {
		JLabel lblGroup = new JLabel(STRINGS[46]);
		topPanel.add(lblGroup, STRINGS[60]);
		buildGroupCombo();
		JButton btnOpenGroups = new JButton(STRINGS[13]);
		btnOpenGroups.addActionListener(l -> {
			// The list opens on the group selected at the time of the click.
			EntryListFrame dialog = new EntryListFrame(this.itemRegistry, this.selectedGroup);
			dialog.setVisible(true);
		});
		this.topPanel.add(btnOpenGroups, STRINGS[63]);
	}

	private void buildCheckRow(boolean enabled) {
		// With no entries there is no filter row: filterCheck stays null, and applyTo then passes
		// no added entries.
		if (this.target.getEntries().size() == 0) {
			return;
		}
		filterCheck = new JCheckBox(STRINGS[14]);
		JButton btnOpenFilterTree = new JButton(STRINGS[18]);
		btnOpenFilterTree.setEnabled(false);

		if (!this.target.getEntries().isEmpty()) {
			btnOpenFilterTree.setEnabled(true);
			filterCheck.setSelected(true);
		}
		// The tree button is usable only while the box is checked.
		filterCheck.addActionListener(l -> {
			JCheckBox checkBox = (JCheckBox) l.getSource();
			btnOpenFilterTree.setEnabled(checkBox.isSelected());
		});
		JPanel panel = this.mainPanel;
		filterCheck.setEnabled(enabled);
		panel.add(filterCheck, STRINGS[56]);
		btnOpenFilterTree.addActionListener(l -> {
			this.groupDialog.setVisible(true);
			this.groupDialog.pack();
		});
		JPanel panel_1 = this.mainPanel;
		panel_1.add(btnOpenFilterTree, STRINGS[11]);
	}

	@Deprecated
	private void buildMoveRow(boolean enabled) {
		JLabel lblMoveItem = new JLabel(STRINGS[12]);
		lblMoveItem.setEnabled(enabled);
		this.mainPanel.add(lblMoveItem, STRINGS[54]);
		buildOffsetFields(enabled);

		JButton btnUpdateItems = new JButton(STRINGS[7]);
		btnUpdateItems.addActionListener(l -> {
			Session2.getInstance().getConfig();
			int version = 1;

			DataBundle result = MatrixUtil.newMatrix();
			// The position comes from the offset fields, mapped back through the inverse. The
			// rotation is taken from the item's original transform, so only the position moves.
			Direction3f vector = new Direction3f(GeometryUtils.inverseTransformPoint3d(this.currentOffset));
			result.setTranslation(vector);

			Document2 currentItem = getCurrentItem();
			if (currentItem != null) {
				SettingsStore settings = currentItem.getSettings();

				DataBundle originalTransform = Item5.computeMatrix(settings, currentItem);

				Matrix3f rotation = new Matrix3f();
				originalTransform.getRotationScale(rotation);
				result.setRotation(rotation);

				Log.logger.error(STRINGS[33]);
				currentItem.applyTransform(new Transform(result), settings, true, true);
				MainWindow4.dispatchEvent(currentItem);
			}
		});
		this.mainPanel.add(btnUpdateItems, STRINGS[82]);
		btnUpdateItems.setEnabled(enabled);
	}

	private void buildItemRow() {
		JLabel lblItem = new JLabel(STRINGS[45]);
		topPanel.add(lblItem, STRINGS[76]);
		buildItemCombo();
		JButton btnUpdateItems = new JButton(STRINGS[43]);
		btnUpdateItems.addActionListener(l -> {
			Document2 currentItem = getCurrentItem();
			if (currentItem != null) {
				// Resets the item to the identity transform with the settings found under its key.
				SettingsStore settings = itemRegistry.findSettings(currentItem.getSettingsKey());
				Transform m = new Transform();
				m.setIdentity();
				currentItem.applyTransform(m, settings, true, true, true);
				MainWindow4.dispatchEvent(currentItem);
			}
		});
		topPanel.add(btnUpdateItems, STRINGS[69]);
	}

	public void reloadTarget() {
		this.applyTo(this.target);
	}

	public void applyTo(Item5 target) {
		// A blank or non-numeric value throws NumberFormatException before anything is applied.
		double value = Double.parseDouble(this.valueField.getText());
		DurationUnit unit = (DurationUnit) this.unitCombo.getSelectedItem();
		double intermediate = DurationUnit.toMillis((Number) value, unit);
		// The cast truncates toward zero: 2.7 ms becomes 2.
		long millis = (long) intermediate;

		Session2.getInstance().getConfig();

		String selectedSubitem = (String) this.subItemCombo.getSelectedItem();
		Placemark selected = this.itemsByName.get(selectedSubitem);

		if (target != null) {
			Document2 current = getCurrentItem();

			ArrayList addedItems = null;

			// Added entries are passed only when the filter row exists and is checked; otherwise
			// null is passed.
			if (this.filterCheck != null) {
				if (this.filterCheck.isSelected())
					addedItems = this.groupDialog.getAddedEntries();
			}

			SettingsStore settings = null;
			if (current != null) {
				settings = this.itemRegistry.findSettings(current.getSettingsKey());
			}
			Transform transform = MatrixUtil.newTransform();
			target.apply(millis, this.nameField.getText(), selectedGroup, current, settings, transform, addedItems);
		}

		if (target != null) {
			// The owner event is written back to the project after the target has taken the new
			// values.
			this.itemRegistry.updateEvent((Event5) target.getOwner());
		}
	}

	private void buildSubItemCombo(boolean enabled) {
		int version = ShotEditor.getMode();

		List<Placemark> subitems = getCurrentItem() != null ? getCurrentItem().getItems() : null;
		String[] subItemNames = null;
		if (subitems != null) {
			subItemNames = new String[subitems.size()];
			// with version 0 the first entry is read even when the list is empty
			for (int i = 0; i < subitems.size() || (version == 0 && i == 0); i++) {
				Placemark innerItem5 = subitems.get(i);
				subItemNames[i] = innerItem5.getName();
				this.itemsByName.put(innerItem5.getName(), innerItem5);
			}
		}
		// In a non-zero mode, a non-empty name list fills the combo; in mode 0, or with no names,
		// the combo starts empty. Either way it goes under STRINGS[17].
		if (subItemNames != null && subItemNames.length > 0) {
			subItemCombo = new JComboBox(subItemNames);
			if (version != 0) {
				subItemCombo.setEnabled(enabled);
				mainPanel.add(subItemCombo, STRINGS[17]);
				return;
			}
		}

		subItemCombo = new JComboBox();
		subItemCombo.setEnabled(enabled);
		mainPanel.add(subItemCombo, STRINGS[17]);
	}

	private void buildOffsetFields(boolean enabled) {
		this.xField = new JTextField();
		this.xField.setEnabled(enabled);
		this.mainPanel.add(this.xField, STRINGS[21]);
		this.xField.setColumns(10);
		// The text is set before the change listener is added, so the listener does not fire while
		// xLabel is still null.
		this.xField.setText(getCurrentItem() != null ? FormUtil.truncate(currentOffset.x) + "" : "");

		ChangeListener cl = event -> {
			// Each edit sets that axis of currentOffset and its delta from the base: base x 2.0
			// and text 5.5 give a delta of 3.5.
			currentOffset.x = Float.parseFloat(this.xField.getText());
			delta.x = currentOffset.x - baseOffset.x;
			this.xLabel.setText(STRINGS[41] + (this.delta.x >= 0.0f ? STRINGS[22] : "") + FormUtil.truncate(this.delta.x) + "");
		};
		SwingStyles.addTextChangeListener(this.xField, cl);

		// A starting text only; refreshFields writes the real delta.
		this.xLabel = new JLabel(
				STRINGS[74] + (this.delta.x >= 0.0f ? STRINGS[5] : "") + FormUtil.truncate(this.delta.x) + "");
		this.xLabel.setEnabled(enabled);
		this.mainPanel.add(this.xLabel, STRINGS[66]);

		this.yField = new JTextField();
		this.yField.setEnabled(enabled);
		this.mainPanel.add(this.yField, STRINGS[81]);
		this.yField.setColumns(10);
		this.yField.setText(getCurrentItem() != null ? FormUtil.truncate(currentOffset.y) + "" : "");

		ChangeListener cl1 = event -> {
			currentOffset.y = Float.parseFloat(this.yField.getText());
			delta.y = currentOffset.y - baseOffset.y;
			this.yLabel.setText(STRINGS[72] + (this.delta.y >= 0.0f ? STRINGS[22] : "") + FormUtil.truncate(this.delta.y) + "");
		};
		SwingStyles.addTextChangeListener(this.yField, cl1);

		this.yLabel = new JLabel(
				STRINGS[2] + (this.delta.y >= 0.0f ? STRINGS[22] : "") + FormUtil.truncate(this.delta.y) + "");
		this.yLabel.setEnabled(enabled);
		this.mainPanel.add(this.yLabel, STRINGS[50]);

		this.zField = new JTextField();
		this.zField.setEnabled(enabled);
		this.mainPanel.add(this.zField, STRINGS[49]);
		this.zField.setColumns(10);
		this.zField.setText(getCurrentItem() != null ? FormUtil.truncate(currentOffset.z) + "" : "");

		ChangeListener cl2 = event -> {
			currentOffset.z = Float.parseFloat(this.zField.getText());
			delta.z = currentOffset.z - baseOffset.z;
			this.zLabel.setText(STRINGS[19] + (this.delta.z >= 0.0f ? STRINGS[22] : "") + FormUtil.truncate(this.delta.z) + "");
		};
		SwingStyles.addTextChangeListener(this.zField, cl2);

		this.zLabel = new JLabel(
				STRINGS[10] + (this.delta.z >= 0.0f ? STRINGS[22] : "") + FormUtil.truncate(this.delta.z) + "");
		this.zLabel.setEnabled(enabled);
		this.mainPanel.add(this.zLabel, STRINGS[34]);
	}

	private void buildGroupCombo() {
		int version = ShotEditor.getMode();
		List<Attachment> groups = this.itemRegistry.getGroups();
		String[] groupNames = null;
		if (groups != null) {
			groupNames = new String[groups.size()];
			for (int i = 0; i < groups.size() || (version == 0 && i == 0); i++) {
				groupNames[i] = groups.get(i).getName();
			}
		}
		if (groupNames != null && groupNames.length > 0) {
			this.groupCombo = new JComboBox(groupNames);
			// In mode 0 the combo starts empty even when groups exist.
			if (version == 0) {
				this.groupCombo = new JComboBox();
			}
		} else {
			this.groupCombo = new JComboBox();
		}
		String selectedItem = (String) this.groupCombo.getSelectedItem();
		// The group follows the initial selection, and each later choice looks it up again by
		// name. With an empty combo the lookup is made with null.
		this.selectedGroup = itemRegistry.findGroup(selectedItem);

		groupCombo.addActionListener(l -> {
			String selected = (String) groupCombo.getSelectedItem();
			this.selectedGroup = itemRegistry.findGroup(selected);
		});
		this.topPanel.add(this.groupCombo, STRINGS[27]);
	}

	private void buildItemCombo() {
		int version = ShotEditor.getMode();

		List<Document2> items = this.itemRegistry.getContents();
		String[] itemNames = null;
		if (items != null) {
			itemNames = new String[items.size()];
			for (int i = 0; i < items.size() || (version == 0 && i == 0); i++) {
				itemNames[i] = items.get(i).getName();
			}
		}
		if (itemNames != null && itemNames.length > 0) {
			this.itemCombo = new JComboBox(itemNames);
			// In mode 0 the combo starts empty even when contents exist.
			if (version == 0) {
				this.itemCombo = new JComboBox();
			}
		} else {
			this.itemCombo = new JComboBox();
		}
		this.topPanel.add(this.itemCombo, STRINGS[61]);
		this.itemCombo.addActionListener(l -> {
			int currentVersion = ShotEditor.getMode();

			Document2 item = findSelectedItem();
			// Choosing an item resets the name field to its name, the position fields to its
			// translation and the sub-item list to its sub-items.
			this.nameField.setText(item != null ? item.getName() : "");
			DataBundle offsetMatrix = item != null && item.getMatrix() != null ? new DataBundle(item.getMatrix()) : null;
			Config2 config = Session2.getInstance().getConfig();
			if (offsetMatrix != null) {
				Point32 virtualPosition = config.toVirtualPoint(offsetMatrix.getM03(), offsetMatrix.getM13(), offsetMatrix.getM23(), true);
				// Without a matrix, currentOffset keeps its earlier value and the fields show that
				// value.
				currentOffset = virtualPosition;
			}

			this.xField.setText(item != null ? FormUtil.truncate(currentOffset.x) + "" : "");
			this.yField.setText(item != null ? FormUtil.truncate(currentOffset.y) + "" : "");
			this.zField.setText(item != null ? FormUtil.truncate(currentOffset.z) + "" : "");

			List<Placemark> subitems = item != null ? item.getItems() : null;
			String[] subItemNames = new String[0];
			// Cleared so that names of the previous item no longer resolve.
			this.itemsByName.clear();
			if (subitems != null) {
				subItemNames = new String[subitems.size()];
				for (int j = 0; j < subitems.size() || (currentVersion == 0 && j == 0); j++) {
					Placemark innerItem5 = subitems.get(j);
					subItemNames[j] = innerItem5.getName();
					this.itemsByName.put(innerItem5.getName(), innerItem5);
				}
			}
			subItemCombo.setModel(new DefaultComboBoxModel<String>(subItemNames));
		});
	}

	/**
	 * Assembled from table entries in a fixed order.
	 */
	public String getDescription() {
		String blank = STRINGS[51];

		String value = STRINGS[64] + STRINGS[77];

		if (blank != null) {
			value += STRINGS[3] + blank + STRINGS[70];
		}
		
		value+=STRINGS[30];
		value+=STRINGS[52];
		value+=STRINGS[9];
		value+=STRINGS[25];
		value+=STRINGS[39];
		
		value+=STRINGS[29];
		value+=STRINGS[16];
		value+=STRINGS[1];
		value+=STRINGS[47];
		value+=STRINGS[73];
		
		value+=STRINGS[62];
		value+=STRINGS[1];
		value+=STRINGS[28];
		value+=STRINGS[40];
		value+=STRINGS[53];
		
		value+=STRINGS[1];
		value+=STRINGS[79];
		value+=STRINGS[80];
		value+=STRINGS[1];
		value+=STRINGS[83];
		
		value+=STRINGS[23];

		return value;
	}

	/**
	 * Resets every content item to the identity transform; unlike the single reset, no event is
	 * dispatched.
	 */
	public void resetAllItems() {
		int version = ShotEditor.getMode();
		List<Document2> items = this.itemRegistry.getContents();
		for (int i = 0; i < items.size() || (version == 0 && i == 0); i++) {
			Document2 currentItem = items.get(i);
			SettingsStore settings = itemRegistry.findSettings(currentItem.getSettingsKey());
			Transform m = new Transform();
			m.setIdentity();
			currentItem.applyTransform(m, settings, true, true, true);
		}
	}

	private void refreshItemCombo() {
		int version = ShotEditor.getMode();
		List<Document2> items = this.itemRegistry.getContents();
		String[] itemNames = null;

		if (items != null) {
			itemNames = new String[items.size()];
			for (int i = 0; i < items.size() || (version == 0 && i == 0); i++) {
				itemNames[i] = items.get(i).getName();
			}
		}

		// The previous name is selected again when the new list holds it.
		String currentSelection = (String) this.itemCombo.getSelectedItem();
		this.itemCombo.setModel(new DefaultComboBoxModel<String>(itemNames));
		this.itemCombo.setSelectedItem(currentSelection);
	}

	private void refreshGroupCombo() {
		int version = ShotEditor.getMode();
		List<Attachment> groups = this.itemRegistry.getGroups();
		String[] groupNames = null;
		if (groups != null) {
			groupNames = new String[groups.size()];
			for (int i = 0; i < groups.size() || (version == 0 && i == 0); i++) {
				groupNames[i] = groups.get(i).getName();
			}
		}

		String currentSelection = (String) this.groupCombo.getSelectedItem();
		this.groupCombo.setModel(new DefaultComboBoxModel<String>(groupNames));
		this.groupCombo.setSelectedItem(currentSelection);
	}

	@Override
	public void onEventE(ModelEvent signal) {
		Project source = (Project) signal.get(STRINGS[31]);
		Item3 selected = (Item3) signal.get(STRINGS[78]);

		// Compared by identity: only a change to the item shown refreshes the fields from its
		// matrix.
		if (getCurrentItem() == selected) {
			DataBundle offsetMatrix = new DataBundle(getCurrentItem().getMatrix());
			Config2 config = Session2.getInstance().getConfig();
			this.currentOffset = config.toVirtualPoint(offsetMatrix.getM03(), offsetMatrix.getM13(), offsetMatrix.getM23(), true);

			this.xField.setText(FormUtil.truncate(currentOffset.x) + "");
			this.yField.setText(FormUtil.truncate(currentOffset.y) + "");
			this.zField.setText(FormUtil.truncate(currentOffset.z) + "");
		}
	}

	@Override
	public void onEventA(ModelEvent signal) {
	}

	@Override
	public void onEventB(ModelEvent signal) {
	}

	@Override
	public void onEventC(ModelEvent signal) {
	}

	@Override
	public void onEventD(ModelEvent signal) {
	}

	@Override
	public void onEventF(ModelEvent signal) {
	}

	@Override
	public void onEventG(ModelEvent signal) {
	}

	@Override
	public void onEventH(ModelEvent signal) {
	}

	@Override
	public void onEventI(ModelEvent signal) {
	}

	@Override
	public void onEventJ(ModelEvent signal) {
	}

	@Override
	public void onEventK(ModelEvent signal) {
	}

	@Override
	public void onEventL(ModelEvent signal) {
	}

	@Override
	public void forwardEventM(ModelEvent signal) {
		refreshGroupCombo();
	}

	@Override
	public void onEventN(ModelEvent signal) {
	}

	@Override
	public void forwardEventO(ModelEvent signal) {
		refreshGroupCombo();
	}

	@Override
	public void forwardEventP(ModelEvent signal) {
		refreshItemCombo();
	}

	@Override
	public void onEventQ(ModelEvent signal) {
	}

	@Override
	public void forwardEventR(ModelEvent signal) {
		this.refreshItemCombo();
	}

	@Override
	public void onEventS(ModelEvent signal) {
	}

	@Override
	public void onEventT(ModelEvent signal) {
	}

	@Override
	public void onEventU(ModelEvent signal) {
	}

	@Override
	public void onEventV(ModelEvent signal) {
	}

	@Override
	public void onEventW(ModelEvent signal) {
	}

	@Override
	public void onEditStarted(EditEvent signal) {
	}

	@Override
	public void onEditStopped(EditEvent signal) {
	}

	@Override
	public void onEditCancelled(EditEvent signal) {
	}

	@Override
	public void onEditUndone(EditEvent signal) {
	}

	@Override
	public void onEditRedone(EditEvent signal) {
	}

	@Override
	public void onOffsetChanged(EditEvent signal) {
		// The fields show the new base plus the kept delta, so a relative move follows the editor:
		// a base x moving from 1.0 to 4.0 with a delta of 0.5 shows 4.5.
		this.baseOffset = (Point32) signal.getValue(STRINGS[24]);
		this.xField.setText(FormUtil.truncate(baseOffset.x + delta.x) + "");
		this.yField.setText(FormUtil.truncate(baseOffset.y + delta.y) + "");
		this.zField.setText(FormUtil.truncate(baseOffset.z + delta.z) + "");
	}

	// the editor's position reaches the fields through onOffsetChanged; the shot's own change leaves them as they are
	@Override
	public void onShotChanged(ShotEvent signal) {
	}

	@Override
	public void onItemChange(ItemEvent2 signal) {
		int version = ShotEditor.getMode();
		switch (signal.getType()) {
		case SPECIFIC_DATA_MODIFIED:
			Item3 item = signal.getItem();
			// Only SPECIFIC_DATA_MODIFIED is handled. When the changed item is not the one shown,
			// the sub-item combo and its map are emptied.
			List<Placemark> subitems = item != null && (getCurrentItem() == item) ? item.getSubItems() : null;
			String[] subItemNames = new String[0];
			this.itemsByName.clear();
			if (subitems != null) {
				subItemNames = new String[subitems.size()];
				for (int i = 0; i < subitems.size() || (version == 0 && i == 0); i++) {
					Placemark innerItem5 = subitems.get(i);
					subItemNames[i] = innerItem5.getName();
					this.itemsByName.put(innerItem5.getName(), innerItem5);
				}
			}
			subItemCombo.setModel(new DefaultComboBoxModel<String>(subItemNames));
			break;
		default:
			break;
		}
	}
}
