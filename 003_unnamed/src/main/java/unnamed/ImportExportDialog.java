/*
 * Builds a dialog that edits a placement transform for a Document2 project and applies it: a
 * position, a source point, an origin, a scale or range triple, length units and a pair of frame
 * formats. The DialogMode decides modality and which controls can be edited. FREE is a modeless
 * utility window with Apply and Save buttons; IMPORT and EXPORT are modal and force scale mode.
 * The constructor takes two snapshots of the project: commit applies the matrix from createState
 * relative to currentSnapshot and then retakes it, while apply restores savedSnapshot. Labels and
 * layout constraints come from the static string table, which the class initializer fills before
 * any instance exists.
 */
package unnamed;

import geom.Coefficient;
import geom.Matrix2;
import geom.ModelPoint;
import geom.Point32;

import java.awt.BorderLayout;
import java.awt.Window;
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

/**
 * Dialog for positioning, scaling and converting a project on import, export or free editing.
 */
public class ImportExportDialog extends JDialog implements KeyHandler {

	private static final long serialVersionUID = -2448291289378697311L;
	/**
	 * Assigned at the end of the static block from table entry 18, the same entry that
	 * refreshControls and createRangePanel use for the scale and range labels.
	 */
	private static final String LABEL_KEY;
	/**
	 * Editable only in FREE mode; loadPosition fills it, and createState reads it through
	 * getPosition.
	 */
	private PositionControl positionField;
	/**
	 * When selected, createState passes true as the first argument to buildViewMatrix4d, and
	 * commit reloads positionField from the updated project matrix.
	 */
	private JRadioButton absoluteButton;
	/**
	 * Read by readPosition; blank or unparsable text counts as 0 for that axis.
	 */
	private JTextField xInput;
	private JTextField yInput;
	private JTextField zInput;
	private JLabel xValueLabel;
	private JLabel yValueLabel;
	private JLabel zValueLabel;

	/**
	 * Origin x:
	 */
	private JTextField originX;
	/**
	 * Origin y:
	 */
	private JTextField originY;
	/**
	 * Origin z:
	 */
	private JTextField originZ;

	/**
	 * All three share one ButtonGroup, so at most one is selected; identity starts selected, and
	 * non-FREE modes switch to scale and disable the other two.
	 */
	private JRadioButton identityButton;
	private JRadioButton rangeButton;
	private JRadioButton scaleButton;
	/**
	 * Parsed by computeResult, with 1 used when the text does not parse; in scale mode updateScale
	 * overwrites it from the unit combos.
	 */
	private JTextField scaleField;
	private JTextField rangeField1;
	private JTextField rangeField2;
	private JLabel scaleLabel;
	private JLabel rangeLabel1;
	private JLabel rangeLabel2;
	
	private JComboBox<ListItem> fromFrameBox;
	private JComboBox<ListItem> toFrameBox;
	/**
	 * Any change of selection recomputes scaleField through updateScale.
	 */
	private JComboBox<LengthUnit> fromUnitBox;
	private JComboBox<LengthUnit> toUnitBox;
	
	/**
	 * Starts as CANCEL_OPTION and becomes OK_OPTION through the OK button, commit or
	 * resetSnapshot; callers read it with getState once the dialog closes.
	 */
	private int status = JOptionPane.CANCEL_OPTION;

	private Document2 project;
	/**
	 * currentSnapshot is the base that commit transforms from, and savedSnapshot is what apply
	 * restores; both stay null when the constructor gets no content.
	 */
	private SettingsStore currentSnapshot;
	private SettingsStore savedSnapshot;

	private JLabel fromUnitLabel;

	private JLabel toUnitLabel;

	private AppContext4 settings;

	private DialogMode mode;
	
	/**
	 * Bound to Escape in the constructor; it runs applyAndClose, which restores savedSnapshot
	 * before disposing.
	 */
	ActionListener escapeAction = e -> {
		applyAndClose();
	};

	private JButton applyButton;

	private JButton okButton;

