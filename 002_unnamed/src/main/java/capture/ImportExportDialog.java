/*
 * Builds a Swing dialog that edits a Document2 model's placement and scale, then writes the edits
 * back to the model as a Transform. The constructor stacks five panels (position, values,
 * dimensions, scaling options and formats) above a button row, then calls refreshFields to set
 * which option fields are shown. DialogMode decides modality and which controls can be edited:
 * FREE is a modeless utility window with extra buttons, while IMPORT and EXPORT are
 * application-modal, show a read-only position and force conversion scaling. Two SettingsStore
 * snapshots carry state between calls: save applies against currentSnapshot and refreshes it,
 * markSaved copies it into savedSnapshot, and apply replays savedSnapshot. buildRequest collects
 * every field into one CoordinateConverter.convert call.
 */
package capture;

import geometry.Point32;
import geometry.Transform;
import geometry.Vector3;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import unnamed.AngleConverter;
import unnamed.AppContext3;
import unnamed.AppContext6;
import unnamed.Camera;
import unnamed.ComboItem;
import unnamed.CoordinateConverter;
import unnamed.Document2;
import unnamed.Document5;
import unnamed.EnableState;
import unnamed.EtchedTitleBorder;
import unnamed.IconLoader;
import unnamed.ImportFilesDialog;
import unnamed.KeyHandler;
import unnamed.LengthUnit;
import unnamed.Measure;
import unnamed.Messages;
import unnamed.PointEditorPanel;
import unnamed.SelectionManager;
import unnamed.SettingsStore;
import unnamed.Settings4;
import unnamed.UiStyles;
import unnamed.ValueType;

/**
 * Acts as a KeyHandler only in the sense that handleKey reports whether this window is active; it
 * takes no other action on the key.
 */
public class ImportExportDialog extends JDialog implements KeyHandler
{
	
	private static final long serialVersionUID = -2448291289378697311L;

	/**
	 * Assigned at the end of the static initializer from the decoded strings, and used as the
	 * message key for the status and range labels.
	 */
	private static final String defaultLabel;
	
	private PointEditorPanel positionPanel;
	private JRadioButton manualRadio;
	private JTextField xValueField;
	private JTextField yValueField;
	private JTextField zValueField;
	private JLabel xValueLabel;
	private JLabel yValueLabel;
	private JLabel zValueLabel;
	private JTextField xInputField;
	private JTextField yInputField;
	private JTextField zInputField;
	private JRadioButton directRadio;
	private JRadioButton rangeRadio;
	private JRadioButton conversionRadio;
	private JTextField scaleField;
	private JTextField xRangeField;
	private JTextField yRangeField;
	private JLabel statusLabel;

	/**
	 * Starts as cancel and becomes OK_OPTION only through the OK button, save or markSaved, so
	 * closing with Escape or the window frame reports cancel unless an earlier save set it.
	 */
	private int resultCode = JOptionPane.CANCEL_OPTION;
	
	private JLabel xUnitLabel;
	private JLabel yUnitLabel;
	private Document2 model;
	
	/**
	 * Snapshot that save passes to applyTransform and then replaces with a fresh model.snapshot();
	 * null when the dialog has no model.
	 */
	private SettingsStore currentSnapshot;
	/**
	 * Snapshot of the last accepted state; apply() replays it, and markSaved overwrites it with
	 * currentSnapshot.
	 */
	private SettingsStore savedSnapshot;
	
	private AppContext6 workspace;

	private DialogMode mode;

	private JLabel xRangeLabel;

	private JLabel yRangeLabel;

	private JComboBox<ComboItem> exportCombo;

	private JComboBox<ComboItem> importCombo;

	private JComboBox<LengthUnit> xUnitCombo;

	private JComboBox<LengthUnit> yUnitCombo;
	
