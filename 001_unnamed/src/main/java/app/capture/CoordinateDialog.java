/*
 * Collects a position, result and input vectors, a scale choice and import and export coordinate
 * systems, and turns them through Coords.toRequest into a transform matrix that setTransform
 * applies to a Document2. The constructor builds the sub-panels in a fixed order and ends with
 * updateVisibility, which reads widgets from several panels, so those panels must exist before it
 * runs. DialogMode decides what can be edited: FREE gives a modeless utility window with apply and
 * update buttons, any other mode gives an application-modal window locked to unit-conversion
 * scaling, and IMPORT or EXPORT also disables the opposite side. Two PropertyMap snapshots travel
 * with each transform request, and the state field drops from 2 to 0 once any commit path runs.
 */
package app.capture;

import geometry2.DoubleVector3;
import geometry2.Matrix4Buffer;
import geometry2.DoublePoint3;

import java.awt.BorderLayout;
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
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

import unnamed.LabeledBorder;
import unnamed.IconLoader;
import unnamed.ComponentUtil;
import unnamed.Messages;
import unnamed.CoordinateSystem;
import unnamed.Angles;
import unnamed.PropertyMap;
import unnamed.KeyFilter2;
import unnamed.Refreshable;
import unnamed.BaseTool;
import unnamed.EditMode;
import unnamed.ItemKind2;
import unnamed.LengthUnit;
import unnamed.Quantity;
import unnamed.Document2;
import unnamed.DialogMode;
import unnamed.AppContext3;
import unnamed.AppContext5;
import unnamed.Coords;
import unnamed.BundleBase;
import unnamed.ActionCommand;
import unnamed.ProjectSet;

/**
 * Implements KeyFilter2 so that key events are taken only while this window is active (see
 * accepts).
 */
public class CoordinateDialog extends JDialog implements KeyFilter2 {
	private static final long serialVersionUID = -2448291289378697311L;

	/**
	 * Holds the editable point that getPosition reads; it is editable only in FREE mode.
	 */
	private BaseTool positionPanel;

	/**
	 * The only radio button of the relative/absolute group kept as a field; its selection sets the
	 * absolute flag in createRequest and makes commit refresh the position panel.
	 */
	private JRadioButton absoluteButton;
	/**
	 * Parsed by readResult, where text that yields no number counts as 0.
	 */
	private JTextField resultX;
	private JTextField resultY;
	private JTextField resultZ;

	private JLabel resultXLabel;
	private JLabel resultYLabel;
	private JLabel resultZLabel;

	/**
	 * Parsed by readInput the same way; in EXPORT mode the panel holding them is switched off.
	 */
	private JTextField inputX;
	private JTextField inputY;
	private JTextField inputZ;

	/**
	 * These three buttons share one group: a uniform ratio, separate X and Y ratios, or a ratio
	 * derived from the two unit combos.
	 */
	private JRadioButton defaultScaleButton;
	private JRadioButton perAxisScaleButton;
	private JRadioButton ratioScaleButton;
	private JTextField ratioField;
	private JTextField ratioXField;
	private JTextField ratioYField;
	private JLabel ratioLabel;
	private JLabel ratioXLabel;
	private JLabel ratioYLabel;

	/**
	 * Import is disabled in EXPORT mode and export in IMPORT mode, and both are disabled when no
	 * default system exists.
	 */
	private JComboBox<CoordinateSystem> importCombo;
	private JComboBox<CoordinateSystem> exportCombo;

	private JComboBox<LengthUnit> fromUnitCombo;
	private JComboBox<LengthUnit> toUnitCombo;

	/**
	 * Starts at 2 and is set to 0 by commit, markSaved and the closing button; getState exposes
	 * it.
	 */
	private int state = 2;

	private JLabel fromUnitLabel;
	private JLabel toUnitLabel;
	private Document2 document;
	/**
	 * currentSnapshot goes with every forward setTransform and is re-read from the document after
	 * each commit; originalSnapshot is the baseline that saveChanges restores. Both stay null
	 * without a document, so each path checks document first.
	 */
	private PropertyMap currentSnapshot;
	private PropertyMap originalSnapshot;
	private BundleBase provider;
	private DialogMode mode;
	/**
	 * Escape runs confirm, so closing by key also goes through saveChanges before dispose.
	 */
	ActionListener escapeListener = (ActionEvent e) -> {
		confirm();
	};
	private JButton applyButton;
	private JButton okButton;

