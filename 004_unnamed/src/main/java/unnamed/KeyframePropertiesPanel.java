package unnamed;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.Matrix2;
import geometry2.Quaternion;
import geometry.Scratch;

import annotations.NotNull;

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

// the keyframe editor's panel for one route entry (RouteWriter): its item, parent, duration and placement (the first
// commit's 004 ItemPropertiesPanel, under its own name: 001's ItemPropertiesPanel is another class). It hears
// the editor's commands through handle(ActionContext) (004's CommandListener of src/alt; 001's CommandListener is an
// ActionListener class)
public class KeyframePropertiesPanel extends JPanel implements ItemEventListener, TreeChangeListener {
	/**
	 * OptionsDialog3
	 */
	protected OptionsDialog3 context = null;
	/**
	 * Main Application Frame
	 */
	protected MainFrame controller;
	/**
	 * Project
	 */
	protected Session model = null;

	/**
	 * Application Context
	 */
	protected Application viewer = null;

	/**
	 * The target's item.
	 */
	protected Document2 document;

	/**
	 * RouteWriter
	 */
	protected RouteWriter target;

	private NodeLinkDialog childrenPanel = null;
	
	private HashMap<String, Element5> itemsByName = new HashMap<String, Element5>();
	private JTextField xField;
	private JTextField yField;
	private JTextField zField;
	private Route parentItem = null;
	private JComboBox itemCombo;
	private JComboBox parentCombo;
	JComboBox nameCombo = null;
	private JComboBox unitCombo;
	private JTextField nameField;
	private JTextField valueField;
	private DoublePoint3 baseTransform = new DoublePoint3();
	private JLabel zLabel;
	private JLabel yLabel;
	private JLabel xLabel;
	private DoublePoint3 currentTransform = new DoublePoint3();
	private DoublePoint3 offsetTransform = new DoublePoint3();
	private JCheckBox checkBox;
	private JPanel topPanel;
	JPanel bottomPanel;
	private JCheckBox toggleBox;

	public static void main(String[] args) {
		EventQueue.invokeLater(new NoOpRunnableThree());
	}

	/**
	 * @return the target
	 */
	public RouteWriter getTarget() {
		return target;
	}

	/**
	 * @return the target's content, else the item selected in the items combo.
	 */
	private Document2 getCurrentItem() {
		if (target == null) {
			return null;
		}
		return target.getContent() != null ? target.getContent() : getSelectedItem();
	}

	/**
	 * @return the item selected in the items combo.
	 */
	private Document2 getSelectedItem() {
		String selectedItem = (String) itemCombo.getSelectedItem();
		Document2 item = model.findDocument(selectedItem);
		return item;
	}