	/**
	 * Escape runs applyAndClose, which replays savedSnapshot through apply() before disposing;
	 * resultCode is not touched here.
	 */
	ActionListener escapeAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			applyAndClose();	
		}
	};

	private JButton applyButton;

	private JButton okButton;
	
	public ImportExportDialog(Window parent, Document2 model, AppContext6 workspace, DialogMode mode)
	{
		// FREE dialogs are modeless so the main window stays usable; IMPORT and EXPORT block the
		// whole application until closed.
		super(parent, mode == DialogMode.FREE ? Dialog.ModalityType.MODELESS : Dialog.ModalityType.APPLICATION_MODAL);

		Settings4[] Buffer = DialogMode.getCache();
		this.mode = mode;
		if(this.mode == DialogMode.FREE)
			setType(Type.UTILITY);
		
		this.workspace = workspace;
		// With a null model both snapshots stay null; every later use of the model is guarded by a
		// null check, so the dialog still opens.
		if(model != null)
		{
			this.model = model;
			// Both snapshots are taken at open, so until the first save they describe the same
			// state.
			this.currentSnapshot = this.model.snapshot();
			this.savedSnapshot = this.model.snapshot();
		}
		
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(this.escapeAction , escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW );
		
		String preTitle = "";
		if(this.model != null && this.model.getName() != null)
			preTitle = this.model.getName() + strings[48];
		
		setTitle(preTitle + Messages.get(strings[5]));
		setResizable(false);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		addWindowListener(new DrawMode(this));
		
		JPanel mainPanel = new JPanel();
		getContentPane().setLayout(new BorderLayout());
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(mainPanel, strings[58]);
		// Layout constraints, like most texts and layout strings in this class, are read from the
		// decoded strings array by index.
		mainPanel.setLayout(new MigLayout("", strings[50], strings[0]));
		mainPanel.add(createPositionPanel(), strings[29]);
		mainPanel.add(createValuePanel(), strings[59]);
		mainPanel.add(createTransformPanel(), strings[80]);
		// The value panel must be built before the options panel, because createOptionsPanel calls
		// refreshFields outside FREE mode, and that reads manualRadio and the value labels.
		mainPanel.add(createOptionsPanel(), strings[44]);
		mainPanel.add(createSourcePanel(), strings[40]);
		
		JPanel buttonPanel = createButtonPanel();
		getContentPane().add(buttonPanel, strings[90]);
		
		// Runs after every panel exists, since it touches fields spread across the value and
		// options panels.
		refreshFields();
		
		pack();
		if(Buffer == null)
			Settings4.log("");
		
	}
		
	/**
	 * Builds the format selectors: the export combo is locked in EXPORT mode and the import combo
	 * in IMPORT mode. When the workspace offers no default format, both combos are disabled.
	 */
	private JPanel createSourcePanel()
	{
		JPanel sourcePanel = new JPanel();

		JLabel headerLabel = new JLabel(strings[33]);
		headerLabel.setOpaque(true);
		EtchedTitleBorder border = new EtchedTitleBorder(headerLabel, sourcePanel, BorderFactory.createEtchedBorder());
		Settings4[] Buffer = DialogMode.getCache();
		sourcePanel.setBorder(border);
		sourcePanel.setLayout(new MigLayout("", strings[8], strings[37]));	
		sourcePanel.add(new JLabel(Messages.get(strings[11])), strings[43]);
		boolean exportOnly = mode == DialogMode.EXPORT;
		boolean importOnly = mode == DialogMode.IMPORT;
		exportCombo = ImportFilesDialog.createEmptyFormatBox();
		exportCombo.setEnabled(!exportOnly);
		sourcePanel.add(exportCombo, strings[7]);
		sourcePanel.add(new JLabel(Messages.get(strings[83])), strings[9]);
		importCombo = ImportFilesDialog.createEmptyFormatBox();
		importCombo.setEnabled(!importOnly);
		sourcePanel.add(importCombo, strings[35]);	
	
		ComboItem defaultItem = workspace.getDefaultFormat();
		if(defaultItem != null)
		{
			// The same default item is preselected in both combos.
			setExportItem(defaultItem);
			setImportItem(defaultItem);
			if(Buffer != null)
				return sourcePanel;
		}
		exportCombo.setEnabled(false);
		importCombo.setEnabled(false);
		return sourcePanel;
	}

	/**
	 * Builds the button row; Apply and the commit button are only visible in FREE mode, and the
	 * first button closes through applyAndClose.
	 */
	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new MigLayout("", strings[67], strings[12]));
		JButton openPhotosButton = new JButton(Messages.get(mode == DialogMode.FREE ?
				strings[71] : strings[72]));
		if(mode != DialogMode.FREE)
			openPhotosButton.setIcon(IconLoader.load(strings[85], strings[49], 16));
		openPhotosButton.addActionListener(e -> applyAndClose());
		buttonPanel.add(openPhotosButton, strings[89]);
		applyButton = new JButton(Messages.get(strings[53])); 
		applyButton.setIcon(IconLoader.load(strings[17], strings[79], 16));
		applyButton.addActionListener(e -> apply());
		applyButton.setVisible(mode == DialogMode.FREE);
		buttonPanel.add(applyButton, strings[73]);
		JButton btnLink = new JButton(Messages.get(strings[13]));
		btnLink.setIcon(IconLoader.load(strings[17], strings[64], 24));
		// commit saves with remain set to true, so the dialog stays open and Apply and OK become
		// enabled.
		btnLink.addActionListener(e -> commit());
		buttonPanel.add(btnLink, strings[81]);
		btnLink.setVisible(mode == DialogMode.FREE);
		okButton = new JButton(Messages.get(mode == DialogMode.FREE ? strings[6] : strings[82])); 
		okButton.setIcon(IconLoader.load(strings[17], strings[86], 16));
		// OK marks the result as accepted first, so dispose() runs and the OK result holds even if
		// the transform below fails.
		okButton.addActionListener(e -> {
			try {
				resultCode = JOptionPane.OK_OPTION;
				if(mode == DialogMode.FREE && model != null) try {
					// In FREE mode an identity transform is applied against currentSnapshot with
					// the last flag false, and the dialog closes afterwards.
					model.applyTransform(AngleConverter.getIdentity(), currentSnapshot, false, true, false);
				} catch (Exception ex) {
					// unwrap returns its argument unchanged, so the same exception reaches the
					// outer catch, which only prints its message.
					throw unwrap(ex);
				}
			}
			catch (Exception ex)
			{
				System.err.println(ex.getMessage());
			}
			ImportExportDialog.this.dispose();
		});
		buttonPanel.add(okButton, strings[51]);
		getRootPane().setDefaultButton(okButton);
		// Buttons start disabled; setButtonsEnabled changes okButton only in FREE mode, so OK
		// stays usable in IMPORT and EXPORT.
		setButtonsEnabled(false);
		return buttonPanel;
	}

	/**
	 * The local positionPanel shadows the field, while this.positionPanel holds the
	 * PointEditorPanel; loadPosition needs that field to be assigned first.
	 */
	private JPanel createPositionPanel() {
		JPanel positionPanel = new JPanel();
		String labelString = strings[3];
		JLabel dimensionsLabel = new JLabel(Messages.get(labelString));
		dimensionsLabel.setOpaque(true);
		positionPanel.setToolTipText(Messages.get(labelString + strings[38]));
		positionPanel.setLayout(new MigLayout(strings[14], strings[19], strings[46]));
		// The position can be edited only in FREE mode; the other modes show it read-only.
		EnableState state = mode == DialogMode.FREE ? EnableState.ENABLED : EnableState.READ_ONLY;
		this.positionPanel = new PointEditorPanel(new Messages(labelString), true, ValueType.POSITION3, state, null);
		loadPosition();
		positionPanel.add(this.positionPanel, strings[84]);
		return positionPanel;
	}
	
	/**
	 * Loads the model's position into the point editor. Outside FREE mode the editor first gets
	 * the origin.
	 */
	private void loadPosition() {
		Settings4[] Buffer = DialogMode.getCache();
		Point32 point;
		if(this.mode != DialogMode.FREE)
		{
				point = new Point32();
				this.positionPanel.snapPoint(point);
			if(Buffer != null)
				return;
		}
		
		// where the model stands: the translation of its placement matrix
		point = this.model == null ? new Point32() : new Point32(this.model.getMatrix().m03, this.model.getMatrix().m13, this.model.getMatrix().m23);
		// Converts the raw translation through the workspace using the current camera. For
		// example, a matrix translation of (2, 0, 5) becomes Point32(2, 0, 5) before conversion,
		// and a null model uses the origin.
		point = this.workspace.convertPoint(point.x, point.y, point.z, SelectionManager.getInstance().getCamera());
		this.positionPanel.snapPoint(point);
	}

	/**
	 * Builds the value panel with two exclusive modes; the three text fields are read back by
	 * readCurrentValues and filled by showCurrentValues.
	 */
	private JPanel createValuePanel() {
		JPanel valuePanel = new JPanel();
		JLabel valueHeaderLabel = new JLabel(Messages.get(strings[61]));
		valueHeaderLabel.setOpaque(true);
		valuePanel.setBorder(new EtchedTitleBorder(valueHeaderLabel, valuePanel, BorderFactory.createEtchedBorder()));
		valuePanel.setLayout(new MigLayout("", strings[24], strings[63]));
		
		JRadioButton useKnownValuesRadio = new JRadioButton(Messages.get(strings[26]));
		useKnownValuesRadio.addActionListener(e -> refreshFields());
		
		ButtonGroup valueModeGroup = new ButtonGroup();
		valueModeGroup.add(useKnownValuesRadio);	
		useKnownValuesRadio.setSelected(true);
		
		valuePanel.add(useKnownValuesRadio, strings[25]);
		manualRadio = new JRadioButton(Messages.get(strings[45]));
		manualRadio.addActionListener(e -> refreshFields());
		// Manual entry is offered only in FREE mode; in the other modes the known-values radio
		// stays selected.
		manualRadio.setEnabled(mode == DialogMode.FREE);

		valueModeGroup.add(manualRadio);
		manualRadio.setSelected(false);
		valuePanel.add(manualRadio, strings[56]);
		xValueLabel = new JLabel("");
		valuePanel.add(xValueLabel, strings[69]);
		xValueField = new JTextField("");
		valuePanel.add(xValueField, strings[22]);
		yValueLabel = new JLabel("");
		valuePanel.add(yValueLabel, strings[32]);
		yValueField = new JTextField("");
		valuePanel.add(yValueField, strings[1]);
		zValueLabel = new JLabel("");
		valuePanel.add(zValueLabel, strings[23]);
		zValueField = new JTextField("");
		valuePanel.add(zValueField, strings[77]);
		return valuePanel;
	}
	
	/**
	 * Builds the dimension panel; its three input fields are read by readSavedValues and filled by
	 * showSavedValues.
	 */
	private JPanel createTransformPanel() {
		JPanel transformPanel = new JPanel();
		JLabel dimensionsHeaderLabel = new JLabel(Messages.get(strings[65]));
		dimensionsHeaderLabel.setOpaque(true);
		transformPanel.setBorder(new EtchedTitleBorder(dimensionsHeaderLabel, transformPanel, BorderFactory.createEtchedBorder()));
		transformPanel.setLayout(new MigLayout("",  strings[62], strings[66]));
		JLabel dimensionsModelLabel = new JLabel(Messages.get(strings[74]));
		dimensionsModelLabel.setHorizontalAlignment(SwingConstants.CENTER);
		transformPanel.add(dimensionsModelLabel, strings[20]);
		JLabel dimensionsTargetLabel = new JLabel(strings[28]);
		dimensionsTargetLabel.setHorizontalAlignment(SwingConstants.CENTER);
		transformPanel.add(dimensionsTargetLabel, strings[15]);
		JLabel dimensionsXLabel = new JLabel("");
		transformPanel.add(dimensionsXLabel, strings[34]);
		xInputField = new JTextField();
		xInputField.setText("");
		transformPanel.add(xInputField, strings[52]);
		JLabel dimensionsYLabel = new JLabel("");
		transformPanel.add(dimensionsYLabel, strings[54]);
		yInputField = new JTextField();
		yInputField.setText("");
		transformPanel.add(yInputField, strings[42]);
		JLabel dimensionsZLabel = new JLabel("");
		transformPanel.add(dimensionsZLabel, strings[88]);
		zInputField = new JTextField();
		zInputField.setText("");
		transformPanel.add(zInputField, strings[87]);
		// In EXPORT mode the whole panel, including its header, is disabled recursively.
		if(mode == DialogMode.EXPORT)
		{
			dimensionsHeaderLabel.setEnabled(false);
			UiStyles.setEnabledRecursive(transformPanel, false);
		}
		return transformPanel;
	}
	
	/**
	 * Builds the scaling options with three exclusive choices: direct uses the single scale field,
	 * range adds x and y range fields, and conversion derives the scale from two length units.
	 */
	private JPanel createOptionsPanel() {
		JPanel optionsPanel = new JPanel();
		JLabel optionsLabel = new JLabel(Messages.get(strings[39]));
		optionsLabel.setOpaque(true);
		optionsPanel.setBorder(new EtchedTitleBorder(optionsLabel, optionsPanel, BorderFactory.createEtchedBorder()));
				
		optionsPanel.setLayout(new MigLayout("", strings[60], strings[66]));
		
		ButtonGroup optionsGroup = new ButtonGroup();
		directRadio = new JRadioButton(Messages.get(strings[47]));
		directRadio.addActionListener(e -> refreshFields());
		directRadio.setSelected(true);
		optionsPanel.add(directRadio, strings[30]);
		optionsGroup.add(directRadio);
		
		rangeRadio = new JRadioButton(Messages.get(strings[76]));
		rangeRadio.addActionListener(e -> refreshFields());
		optionsPanel.add(rangeRadio, strings[78]);
		optionsGroup.add(rangeRadio);

		conversionRadio = new JRadioButton(Messages.get(strings[31]));
		conversionRadio.addActionListener(e -> refreshFields());
		optionsPanel.add(conversionRadio, strings[78]);
		
		optionsGroup.add(conversionRadio);

		statusLabel = new JLabel(Messages.get(defaultLabel, ""));
		optionsPanel.add(statusLabel, strings[9]);
		scaleField = new JTextField(strings[21]);
		optionsPanel.add(scaleField, strings[91]);
		xRangeLabel = new JLabel(Messages.get(defaultLabel, ""));
		optionsPanel.add(xRangeLabel, strings[41]);
		xRangeField = new JTextField(strings[75]);
		optionsPanel.add(xRangeField, strings[68]);

		yRangeLabel = new JLabel(Messages.get(defaultLabel, ""));
		optionsPanel.add(yRangeLabel, strings[36]);
		yRangeField = new JTextField(strings[75]);
		optionsPanel.add(yRangeField, strings[57]);
		
		xUnitLabel = new JLabel(Messages.get(strings[2]));
		optionsPanel.add(xUnitLabel, strings[70]);
		xUnitCombo = new JComboBox<LengthUnit>();
		xUnitCombo.setModel(new DefaultComboBoxModel<LengthUnit>(LengthUnit.values()));
		// Both unit combos start at METRE, so the first derived scale is 1.0; each change
		// recomputes the scale through updateScale.
		xUnitCombo.setSelectedItem(LengthUnit.METRE);
		xUnitCombo.addActionListener(e -> updateScale());
		optionsPanel.add(xUnitCombo, strings[4]);
		
		yUnitLabel = new JLabel(Messages.get(strings[10]));
		optionsPanel.add(yUnitLabel, strings[27]);
		yUnitCombo = new JComboBox<LengthUnit>();
		yUnitCombo.setModel(new DefaultComboBoxModel<LengthUnit>(LengthUnit.values()));
		yUnitCombo.setSelectedItem(LengthUnit.METRE);
		yUnitCombo.addActionListener(e -> updateScale());
		// The x unit can be changed unless exporting and the y unit unless importing, so each mode
		// locks one side of the conversion.
		xUnitLabel.setEnabled(mode != DialogMode.EXPORT);
		xUnitCombo.setEnabled(mode != DialogMode.EXPORT);
		yUnitLabel.setEnabled(mode != DialogMode.IMPORT);
		yUnitCombo.setEnabled(mode != DialogMode.IMPORT);
		optionsPanel.add(yUnitCombo, strings[55]);
		
		// Outside FREE mode conversion is forced and the other two choices are locked;
		// refreshFields runs right away so the visibility matches the forced choice.
		if(this.mode != DialogMode.FREE)
		{
			directRadio.setEnabled(false);
			rangeRadio.setEnabled(false);
			conversionRadio.setSelected(true);
			this.refreshFields();
		}
		return optionsPanel;
	}
	
	/**
	 * Derives the scale as one unit of the x unit expressed in the y unit. For example, if one x
	 * unit equals 100 y units, the field shows 100.0.
	 */
	private void updateScale() {
		LengthUnit xUnit = (LengthUnit)xUnitCombo.getSelectedItem();
		LengthUnit yUnit = (LengthUnit)yUnitCombo.getSelectedItem();
		Measure<LengthUnit> metre = new Measure<LengthUnit>(xUnit, 1.0);
		Measure<LengthUnit> converted = metre.convertTo(yUnit);
		scaleField.setText(Double.toString(converted.doubleValue()));
	}
	
	/**
	 * Syncs field visibility and enablement with the selected option, and recomputes the scale
	 * when conversion is selected.
	 */
	private void refreshFields()
	{
		Settings4[] buffer = DialogMode.getCache();
		String valuePrefix = manualRadio.isSelected() ? "" : "";
		xValueLabel.setText(valuePrefix + "");
		yValueLabel.setText(valuePrefix + "");
		zValueLabel.setText(valuePrefix + "");
		
		final boolean rangeMode = rangeRadio.isSelected();
		final boolean conversionMode = conversionRadio.isSelected();
		// In conversion mode the scale field is filled by updateScale, so it is disabled there to
		// avoid manual edits.
		scaleField.setEnabled(!conversionMode);
		statusLabel.setEnabled(!conversionMode);
		xRangeField.setVisible(rangeMode);
		xRangeLabel.setVisible(rangeMode);
		yRangeField.setVisible(rangeMode);
		yRangeLabel.setVisible(rangeMode);
		xUnitLabel.setVisible(conversionMode);
		xUnitCombo.setVisible(conversionMode);
		yUnitLabel.setVisible(conversionMode);
		yUnitCombo.setVisible(conversionMode);
		
		if(conversionMode)
			updateScale();
		
		if(!rangeMode) {
			// The status text uses a different message key depending on whether range mode is
			// selected.
			statusLabel.setText(Messages.get(strings[16], ""));
			if(buffer != null)
				return;
		}
		
		statusLabel.setText(Messages.get(defaultLabel, ""));
	}
	
	/**
	 * Registers the dialog with AppContext3 when shown and centres it on the application frame;
	 * hiding it unregisters it again.
	 */
	@Override
	public void setVisible(boolean visible) {
		Settings4[] Buffer = DialogMode.getCache();
		if(visible)
		{
		  AppContext3.getInstance().register(this);
		  setLocationRelativeTo(AppContext3.getInstance().getFrame());
		  if(Buffer == null)
			  AppContext3.getInstance().unregister(this);
		}
		else
		  AppContext3.getInstance().unregister(this);			
		super.setVisible(visible);
	}
	
	public int getResultCode()
	{
		return this.resultCode;
	}

	/**
	 * Saves but keeps the dialog open and its buttons enabled, without promoting the state to
	 * savedSnapshot.
	 */
	protected void commit() {
		save(true);		
	}
	
	/**
	 * Applies an identity transform against savedSnapshot with the last flag true, then points
	 * currentSnapshot at savedSnapshot, so the next save builds from the accepted state. Failures
	 * only print their message, and the buttons then stay as they were.
	 */
	protected void apply() {
		try {
		Transform request = new Transform();
			try {
				request.setIdentity();
				if(model != null) {
					model.applyTransform(request, this.savedSnapshot, false, true, true);
					currentSnapshot = savedSnapshot;
				}
			}
			catch (Exception ex)
			{
				throw unwrap(ex);
			}
			this.setButtonsEnabled(false);
		}
		catch (Exception ex)
		{
			System.err.println(ex.getMessage());
		}		
	}

	/**
	 * okButton is only touched in FREE mode; applyButton always follows the flag.
	 */
	private void setButtonsEnabled(boolean enabled) {
		applyButton.setEnabled(enabled);
		if(mode == DialogMode.FREE)
			okButton.setEnabled(enabled);
	}

	/**
	 * Replays savedSnapshot through apply() and then closes, whether or not apply() succeeded.
	 */
	protected void applyAndClose() {
			apply();		
			ImportExportDialog.this.dispose();
	}
	
	/**
	 * Saves with remain set to false, which also runs markSaved, then disposes.
	 */
	protected void saveAndClose() {
			save(false);		
			ImportExportDialog.this.dispose();
	}
	
	/**
	 * Builds a Transform from the fields and applies it to the model against currentSnapshot. With
	 * remain set to true the buttons stay enabled; with false the new snapshot is promoted through
	 * markSaved. resultCode is set to OK even when there is no model.
	 */
	private void save(boolean remain)
	{
		try {
		this.resultCode = JOptionPane.OK_OPTION;
		if(model == null)
			return;
		Transform request = buildRequest();
		try {
			model.applyTransform(request, currentSnapshot, false, true, remain);
			// Takes a fresh snapshot so the next save or markSaved works from the state just
			// applied.
			currentSnapshot = model.snapshot();
			this.setButtonsEnabled(remain);
			if(!remain)
				markSaved();
		}
		catch (Exception ex)
		{
			throw unwrap(ex);
		}
			// In manual mode the position editor is reloaded from the model's new matrix, so it
			// shows the placement that was applied.
			if(this.manualRadio.isSelected())
				loadPosition();	
		}
		catch (Exception ex)
		{
			System.err.println(ex.getMessage());
		}
	}
	
	/**
	 * Accepts the current state as the saved one; later apply() calls replay this state.
	 */
	protected void markSaved()
	{
		this.savedSnapshot = currentSnapshot;
		this.resultCode = JOptionPane.OK_OPTION;
		this.setButtonsEnabled(false);
	}
	
	protected Transform buildRequest()
	{
		// The argument order matters to CoordinateConverter.convert: manual flag, edited point,
		// value fields, dimension fields, computed scale vector, workspace, then the import and
		// export formats.
		return CoordinateConverter.convert(this.manualRadio.isSelected(), this.getPositionData(), this.readCurrentValues(), 
				this.readSavedValues(),
				this.computePosition(), this.workspace, this.getImportItem(), this.getExportItem());
	}
	
	protected Point32 getPositionData() {
		return positionPanel.getPoint();
	}

	public void showCurrentValues(Vector3 values) {
		xValueField.setText(Double.toString(values.x));
		yValueField.setText(Double.toString(values.y));
		zValueField.setText(Double.toString(values.z));
	}

	/**
	 * Each field is parsed with LengthUnit.parse; a null result becomes 0.0 for that component, so
	 * empty or unparseable text counts as zero.
	 */
	public Vector3 readCurrentValues() {
		Vector3 vector = new Vector3();	
		Double current = LengthUnit.parse(xValueField.getText());
		vector.x = current == null ? 0.0 : current;
		current = LengthUnit.parse(yValueField.getText());
		vector.y = current == null ? 0.0 : current;
		current = LengthUnit.parse(zValueField.getText());	
		vector.z = current == null ? 0.0 : current;
		return vector;
	}
	
	public void showSavedValues(Vector3 values) {
		xInputField.setText(Double.toString(values.x));
		yInputField.setText(Double.toString(values.y));
		zInputField.setText(Double.toString(values.z));
	}

	/**
	 * Parses the three dimension fields in the same way, with 0.0 for any null parse result.
	 */
	public Vector3 readSavedValues() {
		Settings4[] Buffer = DialogMode.getCache();
		Vector3 vector = new Vector3();
		Double value = LengthUnit.parse(xInputField.getText());
		vector.x = value == null ? 0.0 : value;
		value = LengthUnit.parse(yInputField.getText());
		vector.y = value == null ? 0.0 : value;
		value = LengthUnit.parse(zInputField.getText());	
		vector.z = value == null ? 0.0 : value;
		if(Settings4.getValue() != null)
			DialogMode.setCache(new Settings4[3]);
		return vector;
	}
	
	public ComboItem getExportItem()
	{
		return (ComboItem)exportCombo.getSelectedItem();
	}
	
	public ComboItem getImportItem()
	{
		return (ComboItem)importCombo.getSelectedItem();
	}
	
	public void setExportItem(ComboItem item)
	{
		this.exportCombo.setSelectedItem(item);
	}
	
	public void setImportItem(ComboItem item)
	{
		this.importCombo.setSelectedItem(item);
	}
	
	public LengthUnit getXUnit()
	{
		return (LengthUnit)xUnitCombo.getSelectedItem();
	}
	
	public LengthUnit getYUnit()
	{
		return (LengthUnit)yUnitCombo.getSelectedItem();
	}
	
	public void setXUnit(LengthUnit unit)
	{
		xUnitCombo.setSelectedItem(unit);
	}
	
	public void setYUnit(LengthUnit unit)
	{
		yUnitCombo.setSelectedItem(unit);
	}
	
	/**
	 * Builds the scale vector (scale, xRange, yRange). The scale defaults to 1.0 when unparsed.
	 * Outside range mode both ranges equal the scale; in range mode each range is parsed
	 * separately and defaults to 1.0. For example, a direct scale of "2" gives (2, 2, 2) before
	 * Document5.adjust.
	 */
	private Vector3 computePosition() {
		Double scale = LengthUnit.parse(scaleField.getText());
		scale = scale == null ? 1.0 : scale;
		Double xRange = !rangeRadio.isSelected() ? scale : LengthUnit.parse(xRangeField.getText());
		xRange = xRange == null ? 1.0 : xRange;
		Double yRange = !rangeRadio.isSelected() ? scale : LengthUnit.parse(yRangeField.getText());
		yRange = yRange == null ? 1.0: yRange;
		Camera camera = SelectionManager.getInstance().getCamera();
		Vector3 vector = Document5.adjust(new Vector3(scale, xRange, yRange), camera, workspace);
		// Absolute values are taken after adjustment, so every component is non-negative whatever
		// the camera orientation.
		vector.x = Math.abs(vector.x);
		vector.y = Math.abs(vector.y);
		vector.z = Math.abs(vector.z);
		return vector;
	}

	@Override
	public boolean handleKey(KeyEvent e) {
		// Reports the key as handled only while this window is the active one.
		return this.isActive();
	}
	
	/**
	 * Filled once by the static initializer below, and indexed throughout the class as message
	 * keys, title parts and layout constraints.
	 */
	private static final String[] strings;

	static {
		// The dialog texts are stored encoded in two blocks of length-prefixed parts and decoded on class load
		String[] decoded = new String[92];
		// Each character is XORed with key ^ masks[index % 7], so the mask repeats every seven
		// characters within a part.
		int[] masks = {73, 49, 104, 77, 18, 82, 79};
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int partLength = '\n';
		int key = 116;
		boolean lastBlock = false;
		int position = -1;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position < packedLength) {
				// The character that follows a part gives the length of the next part.
				partLength = packed.charAt(position);
			} else if (!lastBlock) {
				packed = "";
				packedLength = packed.length();
				partLength = 5;
				key = 16;
				lastBlock = true;
				position = -1;
			} else {
				break;
			}
		}
		strings = decoded;
		// Set only after the array is complete, because the label key is read from it by index.
		defaultLabel = strings[18];
	}

	/**
	 * Returns the exception unchanged, so each "throw unwrap(ex)" rethrows the original exception.
	 */
	private static Exception unwrap(Exception e) {return e;}
}