	public CoordinateDialog(Window window, Document2 document, BundleBase provider2, DialogMode dialogMode2) {
		// FREE mode gives a modeless window; any other mode blocks the whole application until the
		// dialog closes.
		super(window, (dialogMode2 == DialogMode.FREE) ? ModalityType.MODELESS : ModalityType.APPLICATION_MODAL);
		this.mode = dialogMode2;
		if (this.mode == DialogMode.FREE) {
			setType(Type.UTILITY);
		}
		this.provider = provider2;
		if (document != null) {
			this.document = document;
			// Two separate copies, so replacing or changing currentSnapshot later leaves the
			// baseline as it was.
			this.currentSnapshot = new PropertyMap(this.document.getPropertyMap());
			this.originalSnapshot = new PropertyMap(this.document.getPropertyMap());
		}
		{
			// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component holds focus.
			KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			this.rootPane.registerKeyboardAction(this.escapeListener, keyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		}
		// The title prefix stays empty when there is no document or the document has no name.
		String string = ""; //$NON-NLS-1$
		if (this.document != null) {
			if (this.document.getName() != null) {
				string = this.document.getName() + strings[28];
			}
		}
		setTitle(string + Messages.get(strings[18]));
		setResizable(false);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		addWindowListener(new DialogCloseListener(this));

		{
			JPanel contentPanel = new JPanel();
			getContentPane().setLayout(new BorderLayout());
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(contentPanel, strings[10]);
			contentPanel.setLayout(
					new MigLayout("", //$NON-NLS-1$
							strings[29], //$NON-NLS-1$
							strings[51])); //$NON-NLS-1$
			{
				// The result panel must be built before the scale panel, because createScalePanel
				// can call updateVisibility, which reads absoluteButton and the result labels.
				JPanel positionPanel = createPositionPanel();
				contentPanel.add(positionPanel, strings[72]); // $NON-NLS-1$
			}
			{
				JPanel resultPanel = createResultPanel();
				contentPanel.add(resultPanel, strings[19]); // $NON-NLS-1$
			}
			{
				{
					JPanel inputPanel = createInputPanel();
					contentPanel.add(inputPanel, strings[86]); // $NON-NLS-1$
				}
				{
					JPanel scalePanel = createScalePanel();
					contentPanel.add(scalePanel, strings[91]); // $NON-NLS-1$
				}
				{
					JPanel conversionPanel = createConversionPanel();
					contentPanel.add(conversionPanel, strings[44]); // $NON-NLS-1$
				}
			}
			{
				// Built last; its closing setApplyEnabled call needs both the applyButton and
				// okButton fields to be set.
				JPanel panel = createButtonPanel();
				getContentPane().add(panel, strings[49]); // $NON-NLS-1$
			}
		}
		// Brings labels and field visibility in line with the default radio selections before pack
		// sizes the window.
		updateVisibility();
		pack();
	}

	private JPanel createConversionPanel() {
		JPanel panel = new JPanel();

		final boolean exportOnly = this.mode == DialogMode.EXPORT;
		final boolean importOnly = this.mode == DialogMode.IMPORT;

		{
			JLabel label = new JLabel(strings[47]);
			label.setOpaque(true);
			panel.setBorder(new LabeledBorder(label, panel, BorderFactory.createEtchedBorder()));
		}

		panel.setLayout(new MigLayout(
				"", //$NON-NLS-1$
				strings[77], //$NON-NLS-1$
				strings[67])); //$NON-NLS-1$
		{
			{
				JLabel importLabel = new JLabel(Messages.get(strings[79]));
				panel.add(importLabel, strings[53]); // $NON-NLS-1$
			}
			this.importCombo = Refreshable.createEmptyFormatBox();
			this.importCombo.setEnabled(!exportOnly);
			panel.add(this.importCombo, strings[4]); // $NON-NLS-1$
			{
				JLabel exportLabel = new JLabel(Messages.get(strings[5]));
				panel.add(exportLabel, strings[85]); // $NON-NLS-1$
			}
			this.exportCombo = Refreshable.createEmptyFormatBox();
			this.exportCombo.setEnabled(!importOnly);
			panel.add(this.exportCombo, strings[81]); // $NON-NLS-1$
		}
		// With a default system both combos start on it; without one both are locked.
		CoordinateSystem system=AppContext5.getInstance().getDefaultSystem();
		if (system == null) {
			this.importCombo.setEnabled(false);
			this.exportCombo.setEnabled(false);
		} else {
			this.setImportUnit(system);
			this.setExportUnit(system);
		}

		return panel;
	}

	private JPanel createButtonPanel() {
		JPanel panel = new JPanel();

		panel.setLayout(new MigLayout(
				"", //$NON-NLS-1$
				strings[56], // $NON-NLS-1$
				strings[34])); // $NON-NLS-1$
		{
			// This local is not the okButton field; that field holds the last button built below.
			// This one calls confirm, and its label and icon depend on FREE mode.
			JButton okButton = new JButton(
					Messages.get((this.mode == DialogMode.FREE) ? strings[27] : strings[30]));
			if (this.mode != DialogMode.FREE) {
				okButton.setIcon(IconLoader.getIcon(strings[59], strings[35], 16)); // $NON-NLS-1$
			}

			okButton.addActionListener((ActionEvent e) -> {
				confirm();
			});
			panel.add(okButton, strings[2]); // $NON-NLS-1$
		}
		{
			this.applyButton = new JButton(Messages.get(strings[32]));
			applyButton.setIcon(IconLoader.getIcon(strings[16], strings[3], 16)); // $NON-NLS-1$
			applyButton.addActionListener((ActionEvent e) -> {
				saveChanges();
			});

			// Apply and update appear only in FREE mode, where the dialog stays open while edits
			// are pushed.
			applyButton.setVisible(this.mode == DialogMode.FREE);

			panel.add(this.applyButton, strings[15]); // $NON-NLS-1$
		}
		{
			JButton updateButton = new JButton(Messages.get(strings[33]));
			updateButton.setIcon(IconLoader.getIcon(strings[16], strings[7], 24)); // $NON-NLS-1$
			// Runs commit(true), which re-enables apply afterwards.
			updateButton.addActionListener((ActionEvent e) -> {
				applyChanges();
			});
			panel.add(updateButton, strings[37]); // $NON-NLS-1$

			updateButton.setVisible(this.mode == DialogMode.FREE);
		}
		// Stored in the field, made the default button for Enter, and in FREE mode also toggled by
		// setApplyEnabled.
		this.okButton = new JButton(
				Messages.get((this.mode == DialogMode.FREE) ? strings[73] : strings[48]));
		okButton.setIcon(IconLoader.getIcon(strings[16], strings[75], 16)); // $NON-NLS-1$

		okButton.addActionListener((ActionEvent e) -> {
			try {
				// state is cleared first, and dispose runs even if setTransform throws, because
				// the catch only prints the message.
				this.state = 0;
				if (this.mode == DialogMode.FREE) {
					if (this.document != null) {
						this.document.setTransform(Angles.newBuffer(), this.currentSnapshot,
								false, true, false);
					}
				}
			} catch (Exception e2) {
				System.err.println(e2.getMessage());
			}
			dispose();
		});
		panel.add(okButton, strings[1]); // $NON-NLS-1$
		getRootPane().setDefaultButton(okButton);
		// Both apply and, in FREE mode, this last button start disabled until commit(true) enables
		// them.
		setApplyEnabled(false);
		return panel;
	}

	private JPanel createPositionPanel() {
		JPanel panel = new JPanel();

		String title = strings[61];
		{
			JLabel label = new JLabel(Messages.get(title));
			label.setOpaque(true);
			panel.setToolTipText(Messages.get(title + strings[65]));
		}
		panel.setLayout(new MigLayout(
				strings[69], // $NON-NLS-1$
				strings[9], // $NON-NLS-1$
				strings[38])); // $NON-NLS-1$
		// Only FREE mode lets the user edit the position.
		EditMode editMode=this.mode == DialogMode.FREE?EditMode.ENABLED:EditMode.READ_ONLY;
		
		positionPanel = new BaseTool(new Messages(title), true,
				ItemKind2.POSITION3, editMode, null);
		refreshPositionPanel();
		panel.add(positionPanel, strings[42]); // $NON-NLS-1$
		return panel;
	}

	private void refreshPositionPanel() {
		if (this.mode == DialogMode.FREE) {
			// FREE mode shows the translation of the world transform, or the origin when there is
			// no document, after ActionCommand.resolve with the current folder and provider; other
			// modes always show the origin.
			DoublePoint3 p = this.document == null ? new DoublePoint3() : Angles.getTranslation(this.document.getWorldTransform());
			p = ActionCommand.resolve(p, AppContext5.getInstance().getFolder(), this.provider);
			this.positionPanel.setCoordinate(p);
		} else {
			this.positionPanel.setCoordinate(new DoublePoint3());
		}
	}

	private JPanel createResultPanel() {
		JPanel panel = new JPanel();

		{
			String title = strings[82];
			{
				JLabel label = new JLabel(Messages.get(title));
				label.setOpaque(true);
				panel.setBorder(new LabeledBorder(label, panel, BorderFactory.createEtchedBorder()));
			}
		}
		panel.setLayout(new MigLayout(
				"", //$NON-NLS-1$
				strings[11], // $NON-NLS-1$
				strings[78])); // $NON-NLS-1$

		// Relative starts selected, and absolute can be picked only in FREE mode, so other modes
		// always pass absolute as false to createRequest.
		JRadioButton relativeButton = new JRadioButton(Messages.get(strings[12]));
		relativeButton.addActionListener((ActionEvent e) -> {
			updateVisibility();
		});
		ButtonGroup group = new ButtonGroup();
		group.add(relativeButton);
		relativeButton.setSelected(true);
		panel.add(relativeButton, strings[88]);
		{

			this.absoluteButton = new JRadioButton(Messages.get(strings[64]));
			absoluteButton.addActionListener((ActionEvent e) -> {
				updateVisibility();
			});
			absoluteButton.setEnabled(this.mode == DialogMode.FREE);
			group.add(absoluteButton);
			absoluteButton.setSelected(false);

			panel.add(absoluteButton, strings[40]); // $NON-NLS-1$
		}
		{
			{
				this.resultXLabel = new JLabel(""); //$NON-NLS-1$
				panel.add(resultXLabel, strings[68]); // $NON-NLS-1$
			}
			this.resultX = new JTextField(""); //$NON-NLS-1$
			panel.add(resultX, strings[90]); // $NON-NLS-1$

			{
				this.resultYLabel = new JLabel(""); //$NON-NLS-1$
				panel.add(resultYLabel, strings[43]);
			}
			this.resultY = new JTextField(""); //$NON-NLS-1$
			panel.add(resultY, strings[45]); // $NON-NLS-1$
			{
				this.resultZLabel = new JLabel(""); //$NON-NLS-1$
				panel.add(resultZLabel, strings[41]);
			}
			this.resultZ = new JTextField(""); //$NON-NLS-1$
			panel.add(resultZ, strings[6]); // $NON-NLS-1$
		}
		return panel;
	}

	private JPanel createInputPanel() {
		JPanel panel = new JPanel();

		String title = strings[23];
		JLabel label = new JLabel(Messages.get(title));
		label.setOpaque(true);
		panel.setBorder(new LabeledBorder(label, panel, BorderFactory.createEtchedBorder()));

		panel.setLayout(new MigLayout(
				"", //$NON-NLS-1$
				strings[17], // $NON-NLS-1$
				strings[50])); // $NON-NLS-1$
		JLabel xlabel = new JLabel(Messages.get(strings[80]));
		xlabel.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(xlabel, strings[83]); //$NON-NLS-1$

		JLabel ylabel = new JLabel(strings[0]);
		ylabel.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(ylabel, strings[36]);

		panel.add(new JLabel(""), strings[26]); // $NON-NLS-1$
		this.inputX = new JTextField();
		inputX.setText("");//$NON-NLS-1$
		panel.add(inputX, strings[57]); // $NON-NLS-1$
		panel.add(new JLabel(""), strings[63]); // $NON-NLS-1$
		this.inputY = new JTextField();
		inputY.setText("");//$NON-NLS-1$
		panel.add(inputY, strings[54]); // $NON-NLS-1$
		panel.add(new JLabel(""), strings[89]); // $NON-NLS-1$
		this.inputZ = new JTextField();
		inputZ.setText("");//$NON-NLS-1$
		panel.add(inputZ, strings[52]);
		// In EXPORT mode the input vector is not user-editable.
		if (this.mode == DialogMode.EXPORT) {
			label.setEnabled(false);
			ComponentUtil.a(panel, false);
		}
		return panel;
	}

	private JPanel createScalePanel() {
		JPanel panel = new JPanel();

		{
			String title = strings[84];
			{
				JLabel label = new JLabel(Messages.get(title));
				label.setOpaque(true);
				panel.setBorder(new LabeledBorder(label, panel, BorderFactory.createEtchedBorder()));
			}
		}

		panel.setLayout(new MigLayout(
				"", //$NON-NLS-1$
				strings[46], // $NON-NLS-1$
				strings[50])); // $NON-NLS-1$
		ButtonGroup group = new ButtonGroup();

		this.defaultScaleButton = new JRadioButton(Messages.get(strings[76]));
		defaultScaleButton.addActionListener((ActionEvent e) -> {
			updateVisibility();
		});
		// Uniform ratio is the starting choice.
		defaultScaleButton.setSelected(true);
		panel.add(defaultScaleButton, strings[55]);
		group.add(defaultScaleButton);

		{
			this.perAxisScaleButton = new JRadioButton(Messages.get(strings[24]));
			perAxisScaleButton.addActionListener((ActionEvent e) -> {
				updateVisibility();
			});
			panel.add(perAxisScaleButton, strings[20]);
			group.add(perAxisScaleButton);
		}
		{
			this.ratioScaleButton = new JRadioButton(Messages.get(strings[14]));
			ratioScaleButton.addActionListener((ActionEvent e) -> {
				updateVisibility();
			});
			panel.add(ratioScaleButton, strings[20]);
			group.add(ratioScaleButton);
		}
		{
			// All three ratio labels are formatted from strings[31] with an empty argument;
			// updateVisibility later rewrites ratioLabel.
			this.ratioLabel= new JLabel(Messages.get(strings[31],""));
			panel.add(ratioLabel, strings[85]); // $NON-NLS-1$
			this.ratioField = new JTextField(strings[62]);
			panel.add(ratioField, strings[8]); // $NON-NLS-1$
		}

		{
			{
				this.ratioXLabel = new JLabel(Messages.get(strings[31],""));
				panel.add(ratioXLabel, strings[66]); // $NON-NLS-1$
			}
			this.ratioXField = new JTextField(strings[25]);
			panel.add(ratioXField, strings[70]); // $NON-NLS-1$
		}

		{
			{
				this.ratioYLabel = new JLabel(Messages.get(strings[31],""));
				panel.add(ratioYLabel, strings[60]); // $NON-NLS-1$
			}
			this.ratioYField = new JTextField(strings[25]);
			panel.add(ratioYField, strings[58]); // $NON-NLS-1$
		}
		{
			this.fromUnitLabel = new JLabel(Messages.get(strings[74]));
			panel.add(fromUnitLabel, strings[87]);
			{
				fromUnitCombo = new JComboBox<LengthUnit>();
				fromUnitCombo.setModel(
						new DefaultComboBoxModel<LengthUnit>(
								LengthUnit.values()));
				// Both combos start on METRE, before their listeners are attached, so this
				// selection does not run updateRatio.
				fromUnitCombo.setSelectedItem(LengthUnit.METRE);

				fromUnitCombo.addActionListener((ActionEvent e) -> {
					updateRatio();
				});
				panel.add(fromUnitCombo, strings[21]);
			}
		}
		{
			this.toUnitLabel = new JLabel(Messages.get(strings[71]));
			panel.add(toUnitLabel, strings[22]);
			{
				toUnitCombo = new JComboBox<LengthUnit>();
				toUnitCombo.setModel(
						new DefaultComboBoxModel<LengthUnit>(
								LengthUnit.values()));
				toUnitCombo.setSelectedItem(LengthUnit.METRE);

				toUnitCombo.addActionListener((ActionEvent e) -> {
					updateRatio();
				});
			}
			// The from side is locked in EXPORT mode and the to side in IMPORT mode.
			this.fromUnitLabel.setEnabled(this.mode != DialogMode.EXPORT);
			this.fromUnitCombo.setEnabled(this.mode != DialogMode.EXPORT);
			this.toUnitLabel.setEnabled(this.mode != DialogMode.IMPORT);
			this.toUnitCombo.setEnabled(this.mode != DialogMode.IMPORT);
			panel.add(toUnitCombo, strings[13]);
		}
		// Outside FREE mode only unit conversion is allowed; setSelected does not fire an
		// ActionEvent, hence the explicit updateVisibility call.
		if (this.mode != DialogMode.FREE) {
			defaultScaleButton.setEnabled(false);
			perAxisScaleButton.setEnabled(false);
			ratioScaleButton.setSelected(true);
			updateVisibility();
		}
		return panel;
	}

	/**
	 * Builds a quantity of 1.0 in the from unit, passes it through a with the to unit, and writes
	 * its double value into ratioField. It runs on each combo change and from updateVisibility in
	 * conversion mode.
	 */
	private void updateRatio() {
		LengthUnit fromUnit = (LengthUnit) fromUnitCombo.getSelectedItem();
		LengthUnit toUnit = (LengthUnit) toUnitCombo.getSelectedItem();
		Quantity f2 = new Quantity<>(fromUnit, 1.0);
		Quantity q2 = f2.a(toUnit);
		ratioField.setText(Double.toString(q2.doubleValue()));
	}

	private void updateVisibility() {
		boolean absolute = this.absoluteButton.isSelected();
		final String XAXIS_Y = ""; //$NON-NLS-1$
		final String YAXIS_Y = ""; //$NON-NLS-1$
		final String ZAXIS_Y = ""; //$NON-NLS-1$
		String SC=absolute?"":"";
		resultXLabel.setText(SC+XAXIS_Y );
		resultYLabel.setText(SC+YAXIS_Y );
		resultZLabel.setText(SC+ZAXIS_Y );

		// Per-axis mode shows the X and Y fields; conversion mode shows the unit combos instead.
		boolean hasRatioAxis = perAxisScaleButton.isSelected();
		boolean hasConversion = ratioScaleButton.isSelected();
		// In conversion mode updateRatio fills ratioField, so the user cannot type into it.
		ratioField.setEnabled(!hasConversion);
		ratioLabel.setEnabled(!hasConversion);
		ratioXField.setVisible(hasRatioAxis);
		ratioXLabel.setVisible(hasRatioAxis);
		ratioYField.setVisible(hasRatioAxis);
		ratioYLabel.setVisible(hasRatioAxis);

		fromUnitLabel.setVisible(hasConversion);
		fromUnitCombo.setVisible(hasConversion);
		toUnitLabel.setVisible(hasConversion);
		toUnitCombo.setVisible(hasConversion);

		if (hasConversion) {
			updateRatio();
		}
		// The ratio label text is switched between strings[39] and strings[31] depending on
		// per-axis mode.
		if (!hasRatioAxis) {
			ratioLabel.setText(Messages.get(strings[39], "")); //$NON-NLS-1$
		} else {
			ratioLabel.setText(Messages.get(strings[31], "")); //$NON-NLS-1$
		}
	}

	@Override
	public void setVisible(boolean visible) {
		// Registers with AppContext3 and centres on its frame when shown; unregisters when hidden.
		if (visible) {
			AppContext3.getInstance().register(this);
			this.setLocationRelativeTo(AppContext3.getInstance().getFrame());
		} else {
			AppContext3.getInstance().unregister(this);
		}
		super.setVisible(visible);
	}

	public int getState() {
		return this.state;
	}

	protected void applyChanges() {
		// Pushes the current widget values and keeps apply enabled.
		commit(true);
	}

	protected void saveChanges() {
		try {
			// Sends an identity matrix with originalSnapshot and a true last flag, then makes
			// currentSnapshot the same object as originalSnapshot rather than a copy.
			Matrix4Buffer request = new Matrix4Buffer();
			request.setIdentity();

			if (this.document != null) {
				this.document.setTransform(request,
						this.originalSnapshot, false, true, true);
				this.currentSnapshot = this.originalSnapshot;
			}
			// Apply is disabled even when there is no document.
			setApplyEnabled(false);
		} catch (Exception e2) {
			System.err.println(e2.getMessage());
		}
	}

	/**
	 * In FREE mode the okButton field follows the apply state; in other modes it stays enabled.
	 */
	private void setApplyEnabled(boolean applyEnabled) {
		this.applyButton.setEnabled(applyEnabled);
		if (this.mode == DialogMode.FREE) {
			this.okButton.setEnabled(applyEnabled);
		}
	}

	protected void confirm() {
		// Enter on the first button and Escape both end here: saveChanges first, then dispose.
		saveChanges();
		dispose();
	}

	protected void cancel() {
		// commit(false) also calls markSaved, making the pushed state the new baseline before the
		// window closes.
		commit(false);
		dispose();
	}

	/**
	 * The apply flag is forwarded as setTransform's last argument, decides the apply button state,
	 * and when false triggers markSaved. Failures are only printed, and state is already 0 by
	 * then.
	 */
	private void commit(boolean apply) {
		try {
			this.state = 0;
			if (this.document == null) {
				return;
			}
			Matrix4Buffer request = createRequest();

			this.document.setTransform(request, this.currentSnapshot,
					false, true, apply);
			// Re-read so that the next request carries the properties as they are after this
			// change.
			this.currentSnapshot = new PropertyMap(this.document.getPropertyMap());

			setApplyEnabled(apply);
			if (!apply) {
				markSaved();
			}
			// In absolute mode the document has moved, so the shown position is re-read from its
			// world transform.
			if (this.absoluteButton.isSelected()) {
				refreshPositionPanel();
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}

	protected void markSaved() {

		// Shares the currentSnapshot object instead of copying it.
		this.originalSnapshot = this.currentSnapshot;
		this.state = 0;
		setApplyEnabled(false);
	}

	protected Matrix4Buffer createRequest() {

		final boolean absolute = this.absoluteButton.isSelected();
		final DoublePoint3 position = getPosition();
		final DoubleVector3 result = readResult();

		final DoubleVector3 importTo = readInput();
		final DoubleVector3 ratio = computeRatio();
		// The export system comes before the import system in the argument list.
		return Coords.toRequest(
				absolute, position, result, importTo, ratio, provider,
				this.getExportUnit(),
				this.getImportUnit());
	}

	protected DoublePoint3 getPosition() {
		return this.positionPanel.getPoint();
	}

	public void showResult(DoubleVector3 rotationAngles) {

		// readResult parses this text back.
		this.resultX.setText(Double.toString(rotationAngles.x));
		this.resultY.setText(Double.toString(rotationAngles.y));
		this.resultZ.setText(Double.toString(rotationAngles.z));
	}

	public DoubleVector3 readResult() {
		DoubleVector3 rotationAngles = new DoubleVector3();

		Double xvalue = LengthUnit.b(this.resultX.getText());
		// A null parse becomes 0 for each axis independently.
		rotationAngles.x = (xvalue == null ? 0 : xvalue);
		Double yvalue = LengthUnit.b(this.resultY.getText());
		rotationAngles.y = (yvalue == null ? 0 : yvalue);
		Double zvalue = LengthUnit.b(this.resultZ.getText());
		rotationAngles.z = (zvalue == null ? 0 : zvalue);
		return rotationAngles;
	}

	public void showInput(DoubleVector3 importFrom) {

		this.inputX.setText(Double.toString(importFrom.x));
		this.inputY.setText(Double.toString(importFrom.y));
		this.inputZ.setText(Double.toString(importFrom.z));
	}

	public DoubleVector3 readInput() {

		DoubleVector3 importFrom = new DoubleVector3();

		Double xvalue = LengthUnit.b(this.inputX.getText());
		importFrom.x = (xvalue == null ? 0 : xvalue);

		Double yvalue = LengthUnit.b(this.inputY.getText());
		importFrom.y = (yvalue == null ? 0 : yvalue);

		Double zvalue = LengthUnit.b(this.inputZ.getText());
		importFrom.z = (zvalue == null ? 0 : zvalue);

		return importFrom;
	}

	public CoordinateSystem getImportUnit() {
		return (CoordinateSystem) this.importCombo.getSelectedItem();
	}

	public CoordinateSystem getExportUnit() {
		return (CoordinateSystem) this.exportCombo.getSelectedItem();
	}

	public void setImportUnit(CoordinateSystem makeOne) {
		this.importCombo.setSelectedItem(makeOne);
	}

	public void setExportUnit(CoordinateSystem makeOne) {
		this.exportCombo.setSelectedItem(makeOne);
	}

	public LengthUnit getFromUnit() {
		return (LengthUnit) this.fromUnitCombo.getSelectedItem();
	}

	public LengthUnit getToUnit() {
		return (LengthUnit) this.toUnitCombo.getSelectedItem();
	}

	/**
	 * setSelectedItem fires the combo's listener, so these setters also refresh ratioField through
	 * updateRatio.
	 */
	public void setFromUnit(LengthUnit from) {
		this.fromUnitCombo.setSelectedItem(from);
	}

	public void setToUnit(LengthUnit to) {
		this.toUnitCombo.setSelectedItem(to);
	}

	/**
	 * The uniform ratio falls back to 1.0; X and Y use their own fields only in per-axis mode,
	 * each falling back to 1.0, and Z always takes the uniform ratio. With ratio "2" and per-axis
	 * off, the vector before conversion is (2, 2, 2).
	 */
	private DoubleVector3 computeRatio() {
		Double ratiovalue = LengthUnit.b(this.ratioField.getText());
		if (ratiovalue == null) {
			ratiovalue = 1.0;
		}
		Double ratioXvalue = perAxisScaleButton.isSelected() ? LengthUnit
				.b(this.ratioXField.getText()) : ratiovalue;
		if (ratioXvalue == null) {
			ratioXvalue = 1.0;
		}

		Double ratioYvalue = perAxisScaleButton.isSelected() ? LengthUnit
				.b(this.ratioYField.getText()) : ratiovalue;
		if (ratioYvalue == null) {
			ratioYvalue = 1.0;
		}
		DoubleVector3 scale2 = new DoubleVector3(ratioXvalue.doubleValue(),
				ratioYvalue.doubleValue(),
				ratiovalue.doubleValue());
		// After ProjectSet.toLocal each component is made positive, so a negative ratio such as -2
		// ends up as 2.
		scale2 = ProjectSet.toLocal(scale2, provider);
		scale2.x = Math.abs(scale2.x);
		scale2.y = Math.abs(scale2.y);
		scale2.z = Math.abs(scale2.z);

		return scale2;
	}

	@Override
	public boolean accepts(KeyEvent keyEvent) {
		// Key events count only while this dialog is the active window.
		return isActive();
	}

	/**
	 * Filled in order by the static block; UI text, message keys and MigLayout constraints all
	 * index into it.
	 */
	private static final String[] strings;

	/**
	 * The same string as strings[31], the key used to format the ratio labels.
	 */
	private static final String FORMAT_SUFFIX;
	static {
		// Decodes the string table: each chunk is a run of length-prefixed parts,
		// masked by XOR with a per-chunk key and a seven-step pattern.
		String[] table = new String[92];
		int slot = 0;
		String data = "";
		int dataLength = data.length();
		// Length of the first part in the first chunk; each later length is read from the
		// character before its part.
		char partLength = '\t';
		int position = -1;
		int key = 78;
		boolean lastChunk = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 10;
					break;
				case 1:
					mask = 109;
					break;
				case 2:
					mask = 74;
					break;
				case 3:
					mask = 27;
					break;
				case 4:
					mask = 59;
					break;
				case 5:
					mask = 110;
					break;
				default:
					mask = 38;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			table[slot++] = new String(chars).intern();
			// Skips past the part; a character left at this position gives the next part's length.
			position += partLength;
			if (position < dataLength) {
				partLength = data.charAt(position);
				continue;
			}
			if (lastChunk) {
				break;
			}
			// Moves to the second chunk with its own key and first length; the lastChunk flag ends
			// the loop once this chunk is used up.
			data = "";
			dataLength = data.length();
			partLength = '\u0011';
			position = -1;
			key = 114;
			lastChunk = true;
		}
		strings = table;
		FORMAT_SUFFIX = strings[31];
	}
}