	/**
	 * Create the panel.
	 * 
	 * @param context
	 * @param target
	 */
	public KeyframePropertiesPanel(OptionsDialog3 context, @NotNull RouteWriter target) {
		this.context = context;
		if (this.context == null) {
			return;
		}

		// Get the application frame.
		controller = context.getContext();
		// Get the model.
		model = context.getConfig();
		// Get the application context.
		viewer = context.getSession();

		this.target = target;
		this.document = target != null ? target.getItem() : null;
		if (this.target == null || controller == null || model == null) {
			return;
		}

		setBounds(100, 100, 450, 300);
		setLayout(new MigLayout("", strings[49], strings[6]));

		setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), strings[41], TitledBorder.CENTER,
				TitledBorder.TOP, null, null));

		if (!this.target.getDependencies().isEmpty()) {
			childrenPanel = new NodeLinkDialog(strings[82], model, this.target);
		}

		// The placement transformation.
		Matrix2 placement = document.getTransform();
		ClashContext clash = AppContext3.getContext().getClashContext();
		if (placement != null) {
			// The conversion to coordinates.
			baseTransform = clash.toDisplay(placement.m03, placement.m13, placement.m23, true);
		}

		initComponents();

		refreshFields();
	}

	/**
	 * Refresh the component values from the target.
	 */
	private void refreshFields() {
		if (target != null) {
			if (target.getContent() != null) {
				itemCombo.setSelectedItem(target.getContent().getName());
			}

			if (target.getSchedule() != null) {
				parentCombo.setSelectedItem(target.getSchedule().getName());
			}

			Route route = target.getSchedule();
			if (route != null) {
				parentItem = route;
			}

			long duration = target.getDuration();
			Currency unit = DurationFormatter.unitOf(duration);
			double displayValue = duration / Currency.convert(1, unit);
			valueField.setText(displayValue + "");
			unitCombo.setSelectedItem(unit);

			// The placement transformation.
			Matrix2 placement = target.getTransform();
			Matrix2 absolute = target.getAbsoluteTransform();
			ClashContext clash = AppContext3.getContext().getClashContext();
			if (placement != null) {
				// The conversion to coordinates.
				currentTransform = clash.toDisplay(placement.getM03(), placement.getM13(), placement.getM23(), true);
			}
			DoublePoint3 absolutePoint = new DoublePoint3();
			if (absolute != null) {
				// The conversion to coordinates.
				absolutePoint = clash.toDisplay(absolute.getM03(), absolute.getM13(), absolute.getM23(), true);
			}
			offsetTransform = absolutePoint;
			xField.setText(placement != null ? "" + DurationFormatter.toDisplay(currentTransform.x) : "");
			yField.setText(placement != null ? "" + DurationFormatter.toDisplay(currentTransform.y) : "");
			zField.setText(placement != null ? "" + DurationFormatter.toDisplay(currentTransform.z) : "");
			xLabel.setText(strings[37] + ((offsetTransform.x >= 0 ? strings[80] : "") + DurationFormatter.toDisplay(offsetTransform.x)) + "");
			yLabel.setText(strings[71] + ((offsetTransform.y >= 0 ? strings[80] : "") + DurationFormatter.toDisplay(offsetTransform.y)) + "");
			zLabel.setText(strings[7] + ((offsetTransform.z >= 0 ? strings[80] : "") + DurationFormatter.toDisplay(offsetTransform.z)) + "");
	
			if (target.hasLocation()) {
				nameCombo.setSelectedItem(target.getLocationName());
			}
		}
	}

	/**
	 * Initialize the components.
	 */
	protected void initComponents() {
		topPanel = new JPanel();
		topPanel.setLayout(new MigLayout("", strings[19], strings[31]));
		add(topPanel, strings[78]);

		// Toggle.
		toggleBox = new JCheckBox(strings[9]);
		add(toggleBox, strings[74]);
		toggleBox.addActionListener(new ToggleBoxListener(this));

		// The bottom enabling panel.
		bottomPanel = new HostEnablingPanel(this);
		bottomPanel.setLayout(new MigLayout("", strings[19], strings[72]));

		// The controls.
		buildSections();

		setControlsEnabled(true);

		validate();
		repaint(50);
	}

	private void addNameField() {
		// The name label.
		JLabel lblNewLabel = new JLabel(strings[10]);
		topPanel.add(lblNewLabel, strings[66]);

		// The name field.
		nameField = new JTextField();
		nameField.setText(target != null ? target.getLabel() : "");
		nameField.setColumns(10);
		topPanel.add(nameField, strings[8]);
	}

	private void buildSections() {
		// Add name row.
		addNameField();

		// The item row.
		addItemRow();

		// The parent item row.
		addParentRow();
	}

	/**
	 * @param enabled
	 */
	private void setControlsEnabled(boolean enabled) {
		// The unit row.
		addUnitRow(enabled);

		// The checkbox row.
		addCheckBoxSection(enabled);
		
		// Value edit row.
		addValueRow(enabled);
		
		// The button row.
		addButtonRow(enabled);
	}

	@SuppressWarnings("unchecked")
	private void addButtonRow(boolean enabled) {
		Consumer<Callback> consumer = k -> {
			String[] s = KeyframeEditor.getStrings();
			if (k instanceof CacheEntry) {
				CacheEntry entry = (CacheEntry)k;
				model.getListenerRegistry().attach(entry, context);
				if (s == null) {
					return;
				}

			}
			if (k instanceof AnchorLink) {
				AnchorLink link = (AnchorLink)k;
				model.getListenerRegistry().attach(link, context);
			}
		};
		// The description label.
		JLabel lblNewLabel = new JLabel(strings[65]);
		lblNewLabel.setEnabled(enabled);
		bottomPanel.add(lblNewLabel, strings[58]);

		// The items combo.
		addOptionCombo(enabled);

		JButton btnNewButton = new JButton(strings[55]);
		btnNewButton.setEnabled(true);
		btnNewButton.addActionListener(event -> {
			// The selected item, may be null.
			Document2 selected = getSelectedItem();
			if (selected instanceof Callback) {
				Callback callback = (Callback)selected;
				consumer.accept(callback);
			}
		});
		btnNewButton.setEnabled(enabled);
		bottomPanel.add(btnNewButton, strings[38]);
	}

	/**
	 * @param enabled
	 */
	private void addUnitRow(boolean enabled) {
		// The value label.
		JLabel lblNewLabel = new JLabel(strings[68]);
		lblNewLabel.setEnabled(enabled);
		bottomPanel.add(lblNewLabel, strings[53]);
		
		// Value.
		valueField = new JTextField();
		valueField.setEnabled(enabled);
		bottomPanel.add(valueField, strings[17]);
		valueField.setColumns(10);
		valueField.setText("");
		
		// Value unit.
		unitCombo = new JComboBox(Currency.values());
		unitCombo.setEnabled(enabled);
		bottomPanel.add(unitCombo, strings[54]);
	}

	private void addParentRow() {
		// The parent label.
		JLabel label = new JLabel(strings[1]);
		topPanel.add(label, strings[4]);
		
		// The parents combo.
		addParentCombo();
	
		
		JButton btnNewButton = new JButton(strings[34]);
		btnNewButton.addActionListener(event -> {
			ResultsFrame2 resultsFrame = new ResultsFrame2(model, parentItem);
			resultsFrame.setVisible(true);
		});
		topPanel.add(btnNewButton, strings[28]);
	}

	/**
	 * @param enabled
	 */
	private void addCheckBoxSection(boolean enabled) {
		// Check for children.
		if (target.getDependencies().size() == 0) {
			return;
		}
		// Children.
		checkBox = new JCheckBox(strings[67]);

		// button.
		JButton button = new JButton(strings[2]);
		button.setEnabled(false);

		// When selected enable add.
		if (!target.getDependencies().isEmpty()) {
			button.setEnabled(true);
			checkBox.setSelected(true);
		}
		// When this checkbox is selected, enable the button.
		checkBox.addActionListener(event -> button.setEnabled(((JCheckBox) event.getSource()).isSelected()));
		checkBox.setEnabled(enabled);
		bottomPanel.add(checkBox, strings[56]);
	
		button.addActionListener(event -> {
			childrenPanel.setVisible(true);
			childrenPanel.pack();
		});
		bottomPanel.add(button, strings[33]);
	}

	/**
	 * @param enabled
	 */
	@Deprecated
	private void addValueRow(boolean enabled) {
		// Label.
		JLabel l = new JLabel(strings[27]);
		l.setEnabled(enabled);
		bottomPanel.add(l, strings[23]);

		// The coords.
		addCoordinateFields(enabled);
	
		JButton btnMoveTo = new JButton(strings[13]);
		btnMoveTo.addActionListener(event -> {
			ClashContext clash = AppContext3.getContext().getClashContext();
			// Change the item location.
			Matrix2 transform = Matrices.newTransform();
			transform.setTranslation(new org.jogamp.vecmath.Vector3d(clash.fromDisplay(currentTransform.x, currentTransform.y, currentTransform.z, true))); // the shown coordinates back in the world's
			Document2 item = getCurrentItem();
			if (item != null) {
				PropertyBag props = item.getProperties();
				// Resolve a matrix.
				Matrix2 matrix = RouteWriter.resolveTransform(props, item);
				// Perform the update.
				Quaternion rotation = new Quaternion();
				matrix.get(rotation); // its rotation part
				transform.setRotation(rotation);
				Log.logger.error(strings[35]);
				item.applyDependentTransform(new DoubleMatrix4(transform), props, true, true);
				MainFrame.dispatchEntry(item);
			}
		});
		btnMoveTo.setEnabled(enabled);
		bottomPanel.add(btnMoveTo, strings[77]);

	}

	private void addItemRow() {
		// The name label.
		JLabel lblNewLabel = new JLabel(strings[22]);
		topPanel.add(lblNewLabel, strings[60]);
	
		// The items combo.
		addItemCombo();
	
		JButton btnRefreshCombo = new JButton(strings[36]);
		btnRefreshCombo.addActionListener(event -> {
			Document2 item = getCurrentItem();
			if (item != null) {
				PropertyBag props = model.getPropertyBag(item.getId());
				DoubleMatrix4 matrix = new DoubleMatrix4();
				matrix.setIdentity();
				item.applyTransform(matrix, props, true, true, true);
				MainFrame.dispatchEntry(item);
			}
		});
		topPanel.add(btnRefreshCombo, strings[50]);
	}

	/**
	 * Apply the panel values to the target.
	 */
	public void applyCurrent() {
		apply(target);
	}

	/**
	 * @param writer
	 */
	public void apply(RouteWriter writer) {
		// Get value and multiply by unit
		double value = Double.parseDouble(valueField.getText());
		// Get unit.
		Currency unit = (Currency) unitCombo.getSelectedItem();
		// Convert.
		long duration = (long) Currency.convert(value, unit);
	
		// Get the clash context.
		ClashContext clash = AppContext3.getContext().getClashContext();
	
		// Get the selected node instance.
		String selectedItem = (String) nameCombo.getSelectedItem();
		Element5 node = itemsByName.get(selectedItem);
	
		if (writer != null) {
			// Single selected item.
			Document2 item = getCurrentItem();
			// The milestones if any.
			ArrayList milestones = (checkBox == null || !checkBox.isSelected()) ? null : childrenPanel.getNodes();
			// The properties entry.
			PropertyBag props = item != null ? model.getPropertyBag(item.getId()) : null;
	
			DoubleMatrix4 transform = Matrices.identity();
			// milestones can be null.
			writer.initialize(duration, nameField.getText(),
					parentItem, item, props, transform, milestones);
		}
	
		if (writer != null) {
			// Refresh the item in the model.
			model.refreshItem((Item4) writer.getItem());
		}
	}

	/**
	 * @param enabled
	 */
	private void addOptionCombo(boolean enabled) {
		String[] s = KeyframeEditor.getStrings();
		List list = getCurrentItem() != null ? getCurrentItem().getItems() : null;
		String[] array = null;
		if (list != null) {
			array = new String[list.size()];
			int i = 0;
			// With the strings set, the first entry is read without a bounds check.
			while ((s != null && i == 0) || i < list.size()) {
				Element5 route = (Element5) list.get(i);
				array[i] = route.getName();
				itemsByName.put(route.getName(), route);
				i++;
			}
		}
		if (array != null && array.length > 0) {
			nameCombo = new JComboBox(array);
			if (s == null) {
				nameCombo.setEnabled(enabled);
				bottomPanel.add(nameCombo, strings[32]);
				return;
			}
		}
		nameCombo = new JComboBox();
		nameCombo.setEnabled(enabled);
		bottomPanel.add(nameCombo, strings[32]);
	}

	/**
	 * @param enabled 
	 */
	private void addCoordinateFields(boolean enabled) {
		// x field.
		xField = new JTextField();
		xField.setEnabled(enabled);
		bottomPanel.add(xField, strings[45]);
		xField.setColumns(10);
		xField.setText(getCurrentItem() != null ? "" + DurationFormatter.toDisplay(currentTransform.x) : "");

		ChangeListener listener = event -> {
			currentTransform.x = Float.parseFloat(xField.getText());
			offsetTransform.x = currentTransform.x - baseTransform.x;
			xLabel.setText(strings[73] + ((offsetTransform.x >= 0 ? strings[64] : "") + DurationFormatter.toDisplay(offsetTransform.x)) + "");
		};
		Swing.addDocumentChangeListener(xField, listener);
	
		// x info label.
		xLabel = new JLabel(strings[44] + ((offsetTransform.x >= 0 ? strings[80] : "") +
				DurationFormatter.toDisplay(offsetTransform.x)) + "");
		xLabel.setEnabled(enabled);
		bottomPanel.add(xLabel, strings[15]);

		// y field.
		yField = new JTextField();
		yField.setEnabled(enabled);
		bottomPanel.add(yField, strings[25]);
		yField.setColumns(10);
		yField.setText(getCurrentItem() != null ? "" + DurationFormatter.toDisplay(currentTransform.y) : "");
	
		ChangeListener l1 = event -> {
			currentTransform.y = Float.parseFloat(yField.getText());
			offsetTransform.y = currentTransform.y - baseTransform.y;
			yLabel.setText(strings[81] + ((offsetTransform.y >= 0 ? strings[80] : "") + DurationFormatter.toDisplay(offsetTransform.y)) + "");
	
		};
		Swing.addDocumentChangeListener(yField, l1);
	
		// y info label.
		yLabel = new JLabel(strings[79] + ((offsetTransform.y >= 0 ? strings[80] : "") +
				DurationFormatter.toDisplay(offsetTransform.y)) + "");
		yLabel.setEnabled(enabled);
		bottomPanel.add(yLabel, strings[16]);

		// z field.
		zField = new JTextField();
		zField.setEnabled(enabled);
		bottomPanel.add(zField, strings[70]);
		zField.setColumns(10);
		zField.setText(getCurrentItem() != null ? "" + DurationFormatter.toDisplay(currentTransform.z) : "");
	
		ChangeListener l2 = event -> {
			currentTransform.z = Float.parseFloat(zField.getText());
			offsetTransform.z = currentTransform.z - baseTransform.z;
			zLabel.setText(strings[46] + ((offsetTransform.z >= 0 ? strings[80] : "") + DurationFormatter.toDisplay(offsetTransform.z)) + "");
	
		};
		Swing.addDocumentChangeListener(zField, l2);
	
		// z info label.
		zLabel = new JLabel(strings[24] + ((offsetTransform.z >= 0 ? strings[80] : "") +
				DurationFormatter.toDisplay(offsetTransform.z)) + "");
		zLabel.setEnabled(enabled);
		bottomPanel.add(zLabel, strings[26]);
	}

	/**
	 * The parents combo, filled with the model's routes.
	 */
	private void addParentCombo() {
		String[] s = KeyframeEditor.getStrings();
		List list = model.getRoutes();
		String[] array = null;
		if (list != null) {
			array = new String[list.size()];
			int i = 0;
			while ((s != null && i == 0) || i < list.size()) {
				Route route = (Route) list.get(i);
				array[i] = route.getName();
				i++;
			}
		}
		if (array != null && array.length > 0 && s == null) {
				parentCombo = new JComboBox(array);
		} else {
			parentCombo = new JComboBox();
		}

		// Set the parent item.
		String item = (String) parentCombo.getSelectedItem();
		parentItem = model.findRoute(item);
		parentCombo.addActionListener(event -> {
			String str = (String) parentCombo.getSelectedItem();
			parentItem = model.findRoute(str);
		});
		topPanel.add(parentCombo, strings[21]);
	}
	
	/**
	 * The items combo, filled with the model's items.
	 */
	private void addItemCombo() {
		List list = model.getItems();
		String[] s = KeyframeEditor.getStrings();
		String[] array = null;
		if (list != null) {
			array = new String[list.size()];
			int i = 0;
			while ((s != null && i == 0) || i < list.size()) {
				Document2 route = (Document2) list.get(i);
				array[i] = route.getName();
				i++;
			}
		}
		if (array != null && array.length > 0 && s == null) {
				itemCombo = new JComboBox(array);
		} else {
			itemCombo = new JComboBox();
		}
	
		// Add the items combo.
		topPanel.add(itemCombo, strings[43]);
	
		// Add listener.
		itemCombo.addActionListener(event -> {
			String[] s1 = KeyframeEditor.getStrings();
			
			Document2 item = getSelectedItem();
			nameField.setText(item != null ? item.getName() : "");
			// The placement transformation.
			Matrix2 placement = item != null ? item.getTransform() : null;
			ClashContext clash = AppContext3.getContext().getClashContext();
			if (placement != null) {
				currentTransform = clash.toDisplay(placement.getM03(), placement.getM13(), placement.getM23(), true);
			}
			xField.setText(item != null ? "" + DurationFormatter.toDisplay(currentTransform.x) : "");
			yField.setText(item != null ? "" + DurationFormatter.toDisplay(currentTransform.y) : "");
			zField.setText(item != null ? "" + DurationFormatter.toDisplay(currentTransform.z) : "");

			// Refresh the items tied to this entry.
			@SuppressWarnings("unchecked")
			List<Object> items = item != null ? item.getItems() : null;

			String[] array1 = new String[0];
			itemsByName.clear();
			if (items != null) {
				array1 = new String[items.size()];
				int i = 0;
				while ((s1 != null && i == 0) || i < items.size()) {
					Element5 node = (Element5) items.get(i);
					array1[i] = node.getName();
					itemsByName.put(node.getName(), node);
					i++;
				}
			}
			nameCombo.setModel(new DefaultComboBoxModel(array1));
			});
	}

	/**
	 * @return a description of this panel.
	 */
	public String getDescription() {
		String desc = strings[47];
		String str = strings[20];
		KeyframeEditor.getStrings();
		str += strings[11];
		if (desc != null) {
			str += (strings[5] + desc + strings[69]);
		}

		str += strings[75];
		str += strings[30];
		str += strings[83];
		str += strings[0];
		str += strings[29];
		str += strings[12];
		str += strings[42];
		str += strings[14];
		str += strings[51];
		str += strings[63];
		str += strings[52];
		str += strings[14];
		str += strings[59];
		str += strings[39];
		str += strings[76];
		str += strings[14];
		str += strings[61];
		str += strings[48];
		str += strings[14];
		str += strings[57];
		str += strings[40];
		if (Guard2.getGuard() != null) {
			KeyframeEditor.setStrings(new String[4]);
		}
		return str;
	}

	/**
	 * Reset the transformation of every item.
	 */
	public void refreshItems() {
		String[] s = KeyframeEditor.getStrings();
		List list = (List) model.getItems();
		int i = 0;
		while ((s != null && i == 0) || i < list.size()) {
			Document2 item = (Document2) list.get(i);
			PropertyBag props = model.getPropertyBag(item.getId());
			// Reset.
			DoubleMatrix4 matrix = new DoubleMatrix4();
			matrix.setIdentity();
			item.applyTransform(matrix, props, true, true, true);
			i++;
		}
	}

	/**
	 * Refresh the items combo.
	 */
	@SuppressWarnings("unchecked")
	private void refreshItemCombo() {
		String[] s = KeyframeEditor.getStrings();
		List list = model.getItems();
		String[] array = null;
		if (list != null) {
			array = new String[list.size()];
			int i = 0;
			while ((s != null && i == 0) || i < list.size()) {
				Document2 route = (Document2) list.get(i);
				array[i] = route.getName();
				i++;
			}
		}
	
		// Save the current selection.
		String selected = (String) itemCombo.getSelectedItem();
		itemCombo.setModel(new DefaultComboBoxModel(array));
	
		// Restore the selection.
		itemCombo.setSelectedItem(selected);
	}

	/**
	 * Refresh the parents combo.
	 */
	@SuppressWarnings("unchecked")
	private void refreshParentCombo() {
		String[] s = KeyframeEditor.getStrings();
		List list = model.getRoutes();
		String[] array = null;
		if (list != null) {
			array = new String[list.size()];
			int i = 0;
			while ((s != null && i == 0) || i < list.size()) {
				Route route = (Route) list.get(i);
				array[i] = route.getName();
				i++;
			}
		}
		// Save the current selection.
		String selected = (String) parentCombo.getSelectedItem();
		parentCombo.setModel(new DefaultComboBoxModel(array));
	
		// Restore the selection.
		parentCombo.setSelectedItem(selected);
	}

	@Override
	public void onItemCopied(CalendarListener v) {
		// The arguments.
		CalendarListener z = v;
		// Model.
		Session project = (Session) z.getAttribute(strings[62]);
		CacheEntry item = (CacheEntry) z.getAttribute(strings[3]);
		if (getCurrentItem() == item) {
			geometry2.Matrix matrix = getCurrentItem().getWorldTransform();
			ClashContext clash = AppContext3.getContext().getClashContext();
			currentTransform = clash.toDisplay(matrix.getM03(), matrix.getM13(), matrix.getM23(), true);
			xField.setText(DurationFormatter.toDisplay(currentTransform.x) + "");
			yField.setText(DurationFormatter.toDisplay(currentTransform.y) + "");
			zField.setText(DurationFormatter.toDisplay(currentTransform.z) + "");


		}
	}

	@Override
	public void onItemCreated(CalendarListener v) {
	
	}

	@Override
	public void onItemUpdated(CalendarListener v) {
	
	}

	@Override
	public void onItemDeleted(CalendarListener v) {
	
	}

	@Override
	public void onItemMoved(CalendarListener v) {
	
	}

	@Override
	public void onItemSelected(CalendarListener v) {
	
	}

	@Override
	public void onItemDeselected(CalendarListener v) {
	
	}

	@Override
	public void onItemExpanded(CalendarListener v) {
	
	}

	@Override
	public void onItemCollapsed(CalendarListener v) {
	
	}

	@Override
	public void onItemLocked(CalendarListener v) {
	
	}

	@Override
	public void onItemUnlocked(CalendarListener v) {
	
	}

	@Override
	public void onItemRenamed(CalendarListener v) {
	
	}

	@Override
	public void onItemSaved(CalendarListener v) {
		// Refresh the parents combo.
		refreshParentCombo();
	}

	@Override
	public void onItemLoaded(CalendarListener v) {
	
	}

	@Override
	public void onItemClosed(CalendarListener v) {
		// Refresh the parents combo.
		refreshParentCombo();
	}

	@Override
	public void onItemOpened(CalendarListener v) {
		// Refresh the items combo.
		refreshItemCombo();
	
	}

	@Override
	public void onItemValidated(CalendarListener v) {
	
	}

	@Override
	public void onItemInvalidated(CalendarListener v) {
		// Refresh the items combo.
		refreshItemCombo();
	
	}

	@Override
	public void onItemStarted(CalendarListener v) {
	
	}

	@Override
	public void onItemStopped(CalendarListener v) {
	
	}

	@Override
	public void onItemPaused(CalendarListener v) {
	
	}

	@Override
	public void onItemResumed(CalendarListener v) {
	
	}

	@Override
	public void onItemReset(CalendarListener v) {
	
	}

	@Override
	public void onInsert(EventArgs z) {

	}

	@Override
	public void onDelete(EventArgs z) {

	}

	@Override
	public void onMove(EventArgs z) {

	}

	@Override
	public void onChange(EventArgs z) {

	}

	public void onUpdate(EventArgs z) {

	}

	@Override
	public void onReplace(EventArgs z) {

	}

	@Override
	public void onRefresh(EventArgs z) {
		// The new base point.
		baseTransform = (DoublePoint3) z.getAttribute(strings[18]);
		xField.setText("" + DurationFormatter.toDisplay(baseTransform.x + offsetTransform.x));
		yField.setText("" + DurationFormatter.toDisplay(baseTransform.y + offsetTransform.y));
		zField.setText("" + DurationFormatter.toDisplay(baseTransform.z + offsetTransform.z));

	}
	
	@SuppressWarnings("unchecked")
	public void handle(ActionContext event) {
		String[] s = KeyframeEditor.getStrings();
		ChangeType source = event.getSource();
		switch (source) {
		case SPECIFIC_DATA_MODIFIED:
			// Refresh the name combo from the current item's nodes.
			CacheEntry item = event.getHandler();
			String[] array = new String[0];
			List list = item != null && getCurrentItem() == item ? getCurrentItem().getItems() : null;
			itemsByName.clear();
			if (list != null) {
				array = new String[list.size()];
				int i = 0;
				while ((s != null && i == 0) || i < list.size()) {
					Element5 node = (Element5) list.get(i);
					array[i] = node.getName();
					itemsByName.put(node.getName(), node);
					i++;
				}
			}
			nameCombo.setModel(new DefaultComboBoxModel(array));
			break;
		default:
			break;
		}
	}
	

	private static final String[] strings;

	// Decodes the packed string table in two parts, each chunk prefixed by its length.
	static {
		String[] decoded = new String[84];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0007';
		int offset = -1;
		int seed = 63;
		boolean lastPart = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
				case 0:
					key = 24;
					break;
				case 1:
					key = 82;
					break;
				case 2:
					key = 91;
					break;
				case 3:
					key = 67;
					break;
				case 4:
					key = 115;
					break;
				case 5:
					key = 75;
					break;
				default:
					key = 98;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (seed ^ key));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			// The second part uses another seed.
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0015';
			offset = -1;
			seed = 38;
			lastPart = true;
		}
		strings = decoded;
	}
}
