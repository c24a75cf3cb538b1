/*
 * Builds a tabbed settings dialog. Its first tab edits the display unit settings of the candidate
 * shown in the main window's active dockable view. Further tabs cover special view options,
 * effects, a demo view, a preview, a graphics-level menu and path rules, and several of them are
 * added only when features allow. Values flow both ways: syncControls and loadValues copy model
 * and settings values into the controls while the updating flag is set, and user edits flow back
 * through pushToModel and applyUnitsToModel, which convert slider positions to metres, write them
 * into the candidate's DisplaySSettings and refresh matching scene views. Showing the dialog loads
 * values and registers it as a listener on the project context, and hiding or disposing it
 * unregisters it. All labels, layout constraints and setting keys come from the static strings
 * table, which the static initializer fills before any instance exists.
 */
package unnamed;

import annotations.NotNull;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Optional;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * Implements KeyHandler so key events can be routed to the dialog; handleKey answers only from
 * whether the window is active.
 */
public class UnitSettingsDialog extends JDialog implements KeyHandler {

	/**
	 * Shared by every instance, so a new dialog reopens on the tab last chosen in any earlier one.
	 * It must stay below the current instance's tab count, because refreshVisibility passes it
	 * straight to setSelectedIndex.
	 */
	private static int lastTabIndex;

	private static final long serialVersionUID = 1L;

	/**
	 * Required at construction. Every dockable, frame and context lookup in this dialog goes
	 * through it.
	 */
	@NotNull
	private MainWindow3 mainWindow;

	/**
	 * Re-applies the minimum size on every layout pass before the normal layout, so the resizable
	 * dialog cannot shrink below 430 by 450 pixels.
	 */
	@Override
	public void doLayout() {
		setMinimumSize(new Dimension(430, 450));
		super.doLayout();
	}

	
	/**
	 * Every model read and write goes through the main window's current context, which is fetched
	 * fresh on each call rather than cached.
	 */
	@NotNull
	private AppContext5 getProjectModel() {
		return mainWindow.getContext();
	}

	/**
	 * Builds every tab in a fixed order inside one try block. If any step throws, the exception is
	 * logged and the dialog keeps only the tabs built so far, with no tab listener. For example,
	 * an unknown display-mode name stored in the settings makes DisplayMode.valueOf throw inside
	 * addSpecialTab, so no later tab is added.
	 */
	@SuppressWarnings({ "unchecked", "serial" })
	public UnitSettingsDialog(JFrame parent, @NotNull MainWindow3 mainWindow) {
		super(parent);

		// A null main window fails here, before any UI is built.
		this.mainWindow = Objects.requireNonNull(mainWindow, strings[75]);

		// TOOLKIT_EXCLUDE keeps this dialog usable while another modal dialog of the application
		// is open.
		this.setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);

		KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// closeListener has a field initializer, which Java runs right after super(parent), so it
		// is already set here although it is declared further down. WHEN_IN_FOCUSED_WINDOW makes
		// Escape dispose the dialog whichever child has focus.
		this.getRootPane().registerKeyboardAction(closeListener, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
		try {
			setSize(437, 500);
			setLocationRelativeTo(mainWindow.getFrame());
			setTitle(Localizer.localize(strings[54]));
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setResizable(true);
			contentPanel = new JPanel();

			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			contentPanel.setLayout(new BorderLayout(0, 0));
			setContentPane(contentPanel);
			tabbedPane = new JTabbedPane(JTabbedPane.TOP);
			tabbedPane.setBorder(null);
			contentPanel.add(tabbedPane, strings[78]);

			// The three mode radios are created here rather than in addUnitsTab, because
			// refreshVisibility, syncControls and applyUnitsToModel read them as fields;
			// addUnitsTab only places and groups them.
			radioSimple = new JRadioButton(Localizer.localize(strings[88]));
			radioAdvanced = new JRadioButton(Localizer.localize(strings[73]));
			radioNone = new JRadioButton(Localizer.localize(strings[16]));
			radioPanel = new JPanel();
			radioPanel.setBorder(null);

			this.addUnitsTab();
			this.addSpecialTab();
			
			// On touch screens the effects, demo, preview and menu tabs are skipped. menuPanel
			// then stays null and later tab indices shift, and selectTab and lastTabIndex count
			// only the tabs actually added.
			if (!Feature.TOUCH_SCREEN.isEnabled()) {
				initThreeDTab();
				this.addPrinterTab();
				this.addPreviewTab();
				
				this.addMenuTab();
			}
				
			this.addExtraTab();
			addOtherTab();

			// Attached only after all tabs exist, so the automatic selection of the first added
			// tab does not overwrite lastTabIndex.
			tabbedPane.addChangeListener(this::onTabChanged);

			// Order matters here. syncControls first sets the radios from the active candidate,
			// and then refreshVisibility shows the matching sub-panel and restores the remembered
			// tab.
			syncControls();
			refreshVisibility();

		} catch (Exception ex) {
			Log.logger.error(Log.stackTrace(ex));
		}

	}