	public ImportExportDialog(Window owner, Document2 content, AppContext4 appContext, DialogMode dialogMode) {
		// Non-FREE modes are application modal and block the other windows of the application
		// until the dialog closes.
		super(owner, dialogMode == DialogMode.FREE ? ModalityType.MODELESS : ModalityType.APPLICATION_MODAL);
		
		mode = dialogMode;
		
		if (mode == DialogMode.FREE)
		{
			setType(Type.UTILITY);			
		}
 
		settings = appContext;

		// With null content, project and both snapshots stay null; commit, apply and the OK
		// handler check project before using it.
		if (content != null) {
			project = content;
			// Two separate snapshot calls, so the commit base and the restore target start from
			// the same project state.
			currentSnapshot = project.snapshot();
			savedSnapshot = project.snapshot();
		}

		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component has focus.
		rootPane.registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		final String title = (project != null && project.getName() != null) ? project.getName() + strings[32] : "";
		setTitle(title + Messages.get(strings[6]));

		setResizable(false);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		this.addWindowListener(new CloseNotifyListener(this));

		JPanel contentPanel = new JPanel();
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[69]);

		contentPanel.setLayout(new MigLayout("", strings[41], strings[67]));

		// The order matters: createRangePanel calls refreshControls in non-FREE modes, and that
		// method reads absoluteButton and the value labels, which only exist once
		// createSourcePanel has run.
		contentPanel.add(createPositionPanel(), strings[12]);
		contentPanel.add(createSourcePanel(), strings[68]);
		contentPanel.add(createOriginPanel(), strings[15]);
		contentPanel.add(createRangePanel(), strings[71]);
		contentPanel.add(createConversionPanel(), strings[89]);

		JPanel buttonPane = createButtonPanel();
		getContentPane().add(buttonPane, strings[36]);

		// Runs after every panel exists, so the first layout matches the initially selected radio
		// buttons.
		refreshControls();

