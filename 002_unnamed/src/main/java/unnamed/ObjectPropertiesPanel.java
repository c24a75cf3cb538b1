/*
 * Provides a Swing panel that edits one child item of a folder. The item gets a source object, an
 * attachment, a duration with a unit, a column name, a label and a position, and applyTarget
 * writes all of them back. The constructor pulls the renderer, project and options from the
 * settings frame and computes a base offset from the folder's translation. It then builds the
 * toolbar rows and the main rows, and only after that fills them from the target. Position text
 * listeners and onOffsetChanged share currentVector, deltaVector and baseOffset, so the delta
 * labels follow each edit. Event callbacks reload the object and attachment combos from the
 * project, or refresh the position fields when the selected object changes.
 */
package unnamed;

import annotations.NonNull;

import geometry.FloatVector3;
import geometry.Matrix3b;
import geometry.Matrix4;
import geometry.Point32;
import geometry.Transform;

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

public class ObjectPropertiesPanel extends JPanel implements ChangeObserver, SequenceListener, HostListener {

	@SuppressWarnings("unused")
	protected SettingsFrame context = null;
	protected MainWindow2 renderer;
	protected Project library = null;
	protected AppContext3 settings = null;
	protected Folder sceneNode;
	protected ChildItem target;
	/**
	 * Created only when the target has entries. The same condition guards buildGroupCheck, whose
	 * button shows this dialog, and applyTarget reads its entries.
	 */
	private MoveItemFrame transformDialog = null;
	/**
	 * Maps each column name shown in nameCombo to its ColumnDef. It is cleared and refilled
	 * wherever nameCombo gets a new list, and applyTarget resolves the chosen name through it.
	 */
	private HashMap<String, ColumnDef> itemsByName = new HashMap<String, ColumnDef>();
	private JTextField xField;
	private JTextField yField;
	private JTextField zField;
	/**
	 * The attachment passed to item.update and to the filter frame. The group combo listener sets
	 * it, and refreshFields sets it when the target has an attachment.
	 */
	private Attachment currentItem = null;

	/**
	 * The launcher runs on the event dispatch thread, as Swing requires for building components.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new PanelLauncher());
	}
	private JComboBox objectCombo;
	private JComboBox groupCombo;
	JComboBox nameCombo = null;
	private JComboBox unitCombo;
	private JTextField labelField;
	private JTextField valueField;
	/**
	 * Origin the delta labels measure from. The constructor sets it from the folder translation,
	 * and onOffsetChanged replaces it.
	 */
	private Point32 baseOffset = new Point32();
	private JLabel zLabel;
	private JLabel yLabel;
	private JLabel xLabel;
	private JPanel toolbar;
	public ChildItem getTarget() {
	return target;
}
/**
 * Position shown in the x, y and z fields, in the point space of the selection bounds. The
 * reposition button builds its translation from this value.
 */
private Point32 currentVector = new Point32();
	/**
	 * Field edits keep this at currentVector minus baseOffset. refreshFields instead loads it from
	 * the translation of the object transform.
	 */
	private Point32 deltaVector = new Point32();

	/**
	 * The target's own document takes priority. Only a target without one falls back to the object
	 * combo, and no target at all gives null.
	 */
	private Document2 getSelectedObject() {
		if(target == null) {
			return null;
		}
		
		if(target.getDocument() != null) {
			return target.getDocument();
		}
		
		return findSelectedObject();
	}
	/**
	 * Looks the combo's selected name up in the project and ignores the target's document. An
	 * empty combo passes a null name to findDocument.
	 */
	private Document2 findSelectedObject() {
		String objName = (String)objectCombo.getSelectedItem();
		Document2 item = this.library.findDocument(objName);
		return item;
	}

	JPanel mainPanel;
	/**
	 * When the context is null, or any of target, renderer or library is missing, the constructor
	 * returns before building any components.
	 */
	public ObjectPropertiesPanel(SettingsFrame context, @NonNull ChildItem item) {
		this.context = context;
		if(this.context == null) {
			return;
		}
		
		this.renderer = context.getSession();
		this.library = context.getSettings();
		this.settings = context.getOptions();
		
		this.target = item;
		this.sceneNode = target.getFolder();
		
		if(this.target != null && renderer != null && library != null)
			{;}
			else
				return;
		
		setBounds(100, 100, 450, 300);
		setLayout(new MigLayout("", 
				strings[54], 
				strings[32]));
		
		setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.WHITE, null), strings[3], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		
		// The move dialog is only needed for targets that already have entries, matching the check
		// in buildGroupCheck.
		boolean hasEntryList = !target.getEntries().isEmpty();
		if(hasEntryList) {
			transformDialog = new MoveItemFrame(strings[33], library, target);
		}
		