	/**
	 * Removes every chooser panel whose display name matches one of five table entries and
	 * replaces the preview with an empty panel, so no preview is shown. getChooserPanels returns
	 * an array, so removing panels inside the loop does not disturb the iteration.
	 */
	public static JColorChooser createColorChooser() {

		JColorChooser ac = new JColorChooser();
		ac.setPreviewPanel(new JPanel());
		AbstractColorChooserPanel[] panels = ac.getChooserPanels();

		for (AbstractColorChooserPanel x : panels) {
			String name = x.getDisplayName();
			if (name.equals(strings[40]) || name.equals(strings[17]) || name.equals(strings[131])
					|| name.equals(strings[104]) || name.equals(strings[28])) {
				ac.removeChooserPanel(x);
			}
		}

		return ac;
	}

	
	/**
	 * Builds the units tab: a mode radio group plus simple, scale and advanced sub-panels inside
	 * one group box, and a separate size box. The slider ranges and label formatters set here are
	 * the units that the conversions in applyUnitsToModel and syncControls assume, so a changed
	 * range or formatter needs the matching conversion changed too.
	 */
	private void addUnitsTab() {

		unitsPanel = new JPanel();
		unitsPanel.setBorder(null);
		tabbedPane.addTab(Localizer.localize(strings[94]), null, unitsPanel, null);
		unitsPanel.setLayout(new MigLayout(strings[142], strings[107], strings[44]));

		unitsGroupPanel = new JPanel();
		unitsGroupPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Localizer.localize(strings[50]), TitledBorder.LEADING, TitledBorder.TOP, null));
		unitsPanel.add(unitsGroupPanel, strings[140]);
		unitsGroupPanel.setLayout(new MigLayout("", strings[101], strings[145]));
		unitsGroupPanel.add(radioPanel, strings[84]);

		ButtonGroup gr = new ButtonGroup();
		radioPanel.setLayout(new MigLayout(strings[110], strings[87], strings[7]));
		radioPanel.add(radioSimple, strings[117]);
		// radioSimple starts selected, so refreshVisibility has a defined state before
		// syncControls reads the candidate's flags.
		radioSimple.setSelected(true);
		gr.add(radioSimple);
		radioPanel.add(radioAdvanced, strings[148]);
		gr.add(radioAdvanced);
		radioPanel.add(radioNone, strings[11]);
		gr.add(radioNone);

		simplePanel = new JPanel();
		unitsGroupPanel.add(simplePanel, strings[95]);
		simplePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		simplePanel.setLayout(new MigLayout("", strings[25], strings[99]));

		JLabel lblGlobalOrientering = new JLabel(Localizer.localize(strings[130]));
		simplePanel.add(lblGlobalOrientering, strings[91]);
		lblGlobalOrientering.setToolTipText(Localizer.localize(strings[123]));

		widthSlider = new JSlider(20, 250);
		widthSlider.addChangeListener(new DecimetreSliderListener(this));
		// The label shows the raw slider value in centimetres. applyUnitsToModel divides it by
		// 100, so position 150 is stored as a length of 1.5 m.
		FormBuilder.installFormattedSliderUi(widthSlider, value -> {
			return new Measure<>(LengthUnit.CENTIMETER, value).format(0);
		});
		simplePanel.add(widthSlider, strings[139]);

		JLabel lblEnhet = new JLabel(Localizer.localize(strings[111]));
		simplePanel.add(lblEnhet, strings[102]);

		unitComboBox = new JComboBox<>();
		simplePanel.add(unitComboBox, strings[58]);

		unitComboBox.addItem(Localizer.localize(strings[153]));
		unitComboBox.addItem(Localizer.localize(strings[163]));
		
		// Any change of unit index is pushed to the candidate at once. During syncControls the
		// updating flag makes this call return without writing.
		unitComboBox.addActionListener(a -> pushToModel());

		scalePanel = new JPanel();
		unitsGroupPanel.add(scalePanel, strings[135]);
		scalePanel.setBorder(null);
		scalePanel.setLayout(new MigLayout("", strings[114], strings[26]));

		JCheckBox chckbxGlobalOrientering = new JCheckBox(Localizer.localize(strings[108]));
		chckbxGlobalOrientering.setEnabled(false);
		scalePanel.add(chckbxGlobalOrientering, strings[36]);

		JCheckBox chckbxSkuggor = new JCheckBox(Localizer.localize(strings[56]));
		chckbxSkuggor.setEnabled(true);

		chckbxSkuggor.setSelected(WalkView.isDebugMode());
		scalePanel.add(chckbxSkuggor, strings[33]);
		// This check box bypasses the model and switches WalkView's debug mode directly. Its
		// initial state is read from WalkView when the tab is built.
		chckbxSkuggor.addActionListener(a -> WalkView.setDebugMode(chckbxSkuggor.isSelected()));

		JLabel l1 = new JLabel(Localizer.localize(strings[136]));
		l1.setToolTipText(Localizer.localize(strings[51]));
		scalePanel.add(l1, strings[154]);

		decimetreSlider = new JSlider(10, 300);
		decimetreSlider.addChangeListener(new DecimetreSliderListener(this));
		// Positions are decimetres: 25 shows as 2.5 m, and applyUnitsToModel stores the multiplier
		// as 2.5.
		FormBuilder.installFormattedSliderUi(decimetreSlider, value -> {
			return new Measure<>(LengthUnit.METRE, 0.1f * value).format(1);
		});
		scalePanel.add(decimetreSlider, strings[100]);

		JLabel l2 = new JLabel(Localizer.localize(strings[105]));
		l2.setToolTipText(Localizer.localize(strings[82]));
		scalePanel.add(l2, strings[149]);

		// Whole metres from 0 to 40, which setSizeValue stores unchanged.
		metreSlider = new JSlider(0, 40);
		metreSlider.addChangeListener(new MetreSliderListener(this));
		FormBuilder.installFormattedSliderUi(metreSlider, value -> {
			return new Measure<>(LengthUnit.METRE, value).format(1);
		});
		scalePanel.add(metreSlider, strings[21]);

		advancedPanel = new JPanel();
		advancedPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		unitsGroupPanel.add(advancedPanel, strings[161]);
		advancedPanel.setLayout(new MigLayout("", strings[52], strings[122]));

		presetCombo = new FontFamilyComboBox();
		presetCombo.setEditable(false);
		presetCombo.setFontName(strings[46]);
		presetCombo.setSelectedIndex(0);
		presetCombo.setFont(new Font(strings[47], Font.BOLD, 12));
		// Selecting a preset writes its font name to the candidate through pushToModel.
		presetCombo.addActionListener(a -> pushToModel());
		advancedPanel.add(presetCombo, strings[159]);

		firstCheckBox = new JCheckBox(Localizer.localize(strings[13]));
		firstCheckBox.addChangeListener(new FirstCheckListener(this));
		advancedPanel.add(firstCheckBox, strings[98]);

		flagCheckBox = new JCheckBox(Localizer.localize(strings[42]));
		flagCheckBox.setHorizontalAlignment(SwingConstants.TRAILING);
		flagCheckBox.addChangeListener(new FlagCheckListener(this));
		advancedPanel.add(flagCheckBox, strings[112]);

		JCheckBox chckbxBoldRoads = new JCheckBox(Localizer.localize(strings[70]));
		advancedPanel.add(chckbxBoldRoads, strings[29]);
		chckbxBoldRoads.setVisible(false);

		JLabel l3 = new JLabel(Localizer.localize(strings[3]));
		l3.setToolTipText(Localizer.localize(strings[92]));
		advancedPanel.add(l3, strings[71]);

		scaleSlider = new JSlider(1, 100);
		scaleSlider.addChangeListener(new ScaleSliderListener(this));
		// Each step is 10 cm: position 30 shows 300 cm and is stored as a limit of 3 m.
		// syncControls divides by 10 on the way back.
		FormBuilder.installFormattedSliderUi(scaleSlider, value -> {
			return new Measure<>(LengthUnit.CENTIMETER, 10 * value).format(0);
		});
		advancedPanel.add(scaleSlider, strings[85]);

		// Each mode radio routes through applyAdvanced. That method refreshes which sub-panel is
		// shown, sets both main-window modes and then pushes the radio flags to the candidate.
		radioNone.addActionListener(a -> applyAdvanced(false));

		radioAdvanced.addActionListener(a -> applyAdvanced(true));
		radioSimple.addActionListener(a -> applyAdvanced(true));

		sizePanel = new JPanel();
		sizePanel.setBorder(
				new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Localizer.localize(strings[61]), TitledBorder.LEADING, TitledBorder.TOP, null));

		unitsPanel.add(sizePanel, strings[137]);
		sizePanel.setLayout(new MigLayout("", strings[106], strings[77]));

		JLabel l4 = new JLabel(Localizer.localize(strings[18]));
		l4.setToolTipText(Localizer.localize(strings[128]));
		sizePanel.add(l4, strings[113]);

		JLabel lblBredd = new JLabel(Localizer.localize(strings[146]));
		lblBredd.setHorizontalAlignment(SwingConstants.LEFT);
		sizePanel.add(lblBredd, strings[45]);
		lblBredd.setToolTipText(Localizer.localize(strings[27]));

		// Centimetres, which applyUnitsToModel stores as weightB in metres.
		heightSlider = new JSlider(20, 250);
		FormBuilder.installFormattedSliderUi(heightSlider, value -> {
			return new Measure<>(LengthUnit.CENTIMETER, value).format(0);
		});
		sizePanel.add(heightSlider, strings[39]);
		heightSlider.addChangeListener(new HeightSliderListener(this));

		// An unformatted slider from 1 to 10; each step counts as one centimetre when it is
		// written as weightA.
		minorSlider = new JSlider(1, 10);
		FormBuilder.installSliderUi(minorSlider);
		sizePanel.add(minorSlider, strings[65]);
		minorSlider.addChangeListener(new MinorSliderListener(this));

		JLabel l5 = new JLabel(Localizer.localize(strings[30]));
		l5.setToolTipText(Localizer.localize(strings[129]));
		sizePanel.add(l5, strings[64]);

		// Each step is 200 cm, so position 3 stores a spacing of 6 m. syncControls maps 5.5 m back
		// to 550 / 200 = 2 by integer division.
		depthSlider = new JSlider(1, 10);
		FormBuilder.installSliderUi(depthSlider);
		depthSlider.addChangeListener(new DepthSliderListener(this));
		sizePanel.add(depthSlider, strings[115]);

		unitsPanel.setBounds(0, 0, 425, 500);

	}

	/**
	 * Visibility is refreshed before pushToModel so the panels match the radio just selected. Both
	 * main-window modes receive the same value.
	 */
	private void applyAdvanced(boolean b) {
		refreshVisibility();

		mainWindow.setModeA(b);
		mainWindow.setModeB(b);

		pushToModel();
	}

	/**
	 * Builds the special tab. It holds two distance sliders whose upper bounds come from the
	 * active GraphicsSettings limits, a four-way display-mode radio group initialised from stored
	 * settings, and two boxes laid out with absolute bounds, one of them hidden. No listener is
	 * attached to the radio group here.
	 */
	private void addSpecialTab() {

		JPanel rpt = new JPanel();

		tabbedPane.addTab(Localizer.localize(strings[48]), null, rpt, null);

		rpt.setLayout(new MigLayout(strings[155], strings[116], strings[152]));

		JPanel zopan = new JPanel();

		rpt.add(zopan, strings[160]);

		JPanel opan = new JPanel();
		opan.setBorder(
				new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Localizer.localize(strings[79]), TitledBorder.LEADING, TitledBorder.TOP, null));
		rpt.add(opan, strings[109]);

		opan.setLayout(new MigLayout("", strings[151], strings[2]));

		JLabel l2 = new JLabel(Localizer.localize(strings[35]));
		l2.setToolTipText(Localizer.localize(strings[53]));
		opan.add(l2, strings[113]);

		JLabel lblAngle = new JLabel(Localizer.localize(strings[5]));
		lblAngle.setToolTipText(Localizer.localize(strings[68]));
		lblAngle.setHorizontalAlignment(SwingConstants.LEFT);
		opan.add(lblAngle, strings[45]);

		// The maximum is read once, when the tab is built; loadValues cuts the stored zoom to the
		// same limit before setting it.
		sliderI = new JSlider(1, GraphicsSettings.getActiveZoom());
		FormBuilder.installFormattedSliderUi(sliderI, value -> {
			return new Measure<>(LengthUnit.METRE, value).format(0);
		});

		sliderI.addChangeListener(new SliderIListener(this));
		opan.add(sliderI, strings[39]);

		sliderJ = new JSlider(1, GraphicsSettings.getActivePitch());
		FormBuilder.installFormattedSliderUi(sliderJ, value -> {
			return new Measure<>(LengthUnit.METRE, value).format(0);
		});

		sliderJ.addChangeListener(new SliderJListener(this));
		opan.add(sliderJ, strings[144]);

		JPanel panel2 = new JPanel();
		rpt.add(panel2, strings[8]);
		panel2.setLayout(new MigLayout("", strings[31], strings[119]));

		// pro may be null, in which case the default mode is kept. A stored name that is not a
		// DisplayMode constant makes valueOf throw.
		PropertyMap pro = getProjectModel().getSettings();
		
		DisplayMode defaultPrintBy = DisplayMode.DEFAULT;

		if (pro != null)
			defaultPrintBy = DisplayMode.valueOf(pro.getString(strings[158], DisplayMode.DEFAULT.toString()));
		
		
		boolean isA = false;
		
		// isA stays false unless the current AppContext3 has an entry that reports itself
		// available.
		AppContext3 ii = AppContext3.current();
		
		if (ii.getEntry() != null)
			isA = ii.getEntry().isAvailable();
		
		// site-local area modes need an available entry
		if (!isA) {
			if (defaultPrintBy == DisplayMode.DISPLAY_ATTACHED_SITE_LOCAL_AREAS || defaultPrintBy == DisplayMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS) {
				defaultPrintBy = DisplayMode.DEFAULT;
			}
		}
		
		JLabel lblArea = new JLabel(Localizer.localize(strings[138]));
		panel2.add(lblArea, strings[24]);

		if (!isA) {
			// Without an available entry the heading gets a different text, and the last two
			// options are disabled below.
			lblArea.setText(Localizer.localize(strings[66]));
		}

		JRadioButton[] rba = new JRadioButton[4];

		JRadioButton rdbtnA = new JRadioButton(Localizer.localize(strings[156]));
		panel2.add(rdbtnA, strings[22]);
		rdbtnA.setEnabled(true);

		rba[0] = rdbtnA;

		JRadioButton rdbtnB = new JRadioButton(Localizer.localize(strings[127]));
		panel2.add(rdbtnB, strings[83]);
		rdbtnB.setEnabled(true);

		rba[1] = rdbtnB;

		JRadioButton rdbtnC = new JRadioButton(Localizer.localize(strings[12]));

		panel2.add(rdbtnC, strings[124]);
		rdbtnC.setEnabled(isA);

		rba[2] = rdbtnC;

		JRadioButton rdbtnD = new JRadioButton(Localizer.localize(strings[120]));
		panel2.add(rdbtnD, strings[15]);
		rdbtnD.setEnabled(isA);

		rba[3] = rdbtnD;

		ButtonGroup bg = new ButtonGroup();
		bg.add(rdbtnA);
		bg.add(rdbtnB);
		bg.add(rdbtnC);
		bg.add(rdbtnD);
		

		// DisplayMode indices 1 to 4 map to buttons A to D through rba, so index 3 selects rdbtnC.
		// Index 0 leaves the group with no selection.
		if (defaultPrintBy.getIndex() > 0)
			rba[defaultPrintBy.getIndex() - 1].setSelected(true);

			// panel4 and panel3 use a null layout, so every child sits at the hard-coded bounds
			// below and does not adapt to resizing. panel4 is also hidden.
			JPanel panel4 = new JPanel();
			panel4.setVisible(false);
			panel4.setLayout(null);
			panel4.setBorder(
					new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), Localizer.localize(strings[81]), TitledBorder.LEADING, TitledBorder.TOP, null));
			
			rpt.add(panel4, strings[69]);
			
			JLabel lblArrowType = new JLabel(Localizer.localize(strings[141]));
			lblArrowType.setToolTipText(Localizer.localize(strings[80]));
			lblArrowType.setBounds(10, 77, 64, 14);
			panel4.add(lblArrowType);
			
			FontFamilyComboBox presetComboBox1 = new FontFamilyComboBox();
			presetComboBox1.setSelectedIndex(0);
			presetComboBox1.setFontName(strings[14]);
			presetComboBox1.setFont(new Font(strings[150], Font.BOLD, 12));

			presetComboBox1.setEditable(false);
			presetComboBox1.setBounds(10, 20, 218, 20);
			panel4.add(presetComboBox1);
			
			JCheckBox chckbxNewCheckBox6 = new JCheckBox(Localizer.localize(strings[63]));
			
			chckbxNewCheckBox6.setBounds(253, 20, 58, 23);
			panel4.add(chckbxNewCheckBox6);

			JCheckBox chckbxNewCheckBox7 = new JCheckBox(Localizer.localize(strings[121]));
			
			chckbxNewCheckBox7.setHorizontalAlignment(SwingConstants.TRAILING);
			chckbxNewCheckBox7.setBounds(313, 20, 70, 23);
			panel4.add(chckbxNewCheckBox7);
			
			JLabel lblsize = new JLabel(Localizer.localize(strings[89]));
			lblsize.setToolTipText(Localizer.localize(strings[41]));
			lblsize.setBounds(10, 54, 55, 14);
			panel4.add(lblsize);
			
			sliderB = new JSlider(1, 100);
			sliderB.setBounds(70, 51, 330, 20);
			FormBuilder.installSliderUi(sliderB);
			panel4.add(sliderB);

			sliderC = new JSlider(1, 30);
			sliderC.setBounds(70, 74, 330, 20);
			FormBuilder.installSliderUi(sliderC);
			panel4.add(sliderC);
			
			sliderD = new JSlider(1, 10);
			sliderD.setBounds(70, 97, 330, 20);
			FormBuilder.installSliderUi(sliderD);
			panel4.add(sliderD);
			
			JLabel lblOpposite = new JLabel(Localizer.localize(strings[74]));
			lblOpposite.setToolTipText(Localizer.localize(strings[164]));
			lblOpposite.setBounds(10, 100, 64, 14);
			panel4.add(lblOpposite);
			
			JSlider slider_4 = new JSlider(1, 100);
			slider_4.setBounds(70, 120, 330, 20);
			panel4.add(slider_4);
			FormBuilder.installSliderUi(slider_4);

			JLabel lblWidth = new JLabel(Localizer.localize(strings[103]));
			lblWidth.setBounds(10,123, 64, 14);
			panel4.add(lblWidth);
			lblWidth.setToolTipText(Localizer.localize(strings[97]));

			JPanel panel3 = new JPanel();
			panel3.setLayout(null);
			panel3.setBorder(
					new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null), Localizer.localize(strings[9]), TitledBorder.LEADING, TitledBorder.TOP, null));
			rpt.add(panel3, strings[10]);
			
			
			JLabel lblNewLabel2 = new JLabel(Localizer.localize(strings[37]));
			lblNewLabel2.setToolTipText(Localizer.localize(strings[125]));

			lblNewLabel2.setHorizontalAlignment(SwingConstants.LEFT);
			lblNewLabel2.setBounds(10, 53, 58, 14);

			panel3.add(lblNewLabel2);
			
			
			// sliderE and sliderH have listeners, and loadValues fills them from stored settings
			// multiplied by 100. The two sliders placed between them are disabled and hidden.
			sliderE = new JSlider(1, 100);
			sliderE.setBounds(70, 50, 330, 20);
			FormBuilder.installSliderUi(sliderE);
			panel3.add(sliderE);
			sliderE.addChangeListener(new SliderEListener(this));

			sliderF = new JSlider(1, 10);
			sliderF.setEnabled(false);
			sliderF.setVisible(true);
			sliderF.setBounds(70, 73, 330, 20);
			FormBuilder.installSliderUi(sliderF);
			panel3.add(sliderF);
			
			sliderF.setVisible(false);
			
			
			
			sliderG = new JSlider(1, 10);
			sliderG.setEnabled(false);
			sliderG.setVisible(true);

			sliderG.setBounds(70, 96, 330, 20);
			FormBuilder.installSliderUi(sliderG);
			panel3.add(sliderG);
			
			sliderG.setVisible(false);
			
			
			
			JLabel lblTopspace = new JLabel(Localizer.localize(strings[67]));
			lblTopspace.setToolTipText(Localizer.localize(strings[20]));

			lblTopspace.setHorizontalAlignment(SwingConstants.LEFT);
			lblTopspace.setBounds(10, 30, 58, 14);
			
			panel3.add(lblTopspace);

			sliderH = new JSlider(1, 100);
			sliderH.setVisible(true);
			FormBuilder.installSliderUi(sliderH);
			sliderH.setBounds(70, 27, 330, 20);
			panel3.add(sliderH);
			
			
			sliderH.addChangeListener(new SliderHListener(this));

	}

	/**
	 * The effects tab is added only when the 3D view feature is available and Quality.VERY_LOW
	 * reports not supported for the current window width.
	 */
	private void initThreeDTab() {
		if (!Feature.view3D.isAvailable())
			return;
			
        if (Quality.VERY_LOW.isSupported(getProjectModel().getWindowWidth()))
        	return;
        
		EffectSettingsPanel p = new EffectSettingsPanel(mainWindow);
		tabbedPane.addTab(Localizer.localize(strings[4]), null, p, null);
	}


	private void addExtraTab() {

		extraPanel = createExtraPanel();
		tabbedPane.addTab(Localizer.localize(strings[76]), null, extraPanel, null);

	}

	/**
	 * The path rules tab is built on RuleManager's shared instance.
	 */
	private void addOtherTab() {

		extraTabPanel = createPathChooserPanel();
		tabbedPane.addTab(Localizer.localize(strings[133]), null, extraTabPanel, null);

	}
	
	/**
	 * Added when either the demo view or the cloud segmentation feature is enabled. A failure
	 * while building DemoPanel is logged, and no tab is added.
	 */
	private void addPrinterTab() {

		if (!Feature.DEMOL_VIEW.isEnabled())
			if (!Feature.CloudSegmentation.isEnabled())
				return;

		try {
			DemoPanel demoPanel = new DemoPanel();
			tabbedPane.addTab(strings[162], null, wrapInScrollPane(demoPanel), null);

		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	
	}

	/**
	 * Added only when Feature.areEnabled accepts the three features. If the factory returns null,
	 * the tab is still added but left empty.
	 */
	private void addPreviewTab() {

		if (Feature.areEnabled(Feature.ObjectConstruction, Feature.DebugMode, Feature.AutoDetection)) {

			try {

				Constants cd = Constants.current();
				JComponent previewArea = ComponentFactory.createComponent(cd);

				JPanel panel2 = new JPanel();
				panel2.setLayout(new MigLayout(strings[0], strings[86], strings[55]));

				if (previewArea != null)
					panel2.add(previewArea);

				tabbedPane.addTab(strings[96], null, panel2, null);

			} catch (Exception e) {
				Log.logger.error(Log.stackTrace(e));
			}
		}
		
	}

	/**
	 * Added when either POCFeatures or DebugMode is enabled; otherwise menuPanel stays null, which
	 * refreshPopup checks for.
	 */
	private void addMenuTab() {
		if (!Feature.POCFeatures.isEnabled()) {
			if (!Feature.DebugMode.isEnabled()) {
				return;
			}
		}
		
		menuPanel = createMenuPanel();

		tabbedPane.addTab(Localizer.localize(strings[57]), null, menuPanel,
						null);

	}
	
	private void addOrTab() {

		SettingsPanel6 op = new SettingsPanel6();
		tabbedPane.addTab(Localizer.localize(strings[62]), null, wrapInScrollPane(op), null);

	}

	/**
	 * Records the selected index in the shared lastTabIndex and validates the newly shown
	 * component so its layout is current. getSelectedComponent is null when no tab is selected.
	 */
	private void onTabChanged(ChangeEvent e) {

		Component c = tabbedPane.getSelectedComponent();
		lastTabIndex = tabbedPane.getSelectedIndex();

		if (c != null)
			c.validate();

	}

	/**
	 * Horizontal scrolling is turned off, so wide content is fitted to the viewport width;
	 * vertical bars appear only when needed.
	 */
	private JScrollPane wrapInScrollPane(Component comp) {
		JScrollPane scrollPane = new JScrollPane(comp);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		return scrollPane;
	}

	private ActionListener closeListener = this::onEscape;

	

	private JTabbedPane tabbedPane;

	private JPanel unitsPanel;

	private JRadioButton radioSimple;
	private JRadioButton radioAdvanced;
	private JRadioButton radioNone;
	private JPanel radioPanel;
	private JPanel advancedPanel;
	private JPanel unitsGroupPanel;
	private JPanel sizePanel;
	private JPanel scalePanel;
	private JPanel extraPanel;
	private PathChooserPanel3 extraTabPanel;

	private JPanel simplePanel;
	private FontFamilyComboBox presetCombo;

	

	private JCheckBox flagCheckBox;
	private JCheckBox firstCheckBox;
	private JComboBox<Object> unitComboBox;
	private JSlider widthSlider;
	private JSlider heightSlider;
	private JSlider minorSlider;
	private JSlider depthSlider;
	private JSlider scaleSlider;
	private JSlider decimetreSlider;
	private JSlider metreSlider;
	private JSlider sliderB;
	private JSlider sliderC;
	private JSlider sliderD;
	JSlider sliderE;
	private JSlider sliderF;
	private JSlider sliderG;
	JSlider sliderH;
	JSlider sliderI;
	JSlider sliderJ;


	private JPanel contentPanel;





	/**
	 * Re-entrancy guard. It is set while controls are filled from the model, so listeners that
	 * fire on those programmatic changes and reach pushToModel, applyUnitsToModel or the guarded
	 * apply methods return without writing back.
	 */
	private boolean updating = false;

	/**
	 * Shows the simple sub-panel only when radioSimple is selected and the advanced one only when
	 * radioAdvanced is, so with radioNone neither is shown. It also reselects lastTabIndex, which
	 * keeps a radio click on the current tab.
	 */
	private void refreshVisibility() {
		boolean simple = radioSimple.isSelected();
		boolean advancedSelected = radioAdvanced.isSelected();
		simplePanel.setVisible(simple);
		advancedPanel.setVisible(advancedSelected);
		simplePanel.revalidate();
		advancedPanel.revalidate();
		unitsGroupPanel.revalidate();
		tabbedPane.setSelectedIndex(lastTabIndex);
		this.revalidate();
	}

	public static boolean isFalse(String[] var) {
		return false;
	}

	/**
	 * Skips while updating. Otherwise it sets the flag around the model call, so any change the
	 * model echoes back into this dialog is ignored.
	 */
	final void applyDoubleValue(double d, boolean triggeredByMouse) {

		if (updating)
			return;

		updating = true;

		getProjectModel().setDoubleValue(d, triggeredByMouse);

		updating = false;

		
	}

	/**
	 * Same guard pattern as applyDoubleValue, routed to a different setter on the context.
	 */
	final void applyDoubleValueFromField(double doubleValue, boolean triggeredByMouse) {
		if (updating)
			return;
		updating = true;

		getProjectModel().setDoubleValueAlt(doubleValue, triggeredByMouse);

		updating = false;

	}

	final void applyDoubleValueAlt(double doubleValue, boolean triggeredByMouse) {
		if (updating)
			return;
		updating = true;

		getProjectModel().setDoubleValueFromField(doubleValue, triggeredByMouse);

		updating = false;
	}

	/**
	 * Checks the guard but does not set it around the model call.
	 */
	final void applyDoubleValueQuiet(double doubleValue, boolean triggeredByMouse) {
		if (updating)
			return;

		getProjectModel().setDoubleValueQuiet(doubleValue, triggeredByMouse);

	}

	

	/**
	 * Walks from the main window's active dockable to its HTML view, the scene viewer, the
	 * selected candidate and that candidate's unit settings. A null at any step means nothing is
	 * selected, and the call does nothing.
	 */
	final void pushToModel() {
		
		
		if (updating) {
			return;
		}

		if (mainWindow == null) {
			return;
		}

		
		DockableView ds = mainWindow.getActiveDockable();
		HtmlNodeView hn = ds != null ? ds.getHtmlView() : null;

		if (hn == null)
			return;

		ScenePane w = hn.getViewer();

		if (w == null)
			return;

		Candidate selected = w.getCandidate();

		if (selected == null)
			return;

		DisplaySSettings u = selected.getUnitSettings();

		if (u == null)
			return;

		applyUnitsToModel(selected, u);

	}

	/**
	 * Copies every control into the candidate's settings, converted to metres, and then refreshes
	 * views. Worked example: width 150 gives 1.5, decimetre 25 gives 2.5, scale 30 gives 300 cm
	 * and so 3, depth 3 gives 600 cm and so 6, and minor 5 gives 0.05. Any exception is logged at
	 * debug level and leaves the settings partly written.
	 */
	private void applyUnitsToModel(Candidate selected, DisplaySSettings u) {

		if (updating)
			return;

		try {

			DisplaySSettings c = null;

			if (u == null)
				return;

			boolean isA = radioSimple.isSelected();
			boolean isB = radioAdvanced.isSelected();

			// flagOne mirrors radioSimple and flagTwo mirrors radioAdvanced. syncControls reads
			// them back in that order, so both false means radioNone.
			u.setFlagOne(isA);
			u.setFlagTwo(isB);
			u.setFlagThree(false);

			u.setCountA(unitComboBox.getSelectedIndex());

			float width = widthSlider.getValue();
			u.setLengthValue(new Measure<>(LengthUnit.CENTIMETER, width).convertTo(LengthUnit.METRE).floatValue());

			float decimeter = decimetreSlider.getValue();
			u.setMultiplier(new Measure<>(LengthUnit.DECIMETER, decimeter).convertTo(LengthUnit.METRE).floatValue());

			float metre = metreSlider.getValue();
			u.setSizeValue(new Measure<>(LengthUnit.METRE, metre).floatValue());

			float scale = scaleSlider.getValue() * 10;
			u.setLimit(new Measure<>(LengthUnit.CENTIMETER, scale).convertTo(LengthUnit.METRE).floatValue());

			float height = heightSlider.getValue();

			u.setScaleB(1f);

			u.setWeightB(new Measure<>(LengthUnit.CENTIMETER, height).convertTo(LengthUnit.METRE).floatValue());

			float minor = minorSlider.getValue();
			u.setWeightA(new Measure<>(LengthUnit.CENTIMETER, minor).convertTo(LengthUnit.METRE).floatValue());

			float depth = depthSlider.getValue() * 200;
			u.setSpacing(new Measure<>(LengthUnit.CENTIMETER, depth).convertTo(LengthUnit.METRE).floatValue());

			String val = presetCombo.getSelectedFontName();
			u.setTextValue(val);

			// bit flags: 1 = first check box, 2 = flag check box
			int incI = 0;

			if (firstCheckBox.isSelected())
				incI++;
			if (flagCheckBox.isSelected())
				incI += 2;

			// Both boxes checked stores 3, only the flag box stores 2, and neither stores 0.
			u.setIntValueA(incI);

			// Runs only after all fields are written, so refreshed views see the complete
			// settings.
			updateSelection();

		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}

	}

	/**
	 * Refreshes only when the viewer is the HTML view's active component. It then redraws that
	 * viewer and every ScenePane-hosted render context whose candidate is the same object,
	 * compared by identity.
	 */
	private void updateSelection() {
		
		
		if (mainWindow == null) {
			return;
		}

		
		DockableView ds = mainWindow.getActiveDockable();
		HtmlNodeView hn = ds != null ? ds.getHtmlView() : null;

		if (hn == null)
			return;

		ScenePane w = hn.getViewer();

		Candidate selected = w.getCandidate();

		if (selected == null)
			return;
		
		if (w == hn.getActiveComponent()) {
			
			w.refreshScene();
			
			// refresh every other view showing the same candidate
			for (RenderContext cont : getProjectModel().getRenderContexts()) {
				if (!(cont.getHost() instanceof ScenePane view))
					continue;

				if (view.getCandidate() == selected) {
					view.refreshScene();
				}
			}
		}

	}

	/**
	 * Uses the larger side of the candidate's page image, or 1000 when the candidate has no file
	 * or no page, divides it by 70 with truncation and caps the result at 100. For example, 1000
	 * gives 14, an 8000 by 6000 image gives 114 capped to 100, and a 3500 side gives 50.
	 */
	public int computeSliderMax(Candidate cand) {
		
		float ed = 1000f;
		
		if (cand.hasFile()) {
			if (cand.page != null) {
				
				String flname = cand.page.getFileNameString();
				
				Path p = cand.getBasePath().resolve(flname);
				
				File f = p.toFile();
				
				Dimension d = ImageWriter.readDimension(f);
				
				if (d.height > d.width) {
					ed = d.height;
				} else {
					ed = d.width;
				}						
			}
		}

		int r = (int) (ed / 70f);

		if (r > 100)
			r = 100;
		
        return r;
	}

	/**
	 * Maps a key to a multiple of m: one key returns m, five keys return half, one returns triple,
	 * and any other key returns m. half uses integer division, so m = 7 gives 3; k must not be
	 * null, because equals is called on it.
	 */
	public int scaleForKey(String k, int m) {

		int half = m / 2;

		if (k.equals(strings[118]))
			return m;

		if (k.equals(strings[134]) || k.equals(strings[38]) || k.equals(strings[6]) || k.equals(strings[34])
				|| k.equals(strings[19]))
			return half;

		if (k.equals(strings[49]))
			return m * 3;

		return m;
	}

	/**
	 * Sets updating for the whole read, so the slider setters do not write back, and clears it in
	 * finally even on failure. Only then does it call syncControls, which needs the flag clear to
	 * run. Each stored value must be a Double, since the casts unbox directly; a missing value or
	 * another type throws, is logged at debug level and leaves the remaining sliders unchanged.
	 * For example, a stored 0.35 sets sliderE to 35.
	 */
	public void loadValues() {
		try {

			updating = true;

			double baseValue = (double) getProjectModel().getSettings().get(strings[1]);

			getProjectModel().setBaseValue(baseValue, false);

			double base = (double) getProjectModel().getSettings().get(strings[93]);

			sliderE.setValue((int) (base * 100));

			base = (double) getProjectModel().getSettings().get(strings[143]);

			sliderH.setValue((int) (base * 100));
			
			

			double pitch = (double) getProjectModel().getSettings().get(strings[23]);

			// A pitch above the active limit is cut to the limit, which is also sliderJ's maximum;
			// the zoom below is handled the same way for sliderI.
			pitch = Math.min(pitch, GraphicsSettings.getActivePitch());
			sliderJ.setValue((int) pitch);
			
			double zoom = (double) getProjectModel().getSettings().get(strings[43]);
			zoom = Math.min(zoom, GraphicsSettings.getActiveZoom());

			sliderI.setValue((int) zoom);

		} catch (Exception e)

		{
			Log.logger.debug(Log.stackTrace(e));
		} finally {
			updating = false;
		}

		syncControls();
	}

	

	/**
	 * Escape disposes the dialog rather than hiding it, so listener removal also happens in
	 * dispose.
	 */
	private void onEscape(ActionEvent e) {
		dispose();
	}

	/**
	 * Unregisters from the context before the window is released, so the context keeps no
	 * reference to a disposed dialog.
	 */
	@Override
	public void dispose() {
		getProjectModel().removeListener(this);
		super.dispose();
	}

	/**
	 * Showing the dialog reloads values before registering it as a listener, so the controls are
	 * current before model events arrive; hiding it unregisters. The superclass call comes last.
	 */
	@Override
	public void setVisible(boolean b) {
		

		if (b) {
			loadValues();
			getProjectModel().addListener(this);
		} else {
			getProjectModel().removeListener(this);
		}

		

		super.setVisible(b);
		
	}

	/**
	 * Fills the units controls from the model under the updating guard. Slider values come from
	 * DisplaySSettings.getInstance(), while the mode radios come from the active candidate's
	 * settings; with no candidate the radios keep their current selection. A call made while
	 * updating is set does nothing, which is why loadValues calls this only after clearing the
	 * flag.
	 */
	private void syncControls() {

		if (updating) {
			return;
		}

		updating = true;

		try {

			HtmlNodeView tp = getProjectModel().getCurrentView();

			int selectedIndex = 0;

			// With no current view or no selection, index 0 is used.
			if (tp == null || tp.getViewer().getSelection() == null) {

			} else {
				selectedIndex = tp.getViewer().getSelection().getIndex();
			}

			unitComboBox.setSelectedIndex(selectedIndex);
			float val = DisplaySSettings.getInstance().getLengthValue();
			// Metres become rounded centimetres here, so 1.234 m gives 123.
			int int1 = Math.round(new Measure<>(LengthUnit.METRE, val).convertTo(LengthUnit.CENTIMETER).floatValue());
			widthSlider.setValue(int1);

			val = DisplaySSettings.getInstance().getMultiplier();
			int int2 = Math.round(new Measure<>(LengthUnit.METRE, val).convertTo(LengthUnit.DECIMETER).floatValue());
			decimetreSlider.setValue(int2);
			
			val = DisplaySSettings.getInstance().getSizeValue();
			int int3 = Math.round(new Measure<>(LengthUnit.METRE, val).floatValue());
			metreSlider.setValue(int3);

			
			val = DisplaySSettings.getInstance().getWeightB();
			int int4 = Math
					.round(new Measure<>(LengthUnit.METRE, val).convertTo(LengthUnit.CENTIMETER).floatValue());
			heightSlider.setValue(int4);

			val = DisplaySSettings.getInstance().getSpacing();
			int int6 = Math
					.round(new Measure<>(LengthUnit.METRE, val).convertTo(LengthUnit.CENTIMETER).floatValue());
			// Integer division reverses the 200 cm step and drops any remainder.
			depthSlider.setValue(int6 / 200);

			val = DisplaySSettings.getInstance().getLimit();
			int int5 = Math
					.round(new Measure<>(LengthUnit.METRE, val).convertTo(LengthUnit.CENTIMETER).floatValue());
			scaleSlider.setValue(int5 / 10);

			findUnitsOptional().ifPresent(d -> {

				boolean advanced = d.getFlagOne();

				// flagOne takes precedence over flagTwo, matching how applyUnitsToModel writes
				// them from the radios. The return statements only leave the lambda.
				if (advanced) {
					radioSimple.setSelected(true);
					return;
				}

				final boolean flg = d.getFlagTwo();

				if (flg) {
					radioAdvanced.setSelected(true);
					return;
				}

				radioNone.setSelected(true);
			});

		} finally {

			updating = false;
		}
		
	}

	

	/**
	 * Follows the same chain as pushToModel, but a null at any step ends in an empty Optional
	 * instead of a return.
	 */
	private Optional<DisplaySSettings> findUnitsOptional() {

		DisplaySSettings t = Optional.ofNullable(mainWindow.getActiveDockable()).map(DockableView::getHtmlView)
				.map(HtmlNodeView::getViewer).map(ScenePane::getCandidate).map(Candidate::getUnitSettings)
				.orElse(null);

		return Optional.ofNullable(t);
	}

	/**
	 * Static and shared by all instances. The static initializer resets it to null, and getTag and
	 * getMarker both return it.
	 */
	private static String tag;

	/**
	 * Reports true only while this dialog is the active window; the event itself is not inspected.
	 */
	@Override
	public boolean handleKey(KeyEvent e) {
		return isActive();
	}

	public static void setTag(String tag) {
		UnitSettingsDialog.tag = tag;
	}

	public static String getTag() {
		return tag;
	}

	public static String getMarker() {
		return tag;
	}

	/**
	 * Null unless addMenuTab built the menu tab.
	 */
	private ActionBox menuPanel;

	private JLabel titleLabel;

	/**
	 * Builds a panel that edits one of two sets of GraphicsSettings levels, chosen by the rv3d and
	 * global items. With rv3d, zoom, pitch and field of view are editable and the second bounds
	 * pair is shown read-only; otherwise the alternate zoom and pitch and the first bounds pair
	 * are edited. selectListener loads the chosen set into the selectors, selectListener2 and
	 * boundsListener write values back, and stateListener decides which set is shown. Every write
	 * ends in recalculation.
	 */
	private ActionBox createMenuPanel() {

		StateRef stateRef = new StateRef(this);
		
		// Both bounds selectors start from the first pair and range from 0 to 255.
		ValueSelector boundsMin = new ValueSelector(Localizer.localize(strings[60]), 0, 255,
				GraphicsSettings.boundsMinA);

		ValueSelector boundsMax = new ValueSelector(Localizer.localize(strings[147]), 0, 255,
				GraphicsSettings.boundsMaxA);

		// Recalculation only marks every render context inactive.
		Runnable recalculation = () -> {

			for (RenderContext cont : getProjectModel().getRenderContexts()) {
				cont.setActive(false);
			}

		};

		JRadioButtonMenuItem rv3d = new JRadioButtonMenuItem(Localizer.localize(strings[132]));

		JRadioButtonMenuItem global = new JRadioButtonMenuItem(Localizer.localize(strings[90]));

		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(rv3d);
		buttonGroup.add(global);

		ActionListener boundsListener = a -> {

			if (rv3d.isSelected()) {
				GraphicsSettings.boundsMinB = boundsMin.getValue();
				GraphicsSettings.boundsMaxB = boundsMax.getValue();
			} else {
				GraphicsSettings.boundsMinA = boundsMin.getValue();
				GraphicsSettings.boundsMaxA = boundsMax.getValue();
			}

			// The bounds path schedules the recalculation through Scheduler instead of running it
			// at once, as selectListener2 does.
			Scheduler.schedule(recalculation, 500_000_000L, 50L);
		};

		boundsMin.setEnabled(true);
		boundsMax.setEnabled(true);
		boundsMin.addActionListener(boundsListener);
		boundsMax.addActionListener(boundsListener);

		// The selectors work on slider positions from -100 to 100, and GraphicsSettings converts
		// between those positions and the stored levels in both directions.
		int scaleForZoom = GraphicsSettings.scaleToSlider(GraphicsSettings.zoomLevel);

		ValueSelector zoomSelector = new ValueSelector(Localizer.localize(strings[72]), -100, 100,
				scaleForZoom);

		int scaleForSymbol = GraphicsSettings.multiplierToSlider(GraphicsSettings.pitchLevel);

		ValueSelector multiSelector = new ValueSelector(Localizer.localize(strings[59]), -100, 100,
				scaleForSymbol);

		int fov3dToSlider = GraphicsSettings.factorToSlider(GraphicsSettings.fovLevel);

		ValueSelector multi3dSelector = new ValueSelector(Localizer.localize(strings[32]), -100, 100,
				fov3dToSlider);

		// Ignores its event, which is why stateListener can call it with null. It reloads every
		// selector from the set the items select and enables only the controls that set uses.
		// Because it only reads GraphicsSettings, repeated change events from the item do no harm.
		ChangeListener selectListener = e -> {
			if (rv3d.isSelected()) {

				zoomSelector.setValue(GraphicsSettings.scaleToSlider(GraphicsSettings.zoomLevel));
				multiSelector.setValue(GraphicsSettings.multiplierToSlider(GraphicsSettings.pitchLevel));

				multi3dSelector.setValue(GraphicsSettings.factorToSlider(GraphicsSettings.fovLevel));

				boundsMin.setValue(GraphicsSettings.boundsMinB);
				boundsMax.setValue(GraphicsSettings.boundsMaxB);
				boundsMin.setEnabled(false);
				boundsMax.setEnabled(false);
				multi3dSelector.setEnabled(true);

				return;
			}

			zoomSelector.setValue(GraphicsSettings.scaleToSlider(GraphicsSettings.zoomLevelAlt));
			multiSelector.setValue(GraphicsSettings.multiplierToSlider(GraphicsSettings.pitchLevelAlt));
			multi3dSelector.setValue(GraphicsSettings.factorToSlider(GraphicsSettings.fovLevel));

			boundsMin.setValue(GraphicsSettings.boundsMinA);
			boundsMax.setValue(GraphicsSettings.boundsMaxA);

			boundsMin.setEnabled(true);
			boundsMax.setEnabled(true);
			multi3dSelector.setEnabled(false);
		};

		// An explicit value in stateRef takes precedence over the current PovPanel's color-frame
		// state, and false is used when neither exists. If the items disagree with that mode,
		// changing the selection fires selectListener through rv3d's change listener, so the
		// direct call at the end is needed only when the selection is already right.
		Runnable stateListener = () -> {

			boolean displayMode = false;
			
			if (stateRef.value != null) {
				displayMode = stateRef.value;
			} else {
				PovPanel current = PovPanel.findCurrent();
				if (current != null) {
					displayMode = current.isColorFrame();
				}
			}

			
			if (rv3d.isSelected() != displayMode) {
				rv3d.setSelected(displayMode);
				global.setSelected(!displayMode);
				return;
			}

			selectListener.stateChanged(null);
		};

		// The same recalculation and stateListener runnables are handed to the box and to the
		// focus and visibility listeners attached below.
		ActionBox menu1 = new ActionBox(this, 1,
				stateListener);

		menu1.addFocusListener(new RunOnFocusListener(this, recalculation, stateListener));

		menu1.addComponentListener(
				new ComponentVisibilityAdapter(this, recalculation, stateListener, rv3d, global, stateRef));

		// Converts all three selectors back to levels and stores them in the set that rv3d
		// selects. In the global set the field-of-view value is computed but not stored, matching
		// multi3dSelector being disabled there.
		ActionListener selectListener2 = a -> {

			float detailLevel = GraphicsSettings.sliderToScale(zoomSelector.getValue().intValue());

			float multiplier = GraphicsSettings.sliderToMultiplier(multiSelector.getValue().intValue());

			float fov = GraphicsSettings.sliderToFactor(multi3dSelector.getValue().intValue());

			if (rv3d.isSelected()) {
				GraphicsSettings.zoomLevel = detailLevel;
				GraphicsSettings.pitchLevel = multiplier;
				GraphicsSettings.fovLevel = fov;
			} else {
				GraphicsSettings.zoomLevelAlt = detailLevel;
				GraphicsSettings.pitchLevelAlt = multiplier;
			}

			recalculation.run();

		};

		rv3d.addChangeListener(selectListener);
		zoomSelector.addActionListener(selectListener2);
		multiSelector.addActionListener(selectListener2);
		multi3dSelector.addActionListener(selectListener2);

		Box viewBox = Box.createHorizontalBox();
		viewBox.add(rv3d);
		viewBox.add(global);
		menu1.add(viewBox);

		Box boundsBox = Box.createHorizontalBox();
		boundsBox.add(boundsMin);
		boundsBox.add(boundsMax);
		menu1.add(boundsBox);

		menu1.add(new JSeparator(SwingConstants.HORIZONTAL));

		Box zoomBox = Box.createHorizontalBox();
		zoomBox.add(zoomSelector);
		zoomBox.add(multiSelector);
		menu1.add(zoomBox);
		menu1.add(multi3dSelector);

		// Stretches the field-of-view selector to the dialog's maximum width while keeping its own
		// maximum height, so the box layout widens it to a full row.
		multi3dSelector.setMaximumSize(new Dimension(getMaximumSize().width, multi3dSelector.getMaximumSize().height));

		menu1.add(new JSeparator(SwingConstants.HORIZONTAL));

		JButton restoreButton = new JButton(strings[157]);

		// Restores the saved levels first, then recalculates and reloads the selectors through
		// stateListener, so they show the restored values.
		restoreButton.addActionListener(a -> {

			GraphicsSettings.restoreSavedLevels();

			recalculation.run();

			stateListener.run();
		});

		menu1.add(restoreButton);

		return menu1;
	}

	/**
	 * Does nothing when the menu tab was never built or is hidden, so it is safe to call at any
	 * time.
	 */
	public void refreshPopup() {
		if (menuPanel == null || !menuPanel.isVisible()) {
			return;

		}
		
		menuPanel.execute();
	}

	private JPanel createExtraPanel() {

		SettingsPanel5 extraPanel = new SettingsPanel5(mainWindow);

		return extraPanel;
	}

	private PathChooserPanel3 createPathChooserPanel() {

		PathChooserPanel3 extraPanel = new PathChooserPanel3(RuleManager.getInstance());

		return extraPanel;
	}

	/**
	 * Indices at or beyond the tab count are ignored. Because some tabs depend on features, the
	 * same index can name different tabs on different setups. The selected component is
	 * invalidated so its next validation recomputes the layout.
	 */
	public void selectTab(int index) {

		if (index < tabbedPane.getTabCount()) {
			tabbedPane.setSelectedIndex(index);

			Component c = tabbedPane.getSelectedComponent();

			c.invalidate();
		}
	}

	/**
	 * Holds every localization key, layout constraint and setting key used above by fixed
	 * position, so lookups break if entries shift. It is filled once, in the static initializer.
	 */
	private static final String[] strings;

	// Decodes the string table: two data blocks split into length-prefixed chunks,
	// each chunk XOR-ed with the block key and a seven-step mask.
	static {
		// Room for exactly 165 entries; one more chunk would throw ArrayIndexOutOfBoundsException
		// during class initialization.
		String[] decoded = new String[165];
		int index = 0;
		String rawData = "";
		int dataLength = "".length();
		char chunkSize = '\u0011';
		int position = -1;
		// Resets the shared tag while the class loads.
		setTag(null);
		int key = 14;
		boolean secondBlock = false;
		while (true) {
			position++;
			// position starts one before the chunk because the loop increments it first. After a
			// chunk it is moved onto the next length character, which the next increment skips.
			String chunk = rawData.substring(position, position + chunkSize);
			char[] chars = chunk.toCharArray();
			// charIndex restarts at 0 for every chunk, so the seven-step mask pattern begins again
			// with each entry.
			int charIndex = 0;
			do {
				int mask;
				switch (charIndex % 7) {
				case 0:
					mask = 126;
					break;
				case 1:
					mask = 35;
					break;
				case 2:
					mask = 35;
					break;
				case 3:
					mask = 84;
					break;
				case 4:
					mask = 32;
					break;
				case 5:
					mask = 1;
					break;
				default:
					mask = 74;
					break;
				}
				chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
				charIndex++;
			} while (charIndex < chars.length);
			// Interning makes equal entries share one String instance.
			decoded[index++] = new String(chars).intern();
			position += chunkSize;
			if (position < dataLength) {
				chunkSize = rawData.charAt(position);
				continue;
			}
			// When the first block runs out, the state is reset for the second block with its own
			// key and first chunk length; when the second block runs out, the loop ends.
			if (secondBlock)
				break;
			rawData = "";
			dataLength = "".length();
			chunkSize = '%';
			position = -1;
			key = 70;
			secondBlock = true;
		}
		strings = decoded;
		// Also resets the shared last-tab index, so the first dialog opens on tab 0.
		lastTabIndex = 0;
	}

}