		pack();
	}

	private JPanel createConversionPanel() {
		JPanel convPanel = new JPanel();
		JLabel convLabel = new JLabel(strings[74]);
		convLabel.setOpaque(true);
		convPanel.setBorder(new LabelBorder(convLabel, convPanel, BorderFactory.createEtchedBorder()));

		convPanel.setLayout(new MigLayout("", strings[24], strings[1]));
		convPanel.add(new JLabel(Messages.get(strings[30])), strings[21]);

		// EXPORT locks the source format and IMPORT locks the target format; FREE leaves both
		// editable.
		boolean noFrom = (mode == DialogMode.EXPORT);
		boolean noTo = (mode == DialogMode.IMPORT);

		fromFrameBox = ImportDialog.createFormatCombo();
		fromFrameBox.setEnabled(!noFrom);
		convPanel.add(fromFrameBox, strings[75]);
		convPanel.add(new JLabel(Messages.get(strings[90])), strings[52]);

		toFrameBox = ImportDialog.createFormatCombo();
		toFrameBox.setEnabled(!noTo);
		convPanel.add(toFrameBox, strings[37]);

		// setup format
		ListItem defaultFormat = settings.getDefaultFormat();
		// Without a default format both combos are disabled in every mode; with one, both start on
		// the same item.
		if (defaultFormat != null) {
			setFromFrame(defaultFormat);
			setToFrame(defaultFormat);
		} else {
			fromFrameBox.setEnabled(false);
			toFrameBox.setEnabled(false);
		}
		return convPanel;
	}

	private JPanel createButtonPanel() {
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new MigLayout("", strings[62], strings[77]));

		// Only the label differs by mode; in every mode this button runs applyAndClose, not
		// cancel.
		String title1 = Messages.get((mode == DialogMode.FREE) ? strings[53] : strings[85]);

		JButton cancelButton = new JButton(title1);
		if (mode != DialogMode.FREE) {
			cancelButton.setIcon(IconLoader.load(strings[29], strings[63], 16));
		}
		cancelButton.addActionListener(e -> applyAndClose());
		buttonPane.add(cancelButton, strings[51]);

		applyButton = new JButton(Messages.get(strings[19]));
		applyButton.setIcon(IconLoader.load(strings[14], strings[45], 16));
		applyButton.addActionListener(e -> apply());
		// The Apply and Save buttons are shown only in FREE mode; Save runs accept, which is
		// commit(true).
		applyButton.setVisible(mode == DialogMode.FREE);
		buttonPane.add(applyButton, strings[80]);

		JButton buttonSave = new JButton(Messages.get(strings[54]));
		buttonSave.setIcon(IconLoader.load(strings[14], strings[55], 24));
		buttonSave.addActionListener(e -> accept());
		buttonPane.add(buttonSave, strings[60]);
		buttonSave.setVisible(mode == DialogMode.FREE);

		String title2 = (mode == DialogMode.FREE) ? strings[11] : strings[44];

		okButton = new JButton(Messages.get(title2));
		okButton.setIcon(IconLoader.load(strings[14], strings[65], 16));
		// Sets status before applying, so the dialog reports OK even if applyTransform throws; in
		// FREE mode it applies the identity against currentSnapshot, and in every case the dialog
		// is disposed.
		okButton.addActionListener(e -> {
			try {
				status = JOptionPane.OK_OPTION;
				if (mode == DialogMode.FREE && project != null) {
					project.applyTransform(AngleConverter.getIdentity(), currentSnapshot, false, true, false);
				}
			} catch (Exception e1) {
				System.err.println(e1.getMessage());
			}
			dispose();
		});
		buttonPane.add(okButton, strings[84]);

		// Enter anywhere in the dialog triggers OK.
		getRootPane().setDefaultButton(okButton);
		// Apply starts disabled, and so does OK in FREE mode, until a commit with apply set to
		// true enables them.
		setActionsEnabled(false);
		return buttonPane;
	}

	private JPanel createPositionPanel() {
		JPanel posPanel = new JPanel();
		final String title = strings[10];
		JLabel posLabel = new JLabel(Messages.get(title));
		posLabel.setOpaque(true);
		posPanel.setToolTipText(Messages.get(title + strings[17]));

		posPanel.setLayout(new MigLayout(strings[26], strings[78], strings[35]));

		ItemState state = (mode == DialogMode.FREE) ? ItemState.ENABLED : ItemState.READ_ONLY;

		positionField = new PositionControl(new Messages(title), true, Position2.POSITION3, state, null);

		loadPosition();

		posPanel.add(positionField, strings[0]);
		return posPanel;
	}

	/**
	 * Non-FREE modes show a zero point. FREE mode reads the translation column of the project
	 * matrix and passes it through settings.createPoint with the session config. For example, with
	 * m03 = 2, m13 = 0 and m23 = 5, the point (2, 0, 5) is converted before it is shown.
	 */
	private void loadPosition() {
		if (mode != DialogMode.FREE) {
			positionField.setValue(new ModelPoint());
		} else {
			final Point32 pos = (project == null) ? new Point32() :// default position
					new Point32(project.getMatrix().m03, project.getMatrix().m13, project.getMatrix().m23);
			Point32 pos3 = settings.createPoint(pos.x, pos.y, pos.z, Session2.instance().getConfig());
			positionField.setValue(new ModelPoint(pos3.x, pos3.y, pos3.z));
		}
	}

	private JPanel createSourcePanel() {
		JPanel sourcePanel = new JPanel();
		JLabel sourceLabel = new JLabel(Messages.get(strings[20]));
		sourceLabel.setOpaque(true);
		sourcePanel.setBorder(new LabelBorder(sourceLabel, sourcePanel, BorderFactory.createEtchedBorder()));

		sourcePanel.setLayout(new MigLayout("", strings[46], strings[72]));

		/*
		 * Create options
		 */
		final JRadioButton defaultButton = new JRadioButton(Messages.get(strings[27]));
		defaultButton.addActionListener(e -> refreshControls());
		ButtonGroup btnGroup = new ButtonGroup();
		btnGroup.add(defaultButton);
		defaultButton.setSelected(true);
		sourcePanel.add(defaultButton, strings[9]);

		absoluteButton = new JRadioButton(Messages.get(strings[33]));
		absoluteButton.addActionListener(e -> refreshControls());
		// Absolute placement can only be chosen in FREE mode; elsewhere the default option stays
		// selected.
		absoluteButton.setEnabled(mode == DialogMode.FREE);
		
		btnGroup.add(absoluteButton);
		absoluteButton.setSelected(false);
		sourcePanel.add(absoluteButton, strings[2]);

		xValueLabel = new JLabel("");
		sourcePanel.add(xValueLabel, strings[23]);
		xInput = new JTextField("");
		sourcePanel.add(xInput, strings[81]);

		yValueLabel = new JLabel("");
		sourcePanel.add(yValueLabel, strings[28]);
		yInput = new JTextField("");
		sourcePanel.add(yInput, strings[40]);

		zValueLabel = new JLabel("");
		sourcePanel.add(zValueLabel, strings[38]);
		zInput = new JTextField("");
		sourcePanel.add(zInput, strings[42]);

		return sourcePanel;
	}

	private JPanel createOriginPanel() {

		JPanel originPanel = new JPanel();
		JLabel orginLabel = new JLabel(Messages.get(strings[57]));
		orginLabel.setOpaque(true);
		originPanel.setBorder(new LabelBorder(orginLabel, originPanel, BorderFactory.createEtchedBorder()));

		originPanel.setLayout(new MigLayout("", strings[3], strings[16]));

		JLabel label1 = new JLabel(Messages.get(strings[56]));
		label1.setHorizontalAlignment(SwingConstants.CENTER);
		originPanel.add(label1, strings[58]);

		JLabel label2 = new JLabel(strings[34]);
		label2.setHorizontalAlignment(SwingConstants.CENTER);
		originPanel.add(label2, strings[59]);

		originPanel.add(new JLabel(""), strings[82]);
		originX = new JTextField();
		originX.setText("");
		originPanel.add(originX, strings[7]);

		originPanel.add(new JLabel(""), strings[8]);
		originY = new JTextField();
		originY.setText("");
		originPanel.add(originY, strings[43]);

		originPanel.add(new JLabel(""), strings[70]);
		originZ = new JTextField();
		originZ.setText("");
		originPanel.add(originZ, strings[79]);

		// In EXPORT mode the whole origin panel is disabled, title label included, so readOrigin
		// sees only the initial empty text and returns zeros.
		if (mode == DialogMode.EXPORT) {
			orginLabel.setEnabled(false);
			SwingStyles.setEnabledRecursive(originPanel, false);
		}
		return originPanel;
	}

	private JPanel createRangePanel() {

		JPanel rangePanel = new JPanel();
		JLabel rangeLabel = new JLabel(Messages.get(strings[47]));
		rangeLabel.setOpaque(true);
		rangePanel.setBorder(new LabelBorder(rangeLabel, rangePanel, BorderFactory.createEtchedBorder()));

		rangePanel.setLayout(new MigLayout("", strings[39], strings[16]));

		ButtonGroup buttonGroup = new ButtonGroup();

		identityButton = new JRadioButton(Messages.get(strings[49]));
		identityButton.addActionListener(e -> refreshControls());
		identityButton.setSelected(true);
		rangePanel.add(identityButton, strings[31]);
		
		buttonGroup.add(identityButton);

		rangeButton = new JRadioButton(Messages.get(strings[66]));
		rangeButton.addActionListener(e -> refreshControls());
		rangePanel.add(rangeButton, strings[64]);
		buttonGroup.add(rangeButton);

		scaleButton = new JRadioButton(Messages.get(strings[4]));
		scaleButton.addActionListener(e -> refreshControls());
		rangePanel.add(scaleButton, strings[64]);
		
		buttonGroup.add(scaleButton);

		// Placeholder text; refreshControls replaces it with the table entry that the range labels
		// use.
		scaleLabel = new JLabel(Messages.get(strings[87], ""));
		
		rangePanel.add(scaleLabel, strings[52]);
		scaleField = new JTextField(strings[5]);
		rangePanel.add(scaleField, strings[88]);

		rangeLabel1 = new JLabel(Messages.get(strings[18], ""));
		
		rangePanel.add(rangeLabel1, strings[86]);
		rangeField1 = new JTextField(strings[13]);
		rangePanel.add(rangeField1, strings[73]);
		rangeLabel2 = new JLabel(Messages.get(strings[18], ""));	
		rangePanel.add(rangeLabel2, strings[61]);
		rangeField2 = new JTextField(strings[13]);
		rangePanel.add(rangeField2, strings[22]);

		fromUnitLabel = new JLabel(Messages.get(strings[50]));
		rangePanel.add(fromUnitLabel, strings[91]);

		fromUnitBox = new JComboBox<>();
		fromUnitBox.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
		// Both preselections happen before the listeners are added, so they do not trigger
		// updateScale.
		fromUnitBox.setSelectedItem(LengthUnit.METRE);
		fromUnitBox.addActionListener(e -> updateScale());
		rangePanel.add(fromUnitBox, strings[48]);

		toUnitLabel = new JLabel(Messages.get(strings[25]));
		rangePanel.add(toUnitLabel, strings[76]);

		toUnitBox = new JComboBox<>();
		toUnitBox.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
		toUnitBox.setSelectedItem(LengthUnit.METRE);
		toUnitBox.addActionListener(e -> updateScale());

		// Matches the frame combos: the source unit is locked for EXPORT and the target unit for
		// IMPORT.
		fromUnitLabel.setEnabled(mode != DialogMode.EXPORT);
		fromUnitBox.setEnabled(mode != DialogMode.EXPORT);
		toUnitLabel.setEnabled(mode != DialogMode.IMPORT);
		toUnitBox.setEnabled(mode != DialogMode.IMPORT);

		rangePanel.add(toUnitBox, strings[83]);

		// Programmatic setSelected does not fire an ActionEvent, so refreshControls is called
		// directly to apply the forced scale mode.
		if (mode != DialogMode.FREE) {
			identityButton.setEnabled(false);
			rangeButton.setEnabled(false);
			scaleButton.setSelected(true);
			refreshControls();
		}

		return rangePanel;
	}

	/**
	 * Converts a length of 1.0 in the source unit into the target unit and writes the factor over
	 * any user text. For example, if one source unit equals 1000 target units, the field shows
	 * "1000.0".
	 */
	private void updateScale() {
		LengthUnit from = (LengthUnit) fromUnitBox.getSelectedItem();
		LengthUnit to = (LengthUnit) toUnitBox.getSelectedItem();
		Length<LengthUnit> in = new Length<>(from, 1.0);
		Length<LengthUnit> factor = in.convertTo(to);
		scaleField.setText(Double.toString(factor.doubleValue()));
	}

	/**
	 * Update GUI
	 */
	private void refreshControls() {
		// Both branches yield the same text, so the value labels are cleared whichever source
		// option is selected.
		boolean present = absoluteButton.isSelected();
		final String valueText = present ? "" : "";
		xValueLabel.setText(valueText + "");
		yValueLabel.setText(valueText + "");
		zValueLabel.setText(valueText + "");

		boolean range = rangeButton.isSelected();
		boolean scale = scaleButton.isSelected();
		// In scale mode the factor comes from the units, so the field is disabled; in identity and
		// range modes it stays editable.
		scaleField.setEnabled(!scale);
		scaleLabel.setEnabled(!scale);
		rangeField1.setVisible(range);
		rangeLabel1.setVisible(range);
		rangeField2.setVisible(range);
		rangeLabel2.setVisible(range);

		// The unit combos are visible only in scale mode, and in that mode the factor is refreshed
		// immediately.
		fromUnitLabel.setVisible(scale);
		fromUnitBox.setVisible(scale);
		toUnitLabel.setVisible(scale);
		toUnitBox.setVisible(scale);
		
		if (scale) {
			updateScale();
		}

		if (!range) {
			scaleLabel.setText(Messages.get(strings[18], ""));
		} else {
			scaleLabel.setText(Messages.get(strings[18], ""));
		}
	}

	/**
	 * Register/unregister events
	 */
	@Override
	public void setVisible(boolean aFlag) {
	
		// Registers with the EventBus and centres on its active window before super shows the
		// dialog; hiding unregisters it again.
		if (aFlag) {
			EventBus.instance().register(this);
			this.setLocationRelativeTo(EventBus.instance().getActiveWindow());
		} else {
			EventBus.instance().unregister(this);
		}
		super.setVisible(aFlag);
	}

	public int getState() {
		return status;
	}
	

	/**
	 * Save button path: the transform is applied with apply set to true, and Apply stays enabled
	 * afterwards.
	 */
	protected void accept() {
		commit(true);
	}
	

	/**
	 * Applies the identity matrix with savedSnapshot as its base, which returns the project to the
	 * saved state, then makes currentSnapshot refer to that same snapshot. Errors are printed and
	 * the actions are still disabled.
	 */
	protected void apply() {
		try {
			Matrix2 view = new Matrix2();
			view.setIdentity();
			if (project != null) {
				project.applyTransform(new geometry.Transform(view), savedSnapshot, false, true, true);
				currentSnapshot = savedSnapshot;
			}
			setActionsEnabled(false);
		} catch (Exception e1) {
			System.err.println(e1.getMessage());
		}
	}
	
	protected void applyAndClose() {
		apply();
		dispose();
	}

	/**
	 * Applies the transform with apply set to false, which through resetSnapshot makes the result
	 * the new saved baseline, then disposes.
	 */
	protected void cancel() {
		commit(false);
		dispose();
	}

	/**
	 * Status becomes OK even when there is no project. Because currentSnapshot is retaken after
	 * each transform, repeated commits build on one another rather than on the opening state.
	 */
	private void commit(boolean apply) {
		try {
			status = JOptionPane.OK_OPTION;
			if (project == null)
				return;
			Matrix2 transform = createState();

			project.applyTransform(new geometry.Transform(transform), currentSnapshot, false, true, apply);
			currentSnapshot = project.snapshot();
			setActionsEnabled(apply);
			if (!apply) {
				resetSnapshot();
			}
			// In absolute mode the position field is reloaded so that it shows the translation the
			// transform just produced.
			if (absoluteButton.isSelected()) {
				loadPosition();
			}
		} catch (Exception e1) {
			System.err.println(e1.getMessage());
		}
	}

	/**
	 * OK is toggled only in FREE mode; in IMPORT and EXPORT it stays enabled throughout.
	 */
	private void setActionsEnabled(boolean apply) {
		applyButton.setEnabled(apply);
		if (mode == DialogMode.FREE) {
			okButton.setEnabled(apply);
		}
	}

	/**
	 * Sets the saved snapshot to the current one.
	 */
	protected void resetSnapshot() {
		// Moves the restore point forward, so a later apply or Escape returns to this state rather
		// than to the opening one.
		savedSnapshot = currentSnapshot;
		status = JOptionPane.OK_OPTION;
		setActionsEnabled(false);
	}

	protected Matrix2 createState() {
		
		// Argument order matters here: the absolute flag, the position field, the source point,
		// the origin, the scale triple, the settings, then the target frame before the source
		// frame.
		var result = GeometryUtils.buildViewMatrix4d(absoluteButton.isSelected(), getPosition(), 
				readPosition(),
				readOrigin(),				
				computeResult(), settings, 
				getToFrame(),					
				getFromFrame()
				);
		
		return result;
	}

	/**
	 * Get value of position
	 */
	protected Point32 getPosition() {
		return positionField.getValue();
	}

	/**
	 * Writes each component with Double.toString, so 1.5 becomes "1.5", which readPosition parses
	 * back.
	 */
	public void setPosition(Coefficient orientation) {
		xInput.setText(Double.toString(orientation.x));
		yInput.setText(Double.toString(orientation.y));
		zInput.setText(Double.toString(orientation.z));
	}

	public Coefficient readPosition() {
		Coefficient result = new Coefficient();
		Double dx = LengthUnit.parseOrNull(xInput.getText());
		result.x = (dx == null) ? 0 : dx;
		Double dy = LengthUnit.parseOrNull(yInput.getText());
		result.y = (dy == null) ? 0 : dy;
		Double dz = LengthUnit.parseOrNull(zInput.getText());
		result.z = (dz == null) ? 0 : dz;
		return result;
	}

	public void setOrigin(Coefficient orientation) {
		originX.setText(Double.toString(orientation.x));
		originY.setText(Double.toString(orientation.y));
		originZ.setText(Double.toString(orientation.z));
	}

	/**
	 * Same fallback as readPosition: each axis that does not parse becomes 0.
	 */
	public Coefficient readOrigin() {
		Coefficient result = new Coefficient();
		Double dx = LengthUnit.parseOrNull(originX.getText());
		result.x = (dx == null) ? 0 : dx;
		Double dy = LengthUnit.parseOrNull(originY.getText());
		result.y = (dy == null) ? 0 : dy;
		Double dz = LengthUnit.parseOrNull(originZ.getText());
		result.z = (dz == null) ? 0 : dz;
		return result;
	}

	@SuppressWarnings("unchecked")
	public ListItem getFromFrame() {
		return (ListItem) fromFrameBox.getSelectedItem();
	}

	@SuppressWarnings("unchecked")
	public ListItem getToFrame() {
		return (ListItem) toFrameBox.getSelectedItem();
	}

	@SuppressWarnings("unchecked")
	public void setFromFrame(ListItem item) {
		fromFrameBox.setSelectedItem(item);
	}
	
	@SuppressWarnings("unchecked")
	public void setToFrame(ListItem item) {
		toFrameBox.setSelectedItem(item);
	}
	
	public LengthUnit getFromUnit() {
		return (LengthUnit) fromUnitBox.getSelectedItem();
	}

	public LengthUnit getToUnit() {
		return (LengthUnit) toUnitBox.getSelectedItem();
	}
	
	public void setFromUnit(LengthUnit u) {
		fromUnitBox.setSelectedItem(u);
	}
	
	public void setToUnit(LengthUnit u) {
		toUnitBox.setSelectedItem(u);
	}
	
	/**
	 * Builds the triple (scale, min, max). Outside range mode, min and max copy the scale: text
	 * "2" gives (2, 2, 2). In range mode the two range fields supply min and max, so "0.5" and a
	 * blank field give min 0.5 and max 1. A blank scale also falls back to 1. Config2.resolve then
	 * adjusts the triple with the session config and the settings.
	 */
	private Coefficient computeResult() {
		Double scale = LengthUnit.parseOrNull(scaleField.getText());
		if (scale == null) {
			scale = 1d;
		}
		
		Double min = rangeButton.isSelected() ? LengthUnit.parseOrNull(rangeField1.getText()) : scale;
		if (min == null) {
			min = 1d;
		}
		
		Double max = rangeButton.isSelected() ? LengthUnit.parseOrNull(rangeField2.getText()) : scale;
		if (max == null) {
			max = 1d;
		}
		
		Config2 config = Session2.instance().getConfig();
		
		Coefficient result = Config2.resolve(new Coefficient(scale, min, max), config, settings);

		// Each component is made non-negative after resolving, so a resolved -2 becomes 2.
		result.x = Math.abs(result.x);
		result.y = Math.abs(result.y);
		result.z = Math.abs(result.z);
		
		return result;
	}

	@Override
	public boolean handleKey(KeyEvent e) {
		return isActive();	
	}
		
	/**
	 * Filled only by the static block below; constructor and panel code index into it for labels,
	 * icons and MigLayout constraints.
	 */
	private final static String[] strings;

	static {
		// decodes the string table: two packed blocks of length-prefixed segments, each char xor-ed with a key and a rotating mask
		String[] decoded = new String[92];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		// Length of the first segment; every later segment length is read from the packed text
		// itself.
		char segmentLength = '\u0011';
		// Starts at -1 because each pass increments the offset before reading.
		int offset = -1;
		int key = 45;
		boolean secondBlock = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles with period 7 over a segment's characters and is combined with
				// the block key for each character.
				switch (index % 7) {
				case 0:
					mask = 59;
					break;
				case 1:
					mask = 93;
					break;
				case 2:
					mask = 14;
					break;
				case 3:
					mask = 3;
					break;
				case 4:
					mask = 97;
					break;
				case 5:
					mask = 96;
					break;
				default:
					mask = 4;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning lets equal entries share one String instance.
			decoded[count++] = new String(chars).intern();
			// After the segment, offset points at the length character of the next segment, if the
			// block has one.
			offset += segmentLength;
			if (offset < packedLength) {
				segmentLength = packed.charAt(offset);
				continue;
			}
			// The loop ends after the second block runs out; the first block's end switches to the
			// second packed text with its own key and starting length.
			if (secondBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			segmentLength = '%';
			offset = -1;
			key = 76;
			secondBlock = true;
		}
		strings = decoded;
		LABEL_KEY = strings[18];
	}

}