		// Uses the translation column (m03, m13, m23) of the folder's local transform. Without a
		// local transform, baseOffset keeps the Point32 it was declared with.
		Matrix4 localTransform = sceneNode.getLocalTransform();
		Bounds2 bbox = SelectionManager.getInstance().getBounds();
				
		if(localTransform != null) {
			baseOffset = bbox.toPoint(
					localTransform.m03, 
					localTransform.m13, 
					localTransform.m23,
					true);
		}
	
		// Must run before refreshFields, which writes into the combos, fields and labels that the
		// build methods create.
		buildPanels();
		refreshFields();
	}
	
	
	
	/**
	 * Copies the target's state into the widgets. The duration is shown in the unit
	 * FormHelper.largestUnit picks, divided by how many base units one such unit holds. For
	 * example, 1500 with a unit worth 1000 shows 1.5.
	 */
	private void refreshFields() {
		if(target != null) {
			if(target.getDocument() != null) {
				objectCombo.setSelectedItem(target.getDocument().getName());
			}
			
			if(target.getAttachment() != null) {
				groupCombo.setSelectedItem(target.getAttachment().getName());
			}
			
			Attachment attachment = target.getAttachment();
			if(attachment != null) currentItem = attachment;
				
			long itemTime = target.getDuration();
			Currency prevUnit = FormHelper.largestUnit(itemTime);
			double duration = (double)itemTime / Currency.convert(1, prevUnit);
			
			valueField.setText("" + duration);
			unitCombo.setSelectedItem(prevUnit);
			
			Matrix4 localTransform = target.getLocalTransform();
			Matrix4 objectTransform = target.getObjectTransform();
			
			Bounds2 bbox = SelectionManager.getInstance().getBounds();
			if(localTransform != null) {
				currentVector = bbox.toPoint(
						localTransform.getM03(), 
						localTransform.getM13(), 
						localTransform.getM23(),
						true);				
			}
			
			// This local variable shadows the field and starts as a fresh point, so a target
			// without an object transform leaves the field at that point once it is assigned
			// below.
			Point32 deltaVector = new Point32();
			
			if(objectTransform != null) {
				deltaVector = bbox.toPoint(
						objectTransform.getM03(), 
						objectTransform.getM13(), 
						objectTransform.getM23(),
						true);				
			}
			this.deltaVector = deltaVector;
			// The fields stay blank without a local transform, though currentVector keeps whatever
			// value it held before.
			xField.setText(localTransform == null ? "" : "" +
					FormHelper.truncate3(currentVector.x));
			yField.setText(localTransform == null ? "" : "" +
					FormHelper.truncate3(currentVector.y));			
			zField.setText(localTransform == null ? "" : "" +
					FormHelper.truncate3(currentVector.z));
			
			// The extra prefix is added only for zero or positive deltas. Negative values already
			// carry their minus sign from the number.
			xLabel.setText(strings[67] + 
					(this.deltaVector.x >= 0.0 ? strings[14] : "") +
					(FormHelper.truncate3(this.deltaVector.x)) + "");
				
			yLabel.setText(strings[77] + 
					(this.deltaVector.y >= 0.0 ? strings[14] : "") +
					(FormHelper.truncate3(this.deltaVector.y)) + "");
			
				zLabel.setText(strings[29] + 
						(this.deltaVector.z >= 0.0 ? strings[14] : "") +
						(FormHelper.truncate3(this.deltaVector.z)) + "");
				
				// The column is selected only when the target has one, so nameCombo otherwise
				// keeps its first entry or stays empty.
				if(target.hasColumn()) {
					nameCombo.setSelectedItem(target.getColumnName());
				}
		}
		
	}
	
	/**
	 * The toolbar rows are built first, and buildRows then fills mainPanel. Passing true enables
	 * every row.
	 */
	protected void buildPanels()
	{
		toolbar = new JPanel();
		toolbar.setLayout(new MigLayout("", 
				strings[58], 
				strings[59]));
		this.add(toolbar, strings[39]);
		
		autoCheck = new JCheckBox(strings[50]);
		this.add(autoCheck, strings[8]);
		autoCheck.addActionListener(new AutoCheckListener(this));
		
		mainPanel = new PropertiesMainPanel(this);
		mainPanel.setLayout(new MigLayout("", 
				strings[58], 
				strings[28]));

		// The object combo listener added here reads nameCombo and the x, y and z fields, which
		// are only built in buildRows. It is safe only because the listener runs later.
		buildTransformRows();
		buildRows(true);
		validate();
		repaint(50L);

	}
	
	/**
	 * The label field starts with the target's label. The object combo listener later overwrites
	 * it with the selected object's name.
	 */
	private void buildNameRow() {
		JLabel label5 = new JLabel();
		label5.setText(strings[6]);
		toolbar.add(label5, strings[5]);

		labelField = new JTextField();
		labelField.setText(target != null ? target.getLabel() : "");
		labelField.setColumns(10);
		toolbar.add(labelField, strings[83]);
		
	}
	
	private void buildTransformRows() {
		buildNameRow();
		buildObjectRow();
		
		buildGroupRow();
	}
	
	/**
	 * This order creates valueField, unitCombo, the position fields and labels, and nameCombo.
	 * refreshFields and applyTarget use all of them.
	 */
	private void buildRows(boolean enabled) {
		buildPositionRow(enabled);
		buildGroupCheck(enabled);
		buildOffsetRow(enabled);
		buildButtonRow(enabled);
	}
	
	private void buildButtonRow(boolean enabled) {
		
		// Opens the entry editor for a BaseSolid or a Document3. When isNotEditMode is true, the
		// early return keeps an object that is both types from reaching the second showEditor
		// call.
		Consumer<DataSource2> func = (byFunc) -> {

        	boolean editMode = SequenceEditorPanel.isNotEditMode();
        	if(byFunc instanceof  BaseSolid) {
        		EntryEditorDialog.showEditor(byFunc);
        		if(editMode) return;
        	}
        	
        	if(byFunc instanceof  Document3) {
        		EntryEditorDialog.showEditor(byFunc);
        	}

        };

		JLabel label = new JLabel(strings[60]);
		label.setEnabled(enabled);
		mainPanel.add(label, strings[31]);
		
		buildNameCombo(enabled);
		
		JButton dirButton = new JButton(strings[78]);
		dirButton.setEnabled(true);
		// Uses the combo selection, not the target's document, and acts only on a DataSource2.
		dirButton.addActionListener(e -> {
			if(findSelectedObject() instanceof DataSource2 ds) {
				func.accept(ds);
			}
		});
		// This overrides the earlier setEnabled(true), so the button's final state follows the
		// enabled flag.
		dirButton.setEnabled(enabled);
		mainPanel.add(dirButton, strings[9]);
	}

	private void buildPositionRow(boolean enabled) {
		JLabel label9 = new JLabel(strings[69]);
		label9.setEnabled(enabled);
		mainPanel.add(label9, strings[11]);

		valueField = new JTextField();
		valueField.setEnabled(enabled);
		mainPanel.add(valueField, strings[49]);
		valueField.setColumns(10);
		valueField.setText("");

		
		// The combo holds every Currency constant, and applyTarget casts the selected item back to
		// Currency.
		unitCombo = new JComboBox(Currency.values());
		unitCombo.setEnabled(enabled);
		mainPanel.add(unitCombo, strings[65]);
		
	}
	
	private void buildGroupRow() {
		JLabel label5 = new JLabel(strings[73]);
		toolbar.add(label5, strings[1]);
		buildGroupCombo();
				
		// The frame receives the attachment current at click time, not the one current when the
		// row was built.
		JButton filterButton = new JButton(strings[4]);
		filterButton.addActionListener((e) -> {			
			new EntryListFrame(library, currentItem).setVisible(true);	
		});
		toolbar.add(filterButton, strings[19]);
	}
	
	private JCheckBox enableCheck = null;
	/**
	 * Targets with no entries skip this row. enableCheck then stays null, and applyTarget passes a
	 * null entry list.
	 */
	private void buildGroupCheck(boolean enabled) {
		
		if(target.getEntries().size() == 0) return;
		
		enableCheck = new JCheckBox(strings[38]);
		JButton dirButton = new JButton(strings[20]);
		dirButton.setEnabled(false);	
		if(!target.getEntries().isEmpty()) {
			dirButton.setEnabled(true);
			enableCheck.setSelected(true);
		}
		
		// The move dialog button is usable only while the box is checked.
		enableCheck.addActionListener(e -> dirButton.setEnabled(((JCheckBox)e.getSource()).isSelected())  );
		enableCheck.setEnabled(enabled);
		mainPanel.add(enableCheck, strings[52]);
		dirButton.addActionListener(event -> {
			transformDialog.setVisible(true);
			transformDialog.pack();
		});
		mainPanel.add(dirButton, strings[15]);
		
		
	}
	
	/**
	 * The reposition button keeps the selected object's rotation and scale and replaces only its
	 * translation with the position typed into the fields.
	 */
	@Deprecated
	private void buildOffsetRow(boolean enabled) {
		JLabel label7 = new JLabel(strings[10]);
		label7.setEnabled(enabled);
		mainPanel.add(label7, strings[42]);

		buildVectorFields(enabled);
		
		JButton repositionButton = new JButton(strings[61]);
		repositionButton.setEnabled(enabled);
		repositionButton.addActionListener(event -> {
			SelectionManager.getInstance().getBounds();

			// rebuild the transform matrix from the entered position
			Matrix4 newtrc = AngleConverter.newMatrix();
			newtrc.setTranslation(new org.jogamp.vecmath.Vector3d(CoordinateConverter.convert(currentVector)));

			Document2 obj1 = getSelectedObject();
			if(!(obj1 == null)) {
				
				
				// The store is captured inside the resolveTransform call, so setTransform receives
				// the same store that supplied the source transform.
				SettingsStore settings = null;
				Matrix4 sourceTransform = ChildItem.resolveTransform(settings = obj1.getSettingsStore(), obj1);
				
				// Copying the rotation and scale part of the resolved transform stops the rebuild
				// from resetting the object's orientation or size.
				Matrix3b rotateTransform = new Matrix3b();
				sourceTransform.getRotationScale(rotateTransform);
				newtrc.setRotation(rotateTransform);
				
				Log.logger.error(strings[55]);
				obj1.setTransform(new Transform(newtrc), settings, true, true);
				MainWindow2.dispatchEvent(obj1);
			}
		});
		mainPanel.add(repositionButton, strings[36]);
		
	}
	/**
	 * The realign button resets the selected object to an identity transform through its settings
	 * store, then dispatches the change.
	 */
	private void buildObjectRow() {
		JLabel label4 = new JLabel(strings[24]);
		toolbar.add(label4, strings[72]);		

			buildObjectCombo();

		
		JButton realignButton = new JButton(strings[43]);
		realignButton.addActionListener(event -> {
			Document2 obj1 = getSelectedObject();
			if(!(obj1 == null)) {
				SettingsStore settings = library.findSettings(obj1.getSettingsKey());
				Transform newtrc = new Transform();
				newtrc.setIdentity();
				obj1.applyTransform(newtrc, settings, true, true, true);
				MainWindow2.dispatchEvent(obj1);
			}
		});
		toolbar.add(realignButton, strings[26]);
		
	}

	public void applyChanges(){
		
		applyTarget(target);
		
	}
	
	/**
	 * Double.parseDouble throws on text that is not a number, and that happens before the item is
	 * touched. The long cast drops any fraction, so a converted 1234.9 becomes 1234.
	 */
	public void applyTarget(ChildItem item){
		
		Double value = Double.parseDouble(valueField.getText());
		Currency unit = (Currency) unitCombo.getSelectedItem();
		
		long nanoSeconds = (long)Currency.convert(value, unit);
		
		SelectionManager.getInstance().getBounds();
		String valueStr = (String)nameCombo.getSelectedItem();
		// This is null when the chosen name has no entry, for example when nameCombo is empty.
		ColumnDef curColumnDef = itemsByName.get(valueStr);
		if(!(item == null)) {
			Document2 obj1 = getSelectedObject();
			
			// The list is null unless the group checkbox exists and is checked. Otherwise it is
			// the move dialog's entries.
			ArrayList entryList = enableCheck == null || !enableCheck.isSelected() ? null : transformDialog.getEntries();
			SettingsStore settings = obj1 == null ? null : library.findSettings(obj1.getSettingsKey());
			Transform transform = AngleConverter.newTransform();
			item.update(nanoSeconds, labelField.getText(), currentItem, obj1, settings, transform, entryList);
			item.setColumn(curColumnDef);
		}
		
		// The folder is refreshed after the update so the project reflects the changed item.
		if(!(item == null))
		library.refreshFolder(item.getFolder());
		
	}
	/**
	 * The combo is filled with the selected object's column names only when isNotEditMode is true
	 * and there are names. Otherwise it is added empty, though itemsByName is still filled from
	 * the columns.
	 */
	private void buildNameCombo(boolean enabled) { 
		
		boolean isEditMode = SequenceEditorPanel.isNotEditMode();

		List<ColumnDef> items2 = getSelectedObject() != null ? getSelectedObject().getColumns() : null;
		String[] itemArray2 = items2 == null ? null : new String[items2.size()];
		if (items2 != null) {
			// without the flag the first entry is read before the size is checked
			for (int i = 0; (i == 0 && !isEditMode) || i < items2.size(); i++) {
				
				ColumnDef m = items2.get(i);
				
				String nameStr = m.getName();
	
				itemArray2[i] = nameStr;
				itemsByName.put(nameStr, m);
			}
		}

		if (itemArray2 != null && itemArray2.length > 0) {
			nameCombo = new JComboBox(itemArray2);
			if (isEditMode) {
				nameCombo.setEnabled(enabled);
				mainPanel.add(nameCombo, strings[21]);
				return;
			}
		}

		nameCombo = new JComboBox();
		nameCombo.setEnabled(enabled);
		mainPanel.add(nameCombo, strings[21]);

	}
	
	/**
	 * Each axis follows the same pattern: a text field, a change listener, and a delta label.
	 * Every listener parses its field as a float, which throws on non-numeric text, and sets delta
	 * to field minus base. For example, x 5 with base x 2 gives delta 3.
	 */
	private void buildVectorFields(boolean enabled) {
		xField = new JTextField();
		xField.setEnabled(enabled);
		mainPanel.add(xField, strings[17]);
		xField.setColumns(10);
		xField.setText(getSelectedObject() == null ? "" : 
			"" + FormHelper.truncate3(currentVector.x));
		// The lambda reads xLabel when it fires, not when it is created, so the label assigned
		// below is in place for later edits.
		ChangeListener changeListener = event -> {		
			currentVector.x = Float.parseFloat(xField.getText());
			deltaVector.x = currentVector.x - baseOffset.x;
			xLabel.setText(strings[37] +
					(this.deltaVector.x >= 0.0 ? strings[14] : "") +
					(FormHelper.truncate3(this.deltaVector.x)) + "");
		};
		
		UiStyles.bindTextChange(xField, changeListener);
		
		xLabel = new JLabel(strings[66] + 
				(this.deltaVector.x >= 0.0 ? strings[14] : "") +
				(FormHelper.truncate3(this.deltaVector.x)) + "");
		xLabel.setEnabled(enabled);
		mainPanel.add(xLabel, strings[30]);
			
		yField = new JTextField();
		yField.setEnabled(enabled);
		mainPanel.add(yField, strings[51]);
		yField.setColumns(10);
		yField.setText(getSelectedObject() == null ? "" : 
			"" + FormHelper.truncate3(currentVector.y));
		ChangeListener changeListener2 = event -> {
			currentVector.y = Float.parseFloat(yField.getText());
			deltaVector.y = currentVector.y - baseOffset.y;
			yLabel.setText(strings[46] +
					(this.deltaVector.y >= 0.0 ? strings[14] : "") +
					(FormHelper.truncate3(this.deltaVector.y)) + "");
		};
		
		UiStyles.bindTextChange(yField, changeListener2);
		
		yLabel = new JLabel(strings[2] + 
				(this.deltaVector.y >= 0.0 ? strings[14] : "") +
				(FormHelper.truncate3(this.deltaVector.y)) + "");
		yLabel.setEnabled(enabled);
		mainPanel.add(yLabel, strings[47]);
				
		zField = new JTextField();
		zField.setEnabled(enabled);
		mainPanel.add(zField, strings[76]);
		zField.setColumns(10);
		zField.setText(getSelectedObject() == null ? "" : 
			"" + FormHelper.truncate3(currentVector.z));			
		ChangeListener changeListener5 = event -> {
			currentVector.z = Float.parseFloat(zField.getText());
			deltaVector.z = currentVector.z - baseOffset.z;
			zLabel.setText(strings[71] +
					(this.deltaVector.z >= 0.0 ? strings[27] : "") +
					(FormHelper.truncate3(this.deltaVector.z)) + "");
		};
		
		UiStyles.bindTextChange(zField, changeListener5);
		
		zLabel = new JLabel(strings[79] + 
				(this.deltaVector.z >= 0.0 ? strings[14] : "") +
				(FormHelper.truncate3(this.deltaVector.z)) + "");
		zLabel.setEnabled(enabled);
		mainPanel.add(zLabel, strings[16]);
	}
	
	private JCheckBox autoCheck;
	/**
	 * Lists the project's attachments and fills the combo only when isNotEditMode is true.
	 * currentItem starts from the initial selection, which is null on an empty combo, and the
	 * listener keeps it in step with later choices.
	 */
	private void buildGroupCombo() {

		Boolean isEditMode = SequenceEditorPanel.isNotEditMode();

		List<Attachment> items = library.getAttachments();
		String[] itemArray = items == null ? null : new String[items.size()];
		if (items != null) {
			// without the flag the first entry is read before the size is checked
			for (int i = 0; (i == 0 && !isEditMode) || i < items.size(); i++) {
				Attachment m = items.get(i);
				itemArray[i] = m.getName();
			}
		}

		if (itemArray != null && itemArray.length > 0 && isEditMode) {
			groupCombo = new JComboBox(itemArray);
		} else {
			groupCombo = new JComboBox();
		}
		
		
		String groupName = (String)groupCombo.getSelectedItem();
		this.currentItem = library.findAttachment(groupName);
		
		
		groupCombo.addActionListener(event -> {
			String itemStr = (String) groupCombo.getSelectedItem();
			this.currentItem = library.findAttachment(itemStr);
		});
		toolbar.add(groupCombo, strings[63]);

	}
	
	/**
	 * Lists the project's objects. The listener then reloads the panel for the chosen object: the
	 * label becomes its name, the position fields come from its base transform, and nameCombo and
	 * itemsByName are rebuilt from its columns.
	 */
	private void buildObjectCombo() {

		Boolean isEditMode = SequenceEditorPanel.isNotEditMode();

		List<Document2> objects = library.getObjects();
		String[] objectArray = objects == null ? null : new String[objects.size()];
		if (objects != null) {
			// without the flag the first entry is read before the size is checked
			for (int i = 0; (i == 0 && !isEditMode) || i < objects.size(); i++) {
				Document2 m = objects.get(i);
				String nameStr = m.getName();
				objectArray[i] = nameStr;			
			}
		}

		if (objectArray != null && objectArray.length > 0 && isEditMode) {
			objectCombo = new JComboBox(objectArray);
		} else {
			objectCombo = new JComboBox();
		}
		
		
		toolbar.add(objectCombo, strings[62]);
		
		objectCombo.addActionListener(event -> {
			
			Boolean isEditMode2 = SequenceEditorPanel.isEditMode();
			
			Document2 selectedObject = findSelectedObject();
			labelField.setText(selectedObject != null ? 
					selectedObject.getName() : "");
			
			Matrix4 localTransform0 = selectedObject != null ?
					selectedObject.getBaseTransform() : null;
			
			// Without a base transform, currentVector keeps its previous value, but the fields
			// below still go blank when no object is selected.
			Matrix4 localTransform = localTransform0;
			
			Bounds2 bbox = SelectionManager.getInstance().getBounds();
			if(!(localTransform == null)) {
				currentVector = bbox.toPoint(
						localTransform.getM03(), 
						localTransform.getM13(), 
						localTransform.getM23(),
						true);
			}
			
			xField.setText(selectedObject == null ? "" :
				"" + FormHelper.truncate3(currentVector.x));
			yField.setText(selectedObject == null ? "" :
				"" + FormHelper.truncate3(currentVector.y));
			zField.setText(selectedObject == null ? "" :
				"" + FormHelper.truncate3(currentVector.z));
		
			List<ColumnDef> items2 = selectedObject != null ? selectedObject.getColumns() : null;
			// With no object, an empty array replaces the column list so nameCombo is emptied
			// rather than left stale.
			String[] itemArray2 = items2 == null ? new String[0] : new String[items2.size()];
			
			itemsByName.clear();
			if (items2 != null) {
				// with the flag the first entry is read before the size is checked
				for (int i = 0; (i == 0 && isEditMode2) || i < items2.size(); i++) {
					
					ColumnDef m = items2.get(i);
					
					String nameStr = m.getName();
					
					itemArray2[i] = nameStr;
					itemsByName.put(nameStr, m);
					
				}
			}
			nameCombo.setModel(new DefaultComboBoxModel(itemArray2));												
		});
	}
	
	/**
	 * Builds its text only from the string table and reads no panel state. The object name part is
	 * included only when that entry is non-null.
	 */
	public String describe() {
		String objectName = strings[22];
		String result = strings[75] + strings[57];
		if(objectName != null) {
			result += strings[81] + objectName + strings[0];
		}
		
		result += strings[74];
		result += strings[25];
		result += strings[70];
		result += strings[34];
		result += strings[13];
		result += strings[44];
		result += strings[45];
		result += strings[48];
		result += strings[56];
		result += strings[7];
		result += strings[82];
		result += strings[48];
		result += strings[35];
		result += strings[23];
		result += strings[12];
		result += strings[48];
		result += strings[68];
		result += strings[40];
		result += strings[48];
		result += strings[53];
		result += strings[80];
		
		return result;
	}
	
	/**
	 * Resets every project object to an identity transform using its own settings store. Unlike
	 * the realign button, it dispatches no event.
	 */
	public void applyTransforms() {
				
		Boolean isEditMode = SequenceEditorPanel.isNotEditMode();
		
		List<Document2> objects = library.getObjects();
		// without the flag the first entry is read before the size is checked
		for (int i = 0; (i == 0 && !isEditMode) || i < objects.size(); i++) {
			Document2 m = objects.get(i);
			SettingsStore settings = library.findSettings(m.getSettingsKey());
			Transform newtrc = new Transform();
			newtrc.setIdentity();
			m.applyTransform(newtrc, settings, true, true, true);					
		}
		
	}
	
	/**
	 * Replaces the model with the project's current objects and then reselects the previously
	 * chosen name.
	 */
	private void reloadObjectCombo() {
		
		List<Document2> items = library.getObjects();
		String[] itemArray = null;
		Boolean isEditMode = SequenceEditorPanel.isEditMode();
		if (items != null) {
			itemArray = new String[items.size()];
			// with the flag the first entry is read before the size is checked
			for (int i = 0; (i == 0 && isEditMode) || i < items.size(); i++) {
				Document2 m = items.get(i);
				String nameStr = m.getName();
				itemArray[i] = nameStr;
			}
		}
		
		String itemStr = (String) objectCombo.getSelectedItem();
		objectCombo.setModel(new DefaultComboBoxModel(itemArray));
		objectCombo.setSelectedItem(itemStr);
		
	}
	
	/**
	 * Works like reloadObjectCombo, but for attachments. Selecting by name keeps the user's choice
	 * across the rebuild.
	 */
	private void reloadGroupCombo() {
	
		List<Attachment> items = library.getAttachments();
		String[] itemArray = null;
		Boolean isEditMode = SequenceEditorPanel.isEditMode();
		if (items != null) {
			itemArray = new String[items.size()];
			// with the flag the first entry is read before the size is checked
			for (int i = 0; (i == 0 && isEditMode) || i < items.size(); i++) {
				Attachment m = items.get(i);
				String nameStr = m.getName();
				itemArray[i] = nameStr;
			}
		}
		
		String itemStr = (String) groupCombo.getSelectedItem();
		groupCombo.setModel(new DefaultComboBoxModel(itemArray));
		groupCombo.setSelectedItem(itemStr);
		
	}
	
	
	/**
	 * Refreshes the position fields from the object's matrix translation, only when the event's
	 * object is the one this panel shows.
	 */
	@Override
	public void a(EventContext ctx) {
		Project library_ = (Project) ctx.getValue(strings[41]);
		BaseSolid obj = (BaseSolid)ctx.getValue(strings[18]);
		if (getSelectedObject() == obj) {
			Matrix4 localTransform2 = getSelectedObject().getMatrix();
			
			Bounds2 bbox = SelectionManager.getInstance().getBounds();
			currentVector = bbox.toPoint(
					localTransform2.getM03(), 
					localTransform2.getM13(), 
					localTransform2.getM23(),
					true);
			xField.setText("" + FormHelper.truncate3(currentVector.x));
			yField.setText("" + FormHelper.truncate3(currentVector.y));
			zField.setText("" + FormHelper.truncate3(currentVector.z));
		}
	}
	
	@Override
	public void c(EventContext ctx) { }

	@Override
	public void d(EventContext ctx) { }

	@Override
	public void e(EventContext ctx) { }

	@Override
	public void f(EventContext ctx) { }

	@Override
	public void g(EventContext ctx) { }

	@Override
	public void h(EventContext ctx) { }

	@Override
	public void i(EventContext ctx) { }

	@Override
	public void j(EventContext ctx) { }

	@Override
	public void k(EventContext ctx) { }

	@Override
	public void l(EventContext ctx) {	}

	@Override
	public void m(EventContext ctx) { }

	/**
	 * Attachment list changes in events n and p, and object list changes in events q and s,
	 * rebuild the matching combo. The other callbacks do nothing.
	 */
	@Override
	public void n(EventContext ctx) {
		reloadGroupCombo();
	}

	@Override
	public void o(EventContext ctx) { }

	@Override
	public void p(EventContext ctx) {
		reloadGroupCombo();
	}

	@Override
	public void q(EventContext ctx) {
		reloadObjectCombo();
	}

	@Override
	public void r(EventContext ctx) { }

	@Override
	public void s(EventContext ctx) {
		reloadObjectCombo();
	}

	@Override
	public void t(EventContext ctx) { }

	@Override
	public void u(EventContext ctx) { }

	@Override
	public void v(EventContext ctx) { }

	@Override
	public void w(EventContext ctx) { }

	@Override
	public void b(EventContext ctx) { }
	
	@Override
	public void onEditStarted(EditEvent e) { }

	@Override
	public void onEditStopped(EditEvent e) { }

	@Override
	public void onEditCancelled(EditEvent e) { }

	@Override
	public void onEditUndone(EditEvent e) { }

	@Override
	public void onEditRedone(EditEvent e) { }
	
	/**
	 * Keeps each field at the new base plus the existing delta. For example, base x 10 with delta
	 * x 3 shows 13.
	 */
	@Override
	public void onOffsetChanged(EditEvent e) { 
		
		baseOffset = (Point32)e.getValue(strings[64]);
		xField.setText("" + FormHelper.truncate3(baseOffset.x + deltaVector.x));
		yField.setText("" + FormHelper.truncate3(baseOffset.y + deltaVector.y));
		zField.setText("" + FormHelper.truncate3(baseOffset.z + deltaVector.z));
	}
	
	/**
	 * Reacts only to SPECIFIC_DATA_MODIFIED. When the modified model is not the selected object,
	 * items2 is null, so nameCombo and itemsByName are emptied rather than rebuilt.
	 */
	@Override
	public void onChange(ChangeEvent5 e) {
		Boolean isEditMode = SequenceEditorPanel.isNotEditMode();
		
		switch (e.getType()) {
		case SPECIFIC_DATA_MODIFIED: {
			BaseSolid model = e.getTarget();
			List<ColumnDef> items2 = model != null && getSelectedObject() == model ? model.getColumns() : null;
			String[] array = items2 == null ? new String[0] : new String[items2.size()];
			
			itemsByName.clear();
			if (items2 != null) {
				// without the flag the first entry is read before the size is checked
				for (int i = 0; (i == 0 && !isEditMode) || i < items2.size(); i++) {
					
					ColumnDef m = items2.get(i);
					
					String nameStr = m.getName();
					
					array[i] = nameStr;
					itemsByName.put(nameStr, m);
					
				}
			}
			nameCombo.setModel(new DefaultComboBoxModel(array));
		}
		break;

	default:
		break;
	}
	}
	
	
	/**
	 * Holds every label, title and MigLayout constraint the panel uses, filled once by the static
	 * block below.
	 */
	private static final String[] strings;

	static
	{
		String[] decoded = new String[84];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// The first part has no length character before it, so its length is given here. pos
		// starts at -1 because ++pos in substring moves to 0 before the end index is taken.
		int partLength = 12;
		int pos = -1;
		int key = 125;
		boolean lastBlock = false;
		// each part is preceded by its length and xor-encoded with the block key
		while (true) {
			String part = data.substring(++pos, pos + partLength);
			char[] chars = part.toCharArray();
			int i = 0;
			do {
				int xorKey;
				// The mask cycles through seven values by character position. Each value is
				// combined with the block key before it is applied to the character.
				switch (i % 7) {
				case 0: xorKey = 83; break;
				case 1: xorKey = 23; break;
				case 2: xorKey = 56; break;
				case 3: xorKey = 7; break;
				case 4: xorKey = 46; break;
				case 5: xorKey = 18; break;
				default: xorKey = 47; break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ xorKey));
			} while (++i < chars.length);

			// Interning makes each table entry the canonical instance of its string.
			decoded[count++] = new String(chars).intern();

			// pos now points at the length character for the next part, and the ++pos in the next
			// substring call skips over it.
			pos += partLength;
			if (pos < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			// When the first block runs out, the second block is read with its own key and first
			// part length. The loop stops after the second block is used up.
			if (lastBlock) {
				break;
			}
			// continue with the second block
			lastBlock = true;
			data = "";
			dataLength = data.length();
			partLength = 'S';
			pos = -1;
			key = 8;
		}
		strings = decoded;
	}
}
