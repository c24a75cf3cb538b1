/*
 * Edits one sequence folder in a settings dialog: a table lists its child items, a form holds the
 * name, an x/y/z position and a mode choice, and an Add button appends new items. The build
 * methods fill the widgets from the folder. The position field listeners keep the shared position
 * point current and send it to the registered SequenceListener objects. On confirm, applyFields
 * writes the form back into the folder's name, transform and sequence type, and the folder's
 * membership in the project's sequence list is updated. UI texts and layout constraints come from
 * the strings4 table, which the static initializer builds once per class load.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Point3f;
import net.miginfocom.swing.MigLayout;

public class SequenceEditorPanel extends SettingsFrame {
        JTable itemTable;
        private ObjectPropertiesPanel keyframeList = null;
        DefaultTableModel tableModel;
        Folder sequence;
		/**
		 * Items created with the Add button in this dialog; on confirm they replace the folder's
		 * children.
		 */
		private List<ChildItem> addedItems = new ArrayList<ChildItem>();
		private JTextField xDisplay = new JTextField();
		private JTextField yDisplay = new JTextField();
		private JTextField zDisplay = new JTextField();
		private JTextField zField = new JTextField();
		private JTextField yField = new JTextField();
		private JTextField xField = new JTextField();
		private JTextField nameField = new JTextField();
		/**
		 * Shared, mutable point that the x/y/z listeners update; the same instance is put into
		 * every change event.
		 */
		private Point32 position = new Point32();
		/**
		 * Holds only SequenceListener entries, kept apart from the listeners registered through
		 * addEventListener.
		 */
		private final EventListenerList listeners2 = new EventListenerList();
		/**
		 * Stays null until buildPositionFields runs; getSelectedModeButton needs it set.
		 */
		private ButtonGroup modeGroup = null;
		private JPanel namePanel;
		JPanel cameraPanel;
	public List<Folder> getSequences(){
		return settings.getSequences();
	}
		/**
		 * Walks the two mode buttons and returns the first selected one, or null when none is
		 * selected.
		 */
		public JRadioButton getSelectedModeButton() {
			for (Enumeration<AbstractButton> buttons = modeGroup.getElements(); buttons.hasMoreElements();) {
		        AbstractButton button = buttons.nextElement();
		        if (button.isSelected()) {
		           return (JRadioButton) button;
		        }
		    }
		    return null;
		}
		/**
		 * Compares by identity, so registering the same listener twice leaves one entry and one
		 * notification per event.
		 */
		public void addKeyframeListener(SequenceListener listener)
		{
			SequenceListener[] myColorListeners = listeners2.getListeners(SequenceListener.class);
			for (int i = 0; i < myColorListeners.length; i++)
				if (myColorListeners[i] == listener)
					return;

			listeners2.add(SequenceListener.class, listener);
		}
		public void removeKeyframeListener(SequenceListener listener)
		{
			listeners2.remove(SequenceListener.class, listener);
		}
		public SequenceListener[] getKeyframeListeners()
		{
			return listeners2.getListeners(SequenceListener.class);
		}
		/**
		 * A null folder means a new sequence is being created rather than an existing one edited.
		 */
		public SequenceEditorPanel(String string, MainWindow2 settings, Folder sequence) {
			super(string, settings, (byte) 6);
			this.sequence = sequence;
			if (this.sequence == null) {
			Matrix4  matrix = new Matrix4();
			matrix.setIdentity();
			// The new folder is named after the current count of sequences, so with 2 existing
			// sequences it is named "2", and "0" when the list is null.
			this.sequence = new Folder(this.settings.getRoot(), getSequences()!=null?getSequences().size() + "":"0", "", 0L, matrix);
			Matrix4 transform = new Matrix4();
			transform.setIdentity();
			this.sequence.setTransform(transform);
			}
			// Runs after the folder is set, because every build step reads its children, name,
			// transform or type.
			buildUi();
		}
		@Override
		protected void layoutMiddlePanel() {
			middlePanel = new ActionBar(this, (byte) 7);
			content.add(middlePanel, strings4[20]);
			// Called only after middlePanel has been added to content.
			onMiddlePanelReady();
		}
		@Override
		protected void onConfirm() {
			confirmButton.setName(strings4[69]);
			// Asks only when the folder has no existing children and nothing was added; answering
			// No returns early and leaves the dialog open.
			if (sequence.getChildren().size() == 0 && addedItems.size()==0) {
			if (JOptionPane.NO_OPTION == JOptionPane.showConfirmDialog(this, strings4[31], strings4[40], JOptionPane.YES_NO_OPTION)) {
				return;
			}
			}
			// Needs numeric x/y/z text; Float.parseFloat throws NumberFormatException otherwise,
			// and then nothing below runs.
			applyFields();
			sequence.setChildren(addedItems);
			// Three outcomes: an unlisted folder is added when the list is non-null, but is
			// removed again at once in edit mode; an already listed folder is removed.
			if (!settings.getSequences().contains(sequence)) {
				if (getSequences()!=null) {
					settings.addSequence(sequence);
					if (isEditMode()) {
						settings.removeSequence(sequence);
					}
				}
			}
			else {
				settings.removeSequence(sequence);
			}
			// Reached only after the fields were applied, so a failed parse keeps the dialog
			// visible.
			this.setVisible(false);
		}
		
		@Override
		protected void onCancel() {
			if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(this, strings4[43],
			 strings4[44], JOptionPane.YES_NO_OPTION))
			{
				this.setVisible(false);
			}
		}
		/**
		 * Writes the form into the folder in the order name, position, children, and then sequence
		 * type.
		 */
		private void applyFields() {
			sequence.setName(nameField.getText());
	        float x = Float.parseFloat(xField.getText());
	        float y = Float.parseFloat(yField.getText());
	        float z = Float.parseFloat(zField.getText());
	        // Passes true here; buildPositionFields passes false for the reverse conversion of the
	        // stored transform.
	        Point32 point32 = SelectionManager.getServices().getBounds().toPoint(x,y,z,true);
			Point3f pos = new Point3f(point32);
			Matrix4 transform = new Matrix4();
			transform.setIdentity();
			// The position goes into the translation column (m03, m13, m23) of an otherwise
			// identity matrix.
			transform.m03 = pos.x;
			transform.m13 = pos.y;
			transform.m23 = pos.z;
			sequence.setTransform(transform);
			// Each child must be a ChildItem or the cast throws ClassCastException; each child is
			// refreshed and then applied.
			for(ChildNode str: sequence.getChildren()) {
				ChildItem item = (ChildItem) str;
				item.refresh();
				item.apply();
			}
			// Needs buildPositionFields to have run first, since modeGroup is null before that.
			String mode = getSelectedModeButton().getText();
			// If this branch returns early, the folder keeps the type from strings4[26]. In edit
			// mode it does not return, so the strings4[34] type below overwrites it.
			if (mode==strings4[37]) {
				sequence.setSequenceType(SequenceType.valueOf(strings4[26]));
				if (isNotEditMode())
					return;
			}
			sequence.setSequenceType(SequenceType.valueOf(strings4[34]));
		}
		public void buildTablePanel(JPanel middlePanel, JPanel tablePanel) {
			middlePanel.add(tablePanel,strings4[12]);
			tablePanel.setLayout(new MigLayout("", strings4[64], strings4[8]));
			tablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null),
					strings4[7], TitledBorder.CENTER, TitledBorder.TOP, null, null));
			JScrollPane scrollPane = new JScrollPane();
			tablePanel.add(scrollPane, strings4[2]);
			String[] columnNames = {strings4[9], strings4[32],
					strings4[4], strings4[14], strings4[70], strings4[6], strings4[62], strings4[68]};
			tableModel = new OwnedTableModel(this, null, columnNames);
			// A failure on one row is printed and skipped, so the other rows still load.
			if (sequence.getChildren().size() > 0) {
				for(ChildNode str: sequence.getChildren()) {
					try {
						addTableRow((ChildItem) str);
					} catch (Throwable e1) {
						System.out.println(e1.toString());
					}
				}
			}
			itemTable = new PointTable(this, tableModel);
			scrollPane.setViewportView(itemTable);
			itemTable.addMouseListener(new ContextMenuListener(this));
		}
	
	public void buildFormPanel(JPanel rightPanel) {
		rightPanel.setLayout(new MigLayout("", strings4[64], strings4[8]));
		rightPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null),
				strings4[17], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		namePanel = new JPanel();
		namePanel.setLayout(new MigLayout("", strings4[64], strings4[8]));
		rightPanel.add(namePanel, strings4[15]);
		
		JCheckBox cameraMode = new JCheckBox(strings4[59]);
		rightPanel.add(cameraMode, strings4[38]);
		// The toggle listener receives rightPanel, and cameraPanel is created after it, with no
		// add call here.
		cameraMode.addActionListener(new ToggleListener2(this, rightPanel));
		
		cameraPanel = new CameraPanel(this);
		cameraPanel.setLayout(new MigLayout("", strings4[64], strings4[8]));
		
		
		buildNameField(namePanel);
		buildPositionFields(cameraPanel, true);
	}
	private void buildNameField(JPanel namePanel) {
		namePanel.add(new JLabel(strings4[1]), strings4[28]);
		nameField = new JTextField();
		nameField.setText(sequence.getName());
		namePanel.add(nameField, strings4[16]);
		nameField.setColumns(10);
	}
	private void buildPositionFields(JPanel cameraPane, boolean visible) {
		JLabel trsLabel = new JLabel(strings4[21]);
		trsLabel.setEnabled(visible);
		cameraPane.add(trsLabel, strings4[28]);
		Matrix4 transform = sequence.getTransform();
		Point32 xyz = new Point32();
			Bounds2 bounds = SelectionManager.getServices().getBounds();
			// With no transform the fields start at the default Point32.
			if (transform!=null)
			xyz = bounds.toPoint(transform.getM03(), transform.getM13(),  transform
			.getM23(),false);
	    // Copies the point so that field edits change position and not the xyz value from the
	    // bounds.
	    position = new Point32(xyz.x, xyz.y, xyz.z);
	    xField.setEnabled(visible);
	    cameraPane.add(xField, strings4[49]);
	    xField.setColumns(10);
	    xField.setText(""+ position.x);
	    // Fires on each text change, parses the field, mirrors a truncated value into xDisplay,
	    // and notifies all listeners.
	    ChangeListener  changeListener = event -> {
	        position.x = Float.parseFloat(xField.getText());
	        xDisplay.setText(""+ FormHelper.truncate3(position.x));
	        notifyAllChanged();
	    };
	    UiStyles.bindTextChange(xField, changeListener);
	    yField.setEnabled(visible);
	    cameraPane.add(yField, strings4[13]);
	    yField.setColumns(10);
	    yField.setText(""+ position.y);  
	    ChangeListener changeListener2 = event -> {
	        position.y = Float.parseFloat(yField.getText());
	        yDisplay.setText(""+ FormHelper.truncate3(position.y));
	        notifyAllChanged();
	    };
	    UiStyles.bindTextChange(yField, changeListener2);
	    
	    zField.setEnabled(visible);
	    cameraPane.add(zField, strings4[27]);
	    zField.setColumns(10);
	    zField.setText(""+ position.z);
	    ChangeListener changeListener3 = event -> {
	        position.z = Float.parseFloat(zField.getText());
	        zDisplay.setText(""+ FormHelper.truncate3(position.z));
	        notifyAllChanged();
	    };
	    UiStyles.bindTextChange(zField, changeListener3);
	    {
			JLabel lblTypeSquence = new JLabel(strings4[51]);
			lblTypeSquence.setEnabled(visible);
			cameraPane.add(lblTypeSquence, strings4[57]);
	    	{
				{
					JRadioButton separateMode = new JRadioButton(strings4[22]);
					JRadioButton cameraMode = new JRadioButton(strings4[61]);
					// Both buttons may be selected at this point. ButtonGroup.add keeps the first
					// selected button added (separateMode) and clears any later one, so in edit
					// mode a camera sequence shows as separate.
					if (sequence.getSequenceType() == SequenceType.Sequenceur_Camera) {
					cameraMode.setSelected(true);
					if (isEditMode())
						separateMode.setSelected(true);
					}else {
						separateMode.setSelected(true);
					}
					modeGroup = new ButtonGroup();
					modeGroup.add(separateMode);
					modeGroup.add(cameraMode);
					separateMode.setEnabled(visible);
					cameraMode.setEnabled(visible);
					cameraPane.add(separateMode, strings4[39]);
					cameraPane.add(cameraMode, strings4[45]);
				}
			}
		}
	}
	public void buildListPanel(JPanel rightPanel, JPanel keyframePane)
	{
		JPanel listPanel = new JPanel();
		listPanel.setLayout(new MigLayout("", strings4[42], strings4[46]));
		rightPanel.add(listPanel, strings4[29]);
		// keyframeList gets three registrations: as a sequence listener, as an event listener and
		// with options.
		keyframeList = new ObjectPropertiesPanel(this, new ChildItem(this.sequence));
		addKeyframeListener(keyframeList);
		addEventListener(keyframeList);
		options.register(keyframeList);
		listPanel.add(keyframeList, strings4[65]);
		buildAddButton(listPanel);
	}
	private void buildAddButton(JPanel listPanel) {
		JButton addButton = new JButton(strings4[50]);
		addButton.addActionListener((ActionEvent e) ->
		{
			// The item's fields come from keyframeList. Its number is the row count plus one, so
			// with 3 rows it becomes "4". It joins the folder only on confirm.
			ChildItem item = new ChildItem(sequence);
			keyframeList.applyTarget(item);
			item.setNumber("" + (tableModel.getRowCount() + 1));
			addTableRow(item);
			addedItems.add(item);
			});
		listPanel.add(addButton, strings4[57]);
	}
	private void addTableRow(ChildItem item) {
		String name = item.getName();
		String libelle = item.getLabel();
		String name2 = item.getSource().getTypeName();
		String name3 =  item.getObject().getKey();
		// A null object gives an empty duration, and a null comment gives an empty cell.
		String duration = item.getObject() != null? FormHelper.formatDuration(item.getObject().getDuration()):"";
		String note = item.getNote();
		String status = item.getStatus();
		String comment = item.getComment()!=null? item.getComment():"";
		Object[] data = 
				{name, libelle, name2, name3, duration, note, status, comment};
		tableModel.addRow(data);
	}
		
			/**
			 * Static, so the mode is shared by every panel instance; the static initializer resets
			 * it to false.
			 */
			private static boolean editMode = false;
			private static final String[] strings4;
			
			@Override
			public String buildDescription()
			{
				String description = strings4[24];
				String helpText = strings4[47] + strings4[3];
				
				// When present, the description is placed between the entries 52 and 54.
				if (description != null)
					helpText += strings4[52] + description + strings4[54];
				
		        helpText += strings4[18];
				helpText += strings4[30];
				helpText += strings4[10];
				helpText += strings4[33];
				helpText += strings4[60];
				helpText += strings4[19];
				helpText += strings4[66];
				helpText += strings4[36];
				helpText += strings4[23];
				helpText += strings4[63];
				helpText += strings4[5];
				helpText += strings4[36];
				helpText += strings4[25];
				helpText += strings4[56];
				helpText += strings4[0];
				helpText += strings4[36];
				helpText += strings4[11];
				helpText += strings4[58];
				helpText += strings4[36];
				helpText += strings4[35];
				helpText += strings4[48];
				helpText += strings4[36];
				helpText += strings4[67];
				helpText += strings4[53];
				
				// Logs an empty line only in edit mode; the returned text is the same either way.
				if (isEditMode())
					Settings4.log("");
				
				return helpText;
			}
			private void notifyAllChanged() {
				EditEvent e = new EditEvent();
				// Sends the shared position under key strings4[55]; each listener sees the same
				// mutable object.
				e.put(strings4[55], position);
				
				for (SequenceListener listener : getKeyframeListeners())
					listener.sequenceChanged(e);
			}
			private void notifyKeyframeChanged()
			{
				// Sends only when at least one listener from addEventListener exists, yet it
				// delivers to the SequenceListener set, with key strings4[41].
				if (getEventListeners() != null && getEventListeners().length > 0)
				{	
					EditEvent e = new EditEvent();
					e.put(strings4[41], position);
					
					for (SequenceListener listener : getKeyframeListeners())
						listener.sequenceChanged(e);
				}
			}
			static {
				// Unpacks the encoded string table.
				String[] decoded = new String[71];
				// count is the next free slot in the 71-entry table.
				int count = 0;
				String packed = "";
				int packedLength = packed.length();
				setEditMode(false);
				char chunkLength = ']';
				int offset = -1;
				int key = 63;
				boolean lastPart = false;
				while (true) {
					// offset starts at -1, so the first chunk begins at 0 and is chunkLength
					// characters long. Afterwards offset points at the character that gives the
					// next length, and ++offset moves past it.
					String chunk = packed.substring(++offset, offset + chunkLength);
					char[] chars = chunk.toCharArray();
					int index = 0;
					do {
						int mask;
						// The mask repeats every 7 characters; each character is XORed with key ^
						// mask.
						switch (index % 7) {
							case 0:
								mask = 75;
								break;
							case 1:
								mask = 84;
								break;
							case 2:
								mask = 28;
								break;
							case 3:
								mask = 104;
								break;
							case 4:
								mask = 17;
								break;
							case 5:
								mask = 88;
								break;
							default:
								mask = 24;
								break;
						}
						chars[index] = (char) (chars[index] ^ (key ^ mask));
						index++;
					} while (index < chars.length);
					// Entries are interned, so equal texts share one String instance.
					decoded[count++] = new String(chars).intern();
					// When no packed data is left, one more part is read with its own key and
					// first length; lastPart makes the loop stop after that part.
					if ((offset += chunkLength) < packedLength) {
						chunkLength = packed.charAt(offset);
						continue;
					}
					if (lastPart)
						break;
					packed = "";
					packedLength = packed.length();
					chunkLength = '\u0011';
					offset = -1;
					key = 6;
					lastPart = true;
				}
				strings4 = decoded;
	        	}
	/**
	 * Static accessor that returns the panel's settings object.
	 */
	static Project getController(SequenceEditorPanel sequenceEditorPanel) {
			return sequenceEditorPanel.settings;
	}
	public static void setEditMode(boolean editMode) {
		SequenceEditorPanel.editMode = editMode;
	}
	public static boolean isEditMode() {
		{
			return editMode;
		}
	}
	/**
	 * True whenever editMode is false.
	 */
	public static boolean isNotEditMode() {
			return editMode!=true;
	}
}
