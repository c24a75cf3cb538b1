/*
 * Builds a tabbed, non-modal settings dialog whose sliders, radio buttons, combo boxes and check
 * boxes edit the page settings of the campaign shown in the current view, plus an optional overlay
 * that edits static render switches. The constructor assembles the tabs. Then refreshControls
 * copies the current settings into the widgets, and refreshTabs shows the sub-panels that match
 * the selected view radio. Combo boxes and view radios call saveSettings. It walks from the model
 * through the view holder, view, scene pane and campaign to the page settings, writes the widget
 * values there in metres and refreshes the scenes that show that campaign. The instance flag
 * updatingFlag suppresses write-back while the form is being filled from settings. Visible texts,
 * layout constraints and lookup keys come from the static strings table built in the static
 * initializer.
 */
package unnamed;

import annotations.NonNull;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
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
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang3.time.DurationFormatUtils;

/**
 * While visible, the dialog is registered as a key handler with the document settings, and
 * handleKey accepts keys only while this window is active.
 */
public class Util extends JDialog implements KeyHandler {
    private static final long serialVersionUID = 1L;

    /**
     * Required for every lookup the dialog makes: document settings, view holder and owner window;
     * the constructor rejects null.
     */
    @NonNull
    private Context2 model;
    private JPanel contentPanel;
    private JTabbedPane tabbedPane;
    private JPanel displayPanel;
    private JRadioButton viewOneRadio;
    private JRadioButton viewTwoRadio;
    private JRadioButton viewThreeRadio;
    private JPanel viewRadioPanel;
    private JPanel secondaryPanel;
    private JPanel unitsGroupPanel;
    private JPanel sizePanel;
    private JPanel optionsPanel;
    private JPanel firstTabComponent;
    private ProjectFilePanel secondTabComponent;
    private JPanel primaryPanel;
    private FontComboBox themeCombo;
    private JCheckBox checkBoxTwo;
    private JCheckBox checkBoxOne;
    private JComboBox<Object> unitCombo;
    private JSlider widthSlider;
    private JSlider heightSlider;
    private JSlider depthSlider;
    private JSlider rotationSlider;
    private JSlider opacitySlider;
    private JSlider decimeterSlider;
    private JSlider metreSlider;
    private JSlider sliderOne;
    private JSlider sliderTwo;
    private JSlider sliderThree;
    JSlider sliderFour;
    private JSlider sliderFive;
    private JSlider sliderSix;
    JSlider sliderSeven;
    JSlider limitSliderOne;
    JSlider limitSliderTwo;

    /**
     * Re-entrancy guard. loadSettings and refreshControls set it while they call setValue and
     * setSelectedIndex, so listeners fired by those calls skip saveSettings and writeValues
     * instead of writing half-loaded values back. The commit methods use it to ignore nested
     * calls.
     */
    private boolean updatingFlag = false;
    /**
     * Static, so the tab last selected in any instance is reselected by refreshTabs in later
     * instances; onTabChanged records it.
     */
    private static int selectedTab;
    /**
     * Shared by the Escape key binding; disposing also unregisters the dialog as a listener
     * through the overridden dispose.
     */
    private ActionListener closeListener = event -> dispose();
    private OverlayDialog overlayDialog;
    private JLabel statusLabel;
    /**
     * Shared by all instances; the static initializer sets it to a new four-element array, and
     * several methods take different branches when it is null.
     */
    private static int[] cache;

    /** Enforces a minimum dialog size before laying out. */
    @Override
    public void doLayout() {
        // Reapplied on every layout pass, so any smaller minimum set elsewhere is replaced before
        // the children are laid out.
        setMinimumSize(new Dimension(430, 450));
        super.doLayout();
    }

    @NonNull
    private AppContext4 getSettings() {
        // The document settings object; listener registration, contexts, the settings store and
        // the update calls all go through it.
        return model.getDocument();
    }

    /**
     * Creates a new instance.
     *
     * @param parent the parent component
     * @param model the global context, never null
     */
    public Util(JFrame parent, @NonNull Context2 model) {
        super(parent);

        // A null model fails here with a NullPointerException whose message comes from the strings
        // table, before any component is built.
        this.model = Objects.requireNonNull(model,
                strings[50]);

        // Excluding the dialog from toolkit-wide modality keeps it usable while some other modal
        // dialog is open.
        setModalExclusionType(ModalExclusionType.TOOLKIT_EXCLUDE);

        // Escape with no modifiers closes the dialog whenever any component inside this window has
        // focus.
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        getRootPane().registerKeyboardAction(closeListener, stroke,
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Any exception during construction is logged and swallowed, so the constructor can return
        // a partly built dialog whose later fields are still null.
        try {
            setSize(437, 500);
            setLocationRelativeTo(model.getWindow());
            setTitle(Localizer.text(
                    strings[78]));
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            setResizable(true);
            contentPanel = new JPanel();
            contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            contentPanel.setLayout(new BorderLayout(0, 0));
            setContentPane(contentPanel);
            tabbedPane = new JTabbedPane(JTabbedPane.TOP);
            tabbedPane.setBorder(null);
            contentPanel.add(tabbedPane,
                    strings[161]);
            // The three view radios are created before buildDisplayTab because that method places
            // them in viewRadioPanel and groups them.
            viewOneRadio = new JRadioButton(
                    Localizer.text(
                            strings[83]));
            viewTwoRadio = new JRadioButton(
                    Localizer.text(
                            strings[113]));
            viewThreeRadio = new JRadioButton(
                    Localizer.text(
                            strings[4]));
            viewRadioPanel = new JPanel();
            viewRadioPanel.setBorder(null);
            // Tab order is display, units, then the view, render, plugin and debug tabs only when
            // the touch-screen feature is off, then the two panel tabs. The indices passed to
            // selectTab and kept in selectedTab depend on this order.
            buildDisplayTab();
            buildUnitsTab();
            if (!Feature.TOUCH_SCREEN.isEnabled()) {
                addViewTab();
                addRenderTab();
                addPluginTab();
                addDebugTab();
            }
            addFirstTab();
            addSecondTab();
            // Registered only after all tabs exist. Adding the first tab changes the selection,
            // and a listener registered earlier would reset the static selectedTab to 0.
            tabbedPane.addChangeListener(this::onTabChanged);
            // Settings are loaded into the radios first, so refreshTabs shows the panels for the
            // stored view and then restores the remembered tab.
            refreshControls();
            refreshTabs();
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }
    }

    /**
     * Formats a log line that reports the time passed since the given start.
     *
     * @param label the text before the duration
     * @param startMillis the start, in milliseconds since the epoch
     * @return the label followed by the elapsed time as hours:minutes:seconds
     */
    public static String formatLogLine(String label, long startMillis) {
        // Clamped at zero, so a start time in the future does not produce a negative duration.
        // Example: a start 90,500 ms ago formats as 00:01:30.500 after the label.
        long elapsed = Math.max(0L, System.currentTimeMillis() - startMillis);
        return label + DurationFormatUtils.formatDurationHMS(elapsed);
    }

    /**
     * Creates a colorchooser with some irrelevant tabs filtered out.
     *
     * @return the color chooser
     */
    public static JColorChooser createColorChooser() {
        JColorChooser chooser = new JColorChooser();
        // An empty panel replaces the default preview area.
        chooser.setPreviewPanel(new JPanel());
        AbstractColorChooserPanel[] panels = chooser.getChooserPanels();

        // Iterates the array fetched before any removal, so removing a panel does not disturb the
        // loop. Panels are matched by display name against five table entries, and a panel whose
        // name matches none of them stays.
        for (AbstractColorChooserPanel panel : panels) {
            String name = panel.getDisplayName();

            if (name.equals(strings[75])) {
                chooser.removeChooserPanel(panel);
            } else if (name.equals(strings[129])) {
                chooser.removeChooserPanel(panel);
            } else if (name.equals(strings[14])) {
                chooser.removeChooserPanel(panel);
            } else if (name.equals(strings[143])) {
                chooser.removeChooserPanel(panel);
            } else if (name.equals(strings[128])) {
                chooser.removeChooserPanel(panel);
            }
        }
        return chooser;
    }

    /**
     * Fills the first tab. A titled group holds the view radios, primaryPanel (shown only for view
     * one), optionsPanel and secondaryPanel (shown only for view two). A second titled group holds
     * the size sliders.
     */
    private void buildDisplayTab() {
        displayPanel = new JPanel();
        displayPanel.setBorder(null);
        tabbedPane.addTab(Localizer.text(
                strings[73]),
                null, displayPanel, null);
        displayPanel.setLayout(new MigLayout(strings[8],
                strings[149],
                strings[119]));
        unitsGroupPanel = new JPanel();
        unitsGroupPanel.setBorder(new TitledBorder(
                new EtchedBorder(EtchedBorder.RAISED, null, null),
                Localizer.text(
                        strings[160]),
                TitledBorder.LEADING, TitledBorder.TOP, null));
        displayPanel.add(unitsGroupPanel,
                strings[164]);
        unitsGroupPanel.setLayout(new MigLayout("",
                strings[11],
                strings[7]));
        unitsGroupPanel.add(viewRadioPanel,
                strings[84]);
        // The group makes the three view radios mutually exclusive. View one starts selected, so
        // refreshTabs has a defined state before refreshControls reads the stored flags.
        ButtonGroup group = new ButtonGroup();
        viewRadioPanel.setLayout(new MigLayout(strings[27],
                strings[5],
                strings[131]));
        viewRadioPanel.add(viewOneRadio,
                strings[98]);
        viewOneRadio.setSelected(true);
        group.add(viewOneRadio);
        viewRadioPanel.add(viewTwoRadio,
                strings[45]);
        group.add(viewTwoRadio);
        viewRadioPanel.add(viewThreeRadio,
                strings[86]);
        group.add(viewThreeRadio);
        primaryPanel = new JPanel();
        unitsGroupPanel.add(primaryPanel, strings[23]);
        primaryPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        primaryPanel.setLayout(new MigLayout("", strings[94], strings[109]));
        JLabel filesToCheckLabel = new JLabel(
                Localizer.text(
                        strings[156]));
        primaryPanel.add(filesToCheckLabel, strings[125]);
        filesToCheckLabel.setToolTipText(
                Localizer.text(
                        strings[39]));
        // The range comes from PageSettings, and the labels are whole centimetres. writeValues
        // converts the value to metres for the margin, and refreshControls converts back with
        // rounding.
        widthSlider = new JSlider(PageSettings.getMinWidth(), PageSettings.getMaxWidth());
        widthSlider.addChangeListener(new WidthSliderListener(this));
        FormPanels2.installSliderWithFormatter(widthSlider,
                (Integer t) -> new Measure<>(LengthUnit.CENTIMETER, t).format(0));
        primaryPanel.add(widthSlider,
                strings[92]);
        JLabel label = new JLabel(
                Localizer.text(
                        strings[24]));
        primaryPanel.add(label,
                strings[46]);
        // The selected index of these two items is written as the copies value and is set from the
        // active view's selection index in refreshControls.
        unitCombo = new JComboBox<Object>();
        primaryPanel.add(unitCombo, strings[147]);
        unitCombo.addItem(
                Localizer.text(
                        strings[33]));
        unitCombo.addItem(Localizer.text(
                strings[28]));
        // When refreshControls sets the index, updatingFlag is true, so this call returns without
        // writing.
        unitCombo.addActionListener(event -> saveSettings());
        optionsPanel = new JPanel();
        unitsGroupPanel.add(optionsPanel,
                strings[17]);
        optionsPanel.setBorder(null);
        optionsPanel.setLayout(new MigLayout("",
                strings[87],
                strings[102]));
        JCheckBox checkBoxThree = new JCheckBox(
                Localizer.text(
                        strings[110]));
        // Shown disabled and with no listener, so it never changes any setting.
        checkBoxThree.setEnabled(false);
        optionsPanel.add(checkBoxThree,
                strings[117]);
        JCheckBox checkBoxFour = new JCheckBox(
                Localizer.text(
                        strings[54]));
        checkBoxFour.setEnabled(true);
        // Mirrors the SidePanel global flag directly and writes it back on click, bypassing
        // saveSettings and updatingFlag.
        checkBoxFour.setSelected(SidePanel.isGlobalFlag());
        optionsPanel.add(checkBoxFour,
                strings[58]);
        checkBoxFour.addActionListener(event -> SidePanel.setGlobalFlag(checkBoxFour.isSelected()));
        JLabel label_2 = new JLabel(
                Localizer.text(
                        strings[101]));
        label_2.setToolTipText(
                Localizer.text(
                        strings[29]));
        optionsPanel.add(label_2,
                strings[126]);
        // Tenths of a metre from 1.0 to 30.0 m. For example, value 25 is labelled 2.5 m, and
        // writeValues stores 25 dm as 2.5 m column width.
        decimeterSlider = new JSlider(10, 300);
        decimeterSlider.addChangeListener(new DecimeterSliderListener(this));
        FormPanels2.installSliderWithFormatter(decimeterSlider,
                (Integer t) -> new Measure<>(LengthUnit.METRE, t * 0.1f).format(1));
        optionsPanel.add(decimeterSlider,
                strings[79]);
        JLabel label_3 = new JLabel(
                Localizer.text(
                        strings[88]));
        label_3.setToolTipText(
                Localizer.text(
                        strings[77]));
        optionsPanel.add(label_3, strings[2]);
        // Whole metres, 0 to 40, stored unconverted as the font size.
        metreSlider = new JSlider(0, 40);
        metreSlider.addChangeListener(new MetreSliderListener(this));
        FormPanels2.installSliderWithFormatter(metreSlider,
                (Integer t) -> new Measure<>(LengthUnit.METRE, t).format(1));
        optionsPanel.add(metreSlider,
                strings[18]);
        secondaryPanel = new JPanel();
        secondaryPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        unitsGroupPanel.add(secondaryPanel, strings[95]);
        secondaryPanel.setLayout(new MigLayout("", strings[32],
                strings[107]));
        // The selected font name is saved as the page title. Selecting an entry triggers
        // saveSettings.
        themeCombo = new FontComboBox();
        themeCombo.setEditable(false);
        themeCombo.setFontName(strings[138]);
        themeCombo.setSelectedIndex(0);
        themeCombo.setFont(new Font(strings[16], Font.BOLD, 12));
        themeCombo.addActionListener(event -> saveSettings());
        secondaryPanel.add(themeCombo,
                strings[55]);
        checkBoxOne = new JCheckBox(
                Localizer.text(strings[9]));
        checkBoxOne.addChangeListener(new CheckBoxOneListener(this));
        secondaryPanel.add(checkBoxOne, strings[151]);
        checkBoxTwo = new JCheckBox(
                Localizer.text(strings[105]));
        checkBoxTwo.setHorizontalAlignment(SwingConstants.TRAILING);
        checkBoxTwo.addChangeListener(new CheckBoxTwoListener(this));
        secondaryPanel.add(checkBoxTwo, strings[97]);
        JCheckBox checkBoxFive = new JCheckBox(
                Localizer.text(
                        strings[115]));
        secondaryPanel.add(checkBoxFive,
                strings[103]);
        // Hidden and without a listener.
        checkBoxFive.setVisible(false);
        JLabel label_6 = new JLabel(
                Localizer.text(
                        strings[116]));
        label_6.setToolTipText(
                Localizer.text(
                        strings[139]));
        secondaryPanel.add(label_6,
                strings[148]);
        // Each step is 10 cm. For example, value 5 is labelled 50 cm, writeValues multiplies by 10
        // and stores 0.5 m as max margin, and refreshControls divides the rounded centimetres by
        // 10.
        opacitySlider = new JSlider(1, 100);
        opacitySlider.addChangeListener(new OpacitySliderListener(this));
        FormPanels2.installSliderWithFormatter(opacitySlider,
                (Integer t) -> {
                    return new Measure<>(LengthUnit.CENTIMETER, 10 * t).format(0);
                });
        secondaryPanel.add(opacitySlider,
                strings[42]);
        // View three sends false and views one and two send true to both model display flags.
        viewThreeRadio.addActionListener(event -> applyFlags(false));
        viewTwoRadio.addActionListener(event -> applyFlags(true));
        viewOneRadio.addActionListener(event -> applyFlags(true));
        sizePanel = new JPanel();
        sizePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null,
                null),
                Localizer.text(
                        strings[85]),
                TitledBorder.LEADING, TitledBorder.TOP, null));
        displayPanel.add(sizePanel, strings[93]);
        sizePanel.setLayout(new MigLayout("", strings[118], strings[64]));
        JLabel label_7 = new JLabel(
                Localizer.text(
                        strings[47]));
        label_7.setToolTipText(
                Localizer.text(
                        strings[80]));
        sizePanel.add(label_7, strings[74]);
        JLabel lblHeightRowUsage = new JLabel(
                Localizer.text(
                        strings[43]));
        lblHeightRowUsage.setHorizontalAlignment(SwingConstants.LEFT);
        sizePanel.add(lblHeightRowUsage, strings[40]);
        lblHeightRowUsage.setToolTipText(
                Localizer.text(
                        strings[19]));
        // Centimetres from 20 to 250, stored in metres as scaleY; for example, 120 becomes 1.2.
        heightSlider = new JSlider(20, 250);
        FormPanels2.installSliderWithFormatter(heightSlider,
                (Integer t) -> new Measure<>(LengthUnit.CENTIMETER, t).format(0));
        sizePanel.add(heightSlider, strings[37]);
        heightSlider.addChangeListener(new HeightSliderListener(this));
        // Unlabelled steps 1 to 10 that writeValues treats as centimetres for scaleX, so 4 is
        // stored as 0.04 m.
        depthSlider = new JSlider(1, 10);
        FormPanels2.installSlider(depthSlider);
        sizePanel.add(depthSlider, strings[133]);
        depthSlider.addChangeListener(new DepthSliderListener(this));
        JLabel label_9 = new JLabel(
                Localizer.text(
                        strings[72]));
        label_9.setToolTipText(
                Localizer.text(
                        strings[10]));
        sizePanel.add(label_9, strings[140]);
        // Each step is 200 cm of padding. For example, 3 is stored as 6 m, and refreshControls
        // turns 6 m back into 600 cm and then 3.
        rotationSlider = new JSlider(1, 10);
        FormPanels2.installSlider(rotationSlider);
        rotationSlider.addChangeListener(new RotationSliderListener(this));
        sizePanel.add(rotationSlider,
                strings[134]);
        displayPanel.setBounds(0, 0, 425, 500);
    }

    /**
     * Updates panel visibility for the radio just chosen, sets both model flags to the same value,
     * then writes the form to the page settings.
     */
    private void applyFlags(boolean state) {
        refreshTabs();
        model.setDisplayFlag(state);
        model.setDisplayOption(state);
        saveSettings();
    }

    /**
     * Fills the second tab. A view group holds the two limit sliders, an annotations group holds
     * the mode radios, a hidden legend group uses absolute layout, and a notes group holds two
     * live sliders.
     */
    private void buildUnitsTab() {
        JPanel generalPanel = new JPanel();
        tabbedPane.addTab(Localizer.text(strings[60]),
                null, generalPanel, null);
        generalPanel.setLayout(new MigLayout(strings[65],
                strings[68],
                strings[157]));
        generalPanel.add(new JPanel(), strings[136]);
        JPanel viewPanel = new JPanel();
        viewPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null),
                Localizer.text(strings[44]), TitledBorder.LEADING, TitledBorder.TOP, null));
        generalPanel.add(viewPanel, strings[146]);
        viewPanel.setLayout(new MigLayout("", strings[142],
                strings[49]));
        JLabel lblWidthColWidth = new JLabel(Localizer.text(strings[53]));
        lblWidthColWidth.setToolTipText(Localizer.text(strings[163]));
        viewPanel.add(lblWidthColWidth, strings[74]);
        JLabel lblZoom = new JLabel(Localizer.text(strings[121]));
        lblZoom.setToolTipText(Localizer.text(strings[137]));
        lblZoom.setHorizontalAlignment(SwingConstants.LEFT);
        viewPanel.add(lblZoom, strings[40]);
        // The maxima come from RenderSwitches primary X and Y; loadSettings clamps stored values
        // to the same maxima before setting them.
        limitSliderOne = new JSlider(1, RenderSwitches.getPrimaryX());
        FormPanels2.installSliderWithFormatter(limitSliderOne,
                (Integer t) -> new Measure<>(LengthUnit.METRE, t).format(0));
        limitSliderOne.addChangeListener(new LimitSliderOneListener(this));
        viewPanel.add(limitSliderOne,
                strings[37]);
        limitSliderTwo = new JSlider(1, RenderSwitches.getPrimaryY());
        FormPanels2.installSliderWithFormatter(limitSliderTwo,
                (Integer t) -> new Measure<>(LengthUnit.METRE, t).format(0));
        limitSliderTwo.addChangeListener(new LimitSliderTwoListener(this));
        viewPanel.add(limitSliderTwo,
                strings[130]);
        JPanel annotationsPanel = new JPanel();
        generalPanel.add(annotationsPanel, strings[25]);
        annotationsPanel.setLayout(new MigLayout("", strings[22],
                strings[35]));
        // The stored mode name is matched against each enum constant's toString; a missing store,
        // a missing key or an unknown name leaves DEFAULT.
        SettingsStore settings = getSettings().getStore();
        DisplayMode mode = DisplayMode.DEFAULT;

        if (settings != null) {
            String modeName = settings.getString(strings[67], DisplayMode.DEFAULT.toString());
            for (DisplayMode known : DisplayMode.values())
                if (known.toString().equals(modeName))
                    mode = known;
        }

        boolean licensed = false;
        // Counts as licensed only when a license object exists and reports itself active; the
        // services object itself is used without a null check.
        AppServices services = SelectionManager.getServices();

        if (services.getLicense() != null) {
            licensed = services.getLicense().isActive();
        }

        // Without an active license the two site-local-area modes fall back to DEFAULT, matching
        // the radios that are disabled below.
        if (!licensed) {
            if (mode == DisplayMode.DISPLAY_ATTACHED_SITE_LOCAL_AREAS
                    || mode == DisplayMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS) {
                mode = DisplayMode.DEFAULT;
            }
        }

        JLabel lblModuleRequirement = new JLabel(
                Localizer.text(strings[6]));

        annotationsPanel.add(lblModuleRequirement, strings[76]);

        if (!licensed) {
            lblModuleRequirement.setText(Localizer.text(strings[71]));
        }

        // Indexed by mode index minus one. For example, a mode with index 3 selects
        // editButtons[2], the areas radio, while index 0 or lower selects none. These radios have
        // no listeners, so the choice is only displayed.
        JRadioButton[] editButtons = new JRadioButton[4];

        JRadioButton radioDefault = new JRadioButton(Localizer.text(strings[122]));
        annotationsPanel.add(radioDefault, strings[162]);
        radioDefault.setEnabled(true);
        editButtons[0] = radioDefault;

        JRadioButton radioShowEdit = new JRadioButton(
                Localizer.text(strings[150]));
        annotationsPanel.add(radioShowEdit, strings[124]);
        radioShowEdit.setEnabled(true);
        editButtons[1] = radioShowEdit;

        JRadioButton radioAreas = new JRadioButton(Localizer.text(
                strings[120]));
        annotationsPanel.add(radioAreas, strings[30]);
        radioAreas.setEnabled(licensed);
        editButtons[2] = radioAreas;

        JRadioButton radioPictures = new JRadioButton(
                Localizer.text(
                        strings[82]));
        annotationsPanel.add(radioPictures, strings[141]);
        radioPictures.setEnabled(licensed);
        editButtons[3] = radioPictures;

        ButtonGroup editGroup = new ButtonGroup();
        editGroup.add(radioDefault);
        editGroup.add(radioShowEdit);
        editGroup.add(radioAreas);
        editGroup.add(radioPictures);

        if (mode.getIndex() > 0) {
            editButtons[mode.getIndex() - 1].setSelected(true);
        }

        // Built with a null layout and fixed pixel bounds, then hidden; its combo, check boxes and
        // sliders have no listeners.
        JPanel legendPanel = new JPanel();
        legendPanel.setLayout(null);
        legendPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
                Localizer.text(strings[158]), TitledBorder.LEADING, TitledBorder.TOP, null));
        generalPanel.add(legendPanel, strings[13]);
        legendPanel.setVisible(false);
        JLabel label_14 = new JLabel(Localizer.text(strings[145]));
        label_14.setToolTipText(
                Localizer.text(
                        strings[100]));
        label_14.setBounds(10, 77, 64, 14);
        legendPanel.add(label_14);
        FontComboBox comboBox = new FontComboBox();
        comboBox.setSelectedIndex(0);
        comboBox.setFontName(strings[0]);
        comboBox.setFont(new Font(strings[48], Font.BOLD, 12));
        comboBox.setEditable(false);
        comboBox.setBounds(10, 20, 218, 20);
        legendPanel.add(comboBox);
        JCheckBox chckbxRightSide = new JCheckBox(Localizer.text(strings[91]));
        chckbxRightSide.setBounds(253, 20, 58, 23);
        legendPanel.add(chckbxRightSide);
        JCheckBox chckbxOpaque = new JCheckBox(
                Localizer.text(strings[26]));
        chckbxOpaque.setHorizontalAlignment(SwingConstants.TRAILING);
        chckbxOpaque.setBounds(313, 20, 70, 23);
        legendPanel.add(chckbxOpaque);
        JLabel label_15 = new JLabel(Localizer.text(strings[3]));
        label_15.setToolTipText(Localizer.text(strings[159]));
        label_15.setBounds(10, 54, 55, 14);
        legendPanel.add(label_15);
        sliderOne = new JSlider(1, 100);
        sliderOne.setBounds(70, 51, 330, 20);
        FormPanels2.installSlider(sliderOne);
        legendPanel.add(sliderOne);
        sliderTwo = new JSlider(1, 30);
        sliderTwo.setBounds(70, 74, 330, 20);
        FormPanels2.installSlider(sliderTwo);
        legendPanel.add(sliderTwo);
        sliderThree = new JSlider(1, 10);
        sliderThree.setBounds(70, 97, 330, 20);
        FormPanels2.installSlider(sliderThree);
        legendPanel.add(sliderThree);
        JLabel label_18 = new JLabel(Localizer.text(strings[111]));
        label_18.setToolTipText(
                Localizer.text(strings[52]));
        label_18.setBounds(10, 100, 64, 14);
        legendPanel.add(label_18);
        JSlider MetreSlider = new JSlider(1, 100);
        MetreSlider.setBounds(70, 120, 330, 20);
        legendPanel.add(MetreSlider);
        FormPanels2.installSlider(MetreSlider);
        JLabel label_20 = new JLabel(Localizer.text(strings[66]));
        label_20.setBounds(10, 123, 64, 14);
        legendPanel.add(label_20);
        label_20.setToolTipText(
                Localizer.text(strings[31]));
        // Also laid out with fixed bounds. Only sliderSeven and sliderFour are visible and have
        // listeners; sliderFive and sliderSix are disabled and then hidden.
        JPanel notesPanel = new JPanel();
        notesPanel.setLayout(null);
        notesPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.RAISED, null, null),
                Localizer.text(strings[106]), TitledBorder.LEADING, TitledBorder.TOP, null));
        generalPanel.add(notesPanel, strings[34]);
        JLabel lblWidth_3 = new JLabel(Localizer.text(strings[153]));
        lblWidth_3.setToolTipText(Localizer.text(strings[63]));
        lblWidth_3.setHorizontalAlignment(SwingConstants.LEFT);
        lblWidth_3.setBounds(10, 53, 58, 14);
        notesPanel.add(lblWidth_3);
        sliderFour = new JSlider(1, 100);
        sliderFour.setBounds(70, 50, 330, 20);
        FormPanels2.installSlider(sliderFour);
        notesPanel.add(sliderFour);
        // loadSettings sets this slider from a stored fraction times 100, so 0.35 shows as 35.
        sliderFour.addChangeListener(new SliderFourListener(this));
        sliderFive = new JSlider(1, 10);
        sliderFive.setEnabled(false);
        sliderFive.setVisible(true);
        sliderFive.setBounds(70, 73, 330, 20);
        FormPanels2.installSlider(sliderFive);
        notesPanel.add(sliderFive);
        sliderFive.setVisible(false);
        sliderSix = new JSlider(1, 10);
        sliderSix.setEnabled(false);
        sliderSix.setVisible(true);
        sliderSix.setBounds(70, 96, 330, 20);
        FormPanels2.installSlider(sliderSix);
        notesPanel.add(sliderSix);
        sliderSix.setVisible(false);
        JLabel lblHeight = new JLabel(Localizer.text(strings[104]));
        lblHeight.setToolTipText(Localizer.text(strings[144]));
        lblHeight.setHorizontalAlignment(SwingConstants.LEFT);
        lblHeight.setBounds(10, 30, 58, 14);
        notesPanel.add(lblHeight);
        sliderSeven = new JSlider(1, 100);
        sliderSeven.setVisible(true);
        FormPanels2.installSlider(sliderSeven);
        sliderSeven.setBounds(70, 27, 330, 20);
        notesPanel.add(sliderSeven);
        sliderSeven.addChangeListener(new SliderSevenListener(this));
    }

    private void addViewTab() {
        // Skipped when 3D view is unavailable or the document's detail level falls within very
        // low.
        if (!Feature.view3D.isAvailable() || Level3.VERY_LOW.includes(
                getSettings().getDetailLevel())) {
            return;
        }

        BrushSettingsPanel panel = new BrushSettingsPanel(model);
        tabbedPane.addTab(Localizer.text(strings[57]),
                null, panel, null);
    }

    private void addFirstTab() {
        firstTabComponent = createFirstPanel();
        tabbedPane.addTab(Localizer.text(
                strings[20]),
                null, firstTabComponent, null);
    }

    private void addSecondTab() {
        secondTabComponent = createSecondPanel();
        tabbedPane.addTab(Localizer.text(
                strings[108]),
                null, secondTabComponent, null);
    }

    private void addRenderTab() {
        // Added only when at least one of the two features is enabled; if building the device
        // panel throws, the error is logged and the tab is omitted. The title is used without
        // localization.
        if (!Feature.DEMOL_VIEW.isEnabled() && !Feature.CloudSegmentation.isEnabled()) {
            return;
        }

        try {
            OpenClDevicePanel panel = new OpenClDevicePanel();
            tabbedPane.addTab(strings[123],
                    null, wrapInScrollPane(panel), null);
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }
    }

    private void addPluginTab() {
        // Requires all three features at once.
        if (!Feature.allEnabled(Feature.ObjectConstruction, Feature.DebugMode, Feature.AutoDetection)) {
            return;
        }

        try {
            JComponent list = ComponentFactory.createComponent(Params.defaults());
            JPanel panel = new JPanel();
            panel.setLayout(new MigLayout(strings[154],
                    strings[152], strings[41]));

            // A null component leaves an empty panel, but the tab is still added.
            if (list != null) {
                panel.add(list);
            }

            tabbedPane.addTab(strings[81],
                    null, panel, null);
        } catch (Exception e) {
            Log.logger.error(Log.describe(e));
        }
    }

    private void addDebugTab() {
        /* We setup some debugging panels here. */
        if (Feature.POCFeatures.isEnabled() || Feature.DebugMode.isEnabled()) {
            overlayDialog = createOverlay();
            tabbedPane.addTab(
                    Localizer.text(strings[135]),
                    null, overlayDialog, null);
        }
    }

    private void addReportTab() {
        // Wraps the report panel in a scroll pane that scrolls only vertically.
        SettingsPanel reportPanel = new SettingsPanel();
        tabbedPane.addTab(Localizer.text(
                strings[90]),
                null, wrapInScrollPane(reportPanel), null);
    }

    private void onTabChanged(ChangeEvent e) {
        Component current = tabbedPane.getSelectedComponent();
        // Stored statically so refreshTabs and later instances return to this tab.
        selectedTab = tabbedPane.getSelectedIndex();

        if (current != null) {
            // Validating the newly shown component lays it out after the switch.
            current.validate();
        }
    }

    private JScrollPane wrapInScrollPane(Component listcomponent) {
        JScrollPane scroller = new JScrollPane(listcomponent);
        // With no horizontal bar, content is fitted to the viewport width and only scrolls
        // vertically.
        scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        return scroller;
    }

    /**
     * Builds the overlay editor. A normal or red mode pair selects which set of static render
     * switches the controls edit: the primary zoom, pitch, contrast, blue and alpha, or the
     * alternate zoom, pitch, red and green. Listeners push control values into RenderSwitches and
     * deactivate every context so the change takes effect.
     */
    private OverlayDialog createOverlay() {
        // Shared with the resize listener; its value, when set, decides the colour mode in check.
        ActiveState state = new ActiveState(this);

        SliderSpinnerPanel lower = new SliderSpinnerPanel(
                Localizer.text(strings[114]), 0, 255, RenderSwitches.colorRed);

        SliderSpinnerPanel upper = new SliderSpinnerPanel(Localizer.text(
                strings[59]), 0, 255, RenderSwitches.colorGreen);

        // Deactivates every context of the document; colour changes schedule it, and camera
        // changes and the reset button run it directly.
        Runnable update = () -> {
            for (AppContext4 context : getSettings().getContexts()) {
                context.setActivated(false);
            }
        };

        JRadioButtonMenuItem normalButton = new JRadioButtonMenuItem(
                Localizer.text(strings[15]));

        JRadioButtonMenuItem redButton = new JRadioButtonMenuItem(
                Localizer.text(strings[69]));
        ButtonGroup mode = new ButtonGroup();
        mode.add(normalButton);
        mode.add(redButton);

        // In normal mode the two sliders feed blue and alpha, and also red and green when the
        // cache is null; in red mode they feed red and green. The update is then handed to the
        // scheduler instead of being run inline.
        ActionListener colorListener = (ActionEvent event) -> {
            int[] caches$ = getCache();

            if (normalButton.isSelected()) {
                RenderSwitches.colorBlue = lower.getValue();
                RenderSwitches.colorAlpha = upper.getValue();
                if (caches$ == null) {
                    RenderSwitches.colorRed = lower.getValue();
                    RenderSwitches.colorGreen = upper.getValue();
                }
            } else {
                RenderSwitches.colorRed = lower.getValue();
                RenderSwitches.colorGreen = upper.getValue();
            }

            Scheduler.schedule(update, 500000000l, 50l);
        };

        lower.setEnabled(true);
        upper.setEnabled(true);
        lower.addActionListener(colorListener);
        upper.addActionListener(colorListener);

        // The three camera sliders span -100 to 100 and start from the current primary values,
        // converted by the RenderSwitches helpers.
        int distNum = RenderSwitches.zoomToSlider(RenderSwitches.zoomLevel);

        SliderSpinnerPanel distance = new SliderSpinnerPanel(Localizer.text(
                strings[56]), -100, 100, distNum);

        int angleNum = RenderSwitches.pitchToSlider(RenderSwitches.pitch);

        SliderSpinnerPanel angle = new SliderSpinnerPanel(Localizer.text(strings[61]),
                -100, 100, angleNum);

        int contrastNum = RenderSwitches.contrastToSlider(RenderSwitches.contrast);

        SliderSpinnerPanel contrast = new SliderSpinnerPanel(Localizer.text(strings[62]),
                -100, 100, contrastNum);

        // In normal mode this loads the primary camera values and blue and alpha, disables the
        // colour sliders, enables contrast and returns when the cache is set. Otherwise, including
        // normal mode with a null cache, it loads the alternate camera values and red and green,
        // enables the colour sliders and disables contrast. The event argument is unused, so check
        // can call it with null.
        ChangeListener modeListener = (ChangeEvent event) -> {
            int[] caches$ = getCache();

            if (normalButton.isSelected()) {
                distance.setValue(RenderSwitches.zoomToSlider(RenderSwitches.zoomLevel));
                angle.setValue(RenderSwitches.pitchToSlider(RenderSwitches.pitch));
                contrast.setValue(RenderSwitches.contrastToSlider(RenderSwitches.contrast));
                lower.setValue(RenderSwitches.colorBlue);
                upper.setValue(RenderSwitches.colorAlpha);
                lower.setEnabled(false);
                upper.setEnabled(false);
                contrast.setEnabled(true);
                if (caches$ != null) {
                    return;
                }
            }

            distance.setValue(RenderSwitches.zoomToSlider(RenderSwitches.zoomLevelAlt));
            angle.setValue(RenderSwitches.pitchToSlider(RenderSwitches.pitchAlt));
            contrast.setValue(RenderSwitches.contrastToSlider(RenderSwitches.contrast));
            lower.setValue(RenderSwitches.colorRed);
            upper.setValue(RenderSwitches.colorGreen);
            lower.setEnabled(true);
            upper.setEnabled(true);
            contrast.setEnabled(false);
        };

        // Chooses the colour mode from state.value. When that is null, or when the cache is null,
        // the active window's colour mode overrides it. The radio pair is then brought into line.
        Runnable check = () -> {
            int[] caches$ = getCache();
            boolean colored = false;

            if (state.value != null) {
                colored = state.value;
            }

            // without a stored state, the active window's palette decides
            if (state.value == null || caches$ == null) {
                PovWindow active = PovWindow.findActive();

                if (active != null) {
                    colored = active.isColorMode();
                }
            }

            if (normalButton.isSelected() != colored) {
                normalButton.setSelected(colored);
                redButton.setSelected(!colored);

                // When the buttons had to flip, setSelected already notified modeListener through
                // normalButton's change listener, so the extra call is skipped.
                if (caches$ != null) {
                    return;
                }
            }

            modeListener.stateChanged(null);
        };

        // The overlay receives check, and its focus and component listeners receive update and
        // check, so the controls resync when the overlay gains focus or is resized.
        OverlayDialog dialog = new OverlayDialog(this, 1, check);
        dialog.addFocusListener(new OverlayFocusListener(this, update, check));
        dialog.addComponentListener(new OverlayResizeListener(this, update, check, normalButton, redButton,
                state));

        // Converts the slider positions back to zoom, pitch and contrast. In normal mode it writes
        // the primary values and contrast, and also the alternate zoom and pitch when the cache is
        // null; in red mode it writes only the alternate zoom and pitch.
        ActionListener cameraListener = (ActionEvent event) -> {
            int[] caches$ = getCache();
            float zoom = RenderSwitches.sliderToZoom(distance.getValue().intValue());
            float pitch = RenderSwitches.sliderToPitch(angle.getValue().intValue());
            float contr = RenderSwitches.sliderToContrast(contrast.getValue().intValue());

            if (normalButton.isSelected()) {
                RenderSwitches.zoomLevel = zoom;
                RenderSwitches.pitch = pitch;
                RenderSwitches.contrast = contr;

                if (caches$ == null) {
                    RenderSwitches.zoomLevelAlt = zoom;
                    RenderSwitches.pitchAlt = pitch;
                }
            } else {
                RenderSwitches.zoomLevelAlt = zoom;
                RenderSwitches.pitchAlt = pitch;
            }

            update.run();
        };

        // Only normalButton carries the listener. Because the two buttons share a group, selecting
        // red deselects normal, which fires the same change.
        normalButton.addChangeListener(modeListener);
        distance.addActionListener(cameraListener);
        angle.addActionListener(cameraListener);
        contrast.addActionListener(cameraListener);

        Box hbox = Box.createHorizontalBox();
        hbox.add(normalButton);
        hbox.add(redButton);
        dialog.add(hbox);
        hbox = Box.createHorizontalBox();
        hbox.add(lower);
        hbox.add(upper);
        dialog.add(hbox);
        dialog.add(new JSeparator(SwingConstants.HORIZONTAL));
        hbox = Box.createHorizontalBox();
        hbox.add(distance);
        hbox.add(angle);
        dialog.add(hbox);
        dialog.add(contrast);
        // Lets the contrast control stretch to the dialog's maximum width while keeping its own
        // maximum height.
        contrast.setMaximumSize(new Dimension(getMaximumSize().width,
                contrast.getMaximumSize().height));
        dialog.add(new JSeparator(SwingConstants.HORIZONTAL));
        JButton button = new JButton(strings[99]);
        // Restores the saved render values, deactivates the contexts and then reloads the controls
        // from the restored values.
        button.addActionListener((ActionEvent e) -> {
            RenderSwitches.restoreSavedValues();
            update.run();
            check.run();
        });
        dialog.add(button);
        return dialog;
    }

    /**
     * Closes any visible overlay dialog.
     */
    public void closeOverlay() {
        // Does nothing when no overlay was built or it is already hidden.
        if (overlayDialog != null && overlayDialog.isVisible()) {
            overlayDialog.close();
        }
    }

    private JPanel createFirstPanel() {
        return new ViewOptionsPanel(model);
    }

    private ProjectFilePanel createSecondPanel() {
        return new ProjectFilePanel(AttributeRegistry.getDefault());
    }

    /**
     * Selects a tab.
     *
     * @param idx the index of the tab to select
     */
    public void selectTab(int idx) {
        // An index at or past the tab count is ignored; invalidate marks the newly selected
        // component for relayout.
        if (idx < tabbedPane.getTabCount()) {
            tabbedPane.setSelectedIndex(idx);
            tabbedPane.getSelectedComponent().invalidate();
        }
    }

    /** Updates the visibility of some tab components. */
    private void refreshTabs() {
        // View one shows only primaryPanel, view two only secondaryPanel, and view three hides
        // both. Revalidating the panels and the dialog makes the size change take effect.
        boolean viewOne = viewOneRadio.isSelected();
        boolean viewTwo = viewTwoRadio.isSelected();

        primaryPanel.setVisible(viewOne);
        secondaryPanel.setVisible(viewTwo);

        primaryPanel.revalidate();
        secondaryPanel.revalidate();
        unitsGroupPanel.revalidate();
        // Runs on every view-radio change, so it also moves the tab selection back to the
        // remembered index.
        tabbedPane.setSelectedIndex(selectedTab);
        revalidate();
    }

    /**
     * Always returns false.
     *
     * @param texts ignored
     * @return false
     */
    public static boolean isDisabled(String[] texts) {
        return false;
    }

    /**
     * The guard makes a settings update that calls back into these methods return instead of
     * recursing. The flag is cleared only after a normal return.
     */
    final void commitDistance(double distance, boolean absolute) {
        if (!updatingFlag) {
            updatingFlag = true;
            getSettings().updateDistance(distance, absolute);
            updatingFlag = false;
        }
    }

    final void commitScale(double factor, boolean absolute) {
        if (!updatingFlag) {
            updatingFlag = true;
            getSettings().updateScale(factor, absolute);
            updatingFlag = false;
        }
    }

    final void commitHeight(double height, boolean absolute) {
        if (!updatingFlag) {
            updatingFlag = true;
            getSettings().updateHeight(height, absolute);
            updatingFlag = false;
        }
    }

    /**
     * Checks the flag but does not set it, so calls made during this update are not suppressed.
     */
    final void commitWidth(double width, boolean absolute) {
        if (!updatingFlag) {
            getSettings().updateWidth(width, absolute);
        }
    }

    /**
     * Returns silently when any link from the model to the page settings is missing, so changes
     * made while no campaign is shown are dropped.
     */
    final void saveSettings() {
        if (!updatingFlag) {
            if (model == null) {
                return;
            }

            ViewHolder holder = model.getViewHolder();
            HtmlPageView view = (holder != null) ? holder.getView() : null;

            if (view == null) {
                return;
            }

            ScenePane view3D = view.getSceneView();

            if (view3D == null) {
                return;
            }
            Campaign thisProject = view3D.getCampaign();

            if (thisProject == null) {
                return;
            }

            PageSettings settings = thisProject.getPageSettings();

            if (settings == null) {
                return;
            }

            writeValues(thisProject, settings);
        }
    }

    /**
     * Converts each widget to the unit the page settings store. For example, width 12 cm gives
     * margin 0.12, decimeter 25 gives column width 2.5, opacity 5 gives max margin 0.5, and
     * rotation 3 gives padding 6.0. Fit-width is always cleared and zoom is always set to 1.
     */
    private void writeValues(Campaign thisProject, PageSettings settings) {
        if (updatingFlag) {
            return;
        }

        try {
            if (settings != null) {
                boolean showLabel = viewOneRadio.isSelected();
                boolean showDetails = viewTwoRadio.isSelected();

                settings.setShowHeader(showLabel);
                settings.setShowFooter(showDetails);
                settings.setFitWidth(false);
                settings.setCopies(unitCombo.getSelectedIndex());
                float val = widthSlider.getValue();
                settings.setMargin(new Measure<>(LengthUnit.CENTIMETER, val).
                        convertTo(LengthUnit.METRE).floatValue());
                val = decimeterSlider.getValue();
                settings.setColumnWidth(new Measure<>(LengthUnit.DECIMETER, val).
                        convertTo(LengthUnit.METRE).floatValue());
                val = metreSlider.getValue();
                settings.setFontSize(new Measure<>(LengthUnit.METRE, val).floatValue());
                val = opacitySlider.getValue() * 10;
                settings.setMaxMargin(new Measure<>(LengthUnit.CENTIMETER, val).
                        convertTo(LengthUnit.METRE).floatValue());
                val = heightSlider.getValue();
                settings.setZoom(1.00f);
                settings.setScaleY(new Measure<>(LengthUnit.CENTIMETER, val).
                        convertTo(LengthUnit.METRE).floatValue());
                val = depthSlider.getValue();
                settings.setScaleX(new Measure<>(LengthUnit.CENTIMETER, val).
                        convertTo(LengthUnit.METRE).floatValue());
                val = rotationSlider.getValue() * 200;
                settings.setPadding(new Measure<>(LengthUnit.CENTIMETER, val).
                        convertTo(LengthUnit.METRE).floatValue());
                settings.setTitle(themeCombo.getSelectedFontName());
                // A bit mask: checkBoxOne adds 1 and checkBoxTwo adds 2, so both checked store 3
                // as the page count.
                int selection = 0;

                if (checkBoxOne.isSelected()) {
                    selection += 1;
                }

                if (checkBoxTwo.isSelected()) {
                    selection += 2;
                }

                settings.setPageCount(selection);
                updateSelection();
            }
        } catch (Exception e) {
            Log.logger.debug(Log.describe(e));
        }
    }

    /**
     * Redraws after a settings write, but only when the campaign's scene pane is the view
     * currently displayed. It then also redraws every context's zoom-panel view that shows the
     * same campaign, compared by identity.
     */
    private void updateSelection() {
        if (model == null) {
            return;
        }

        ViewHolder holder = model.getViewHolder();
        HtmlPageView view = (holder != null) ? holder.getView() : null;

        if (view == null) {
            return;
        }

        ScenePane view3D = view.getSceneView();
        Campaign thisProject = view3D.getCampaign();

        if (thisProject == null) {
            return;
        }

        if (view3D == view.getDisplayed()) {
            view3D.refreshScene();

            for (AppContext4 context : getSettings().getContexts()) {
                ZoomControlPanel scrollPanel = context.getZoomPanel();

                if (scrollPanel != null) {
                    ScenePane contextView = scrollPanel.getView();

                    if (contextView.getCampaign() == thisProject) {
                        contextView.refreshScene();
                    }
                }
            }
        }
    }

    /**
     * Computes a size value from the project's image, at most 100.
     *
     * @param thisProj the project
     * @return the size value
     */
    public int computeSize(Campaign thisProj) {
        // With no image, side stays 1000, giving 14. A landscape or square image uses its width. A
        // portrait image uses its height, but switches to the width when the cache is null. The
        // side divided by 70 is truncated and capped at 100: width 3500 gives 50, and 8000 gives
        // 114, capped to 100.
        int[] caches$ = getCache();
        float side = 1000;

        if (thisProj.hasImage() && thisProj.getImage() != null) {
            String srcName = thisProj.getImage().getFileName();

            Dimension dims = ImageUtil.getDimensions(thisProj.getBaseDir().resolve(
                    srcName).toFile());
            if (dims.height > dims.width) {
                side = dims.height;
                if (caches$ == null) {
                    side = dims.width;
                }
            } else {
                side = dims.width;
            }
        }

        int size = (int) (side / 70f);

        if (size > 100) {
            size = 100;
        }

        return size;
    }

    /**
     * Scales a field for display.
     *
     * @param fieldId the field key
     * @param scale the base value
     * @return the scaled value
     */
    public int scaleFor(String fieldId, int scale) {
        // With a null cache the base value is returned unchanged. Otherwise five keys get half the
        // value by integer division (7 gives 3), one key gets three times it, and any other key
        // gets it unchanged.
        int[] caches$ = getCache();
        int medium = scale / 2;
        int result;

        if (fieldId.equals(strings[51]) || fieldId.equals(strings[38])
                || fieldId.equals(strings[127]) || fieldId.equals(strings[89])
                || fieldId.equals(strings[36])) {
            result = medium;
        } else if (fieldId.equals(strings[12])) {
            result = scale * 3;
        } else {
            result = scale;
        }

        return (caches$ == null) ? scale : result;
    }

    /**
     * Loads settings into the form.
     *
     * @see #getSettings()
     */
    public void loadSettings() {
        try {
            double zoom = 0;
            // Set before any setValue so slider listeners do not write the half-loaded form back;
            // cleared in finally even on failure.
            updatingFlag = true;
            SettingsStore settings = getSettings().getStore();
            // Each value must be stored as a Double. A missing key or another type throws, and the
            // remaining sliders keep their previous values.
            zoom = (Double) settings.get(strings[132]);
            getSettings().applyZoom(zoom, false);
            zoom = (Double) getSettings().getStore().get(strings[1]) * 100;
            sliderFour.setValue((int) zoom);
            zoom = (Double) getSettings().getStore().get(strings[96]) * 100;
            sliderSeven.setValue((int) zoom);
            // The stored limits are clamped to the slider maxima. For example, 500 with a maximum
            // of 200 sets 200, and the fraction is truncated when cast.
            double limit = Math.min((Double) getSettings().getStore().get(strings[112]),
                    RenderSwitches.getPrimaryY());
            limitSliderTwo.setValue((int) limit);
            limit = Math.min((Double) getSettings().getStore().get(strings[155]),
                    RenderSwitches.getPrimaryX());
            limitSliderOne.setValue((int) limit);
        } catch (Exception e) {
            Log.logger.debug(Log.describe(e));
        } finally {
            updatingFlag = false;
        }

        // Runs after the flag is cleared, because refreshControls returns at once while
        // updatingFlag is true.
        refreshControls();
    }

    /**
     * Disposes the dialog.
     *
     * @see javax.swing.JDialog#dispose()
     */
    @Override
    public void dispose() {
        // Unregisters before disposing, so settings changes no longer reach a closed dialog.
        getSettings().removeListener(this);
        super.dispose();
    }

    @Override
    public void setVisible(boolean visible) {
        // Showing reloads the form from settings before the window appears. It registers the
        // dialog as a listener and removes it again at once when the cache is null; hiding always
        // unregisters.
        int[] caches$ = getCache();

        if (visible) {
            loadSettings();
            getSettings().addListener(this);
            if (caches$ == null) {
                getSettings().removeListener(this);
            }
        } else {
            getSettings().removeListener(this);
        }

        super.setVisible(visible);
    }

    /**
     * Copies the current settings into the widgets, converting metres back to slider units and
     * rounding. For example, margin 0.123 m becomes 12.3 cm and then 12, and padding 6 m becomes
     * 600 cm and then 3. The sliders read PageSettings.getInstance, while the radios read the
     * shown campaign's page settings.
     */
    private void refreshControls() {
        if (updatingFlag) {
            return;
        }

        updatingFlag = true;

        try {
            int selection = 0;
            HtmlPageView view = getSettings().getActiveView();
            // With no active view or no selection, the unit combo falls back to index 0.
            if (view != null && view.getSceneView().getSelection() != null) {
                selection = view.getSceneView().getSelection().getIndex();
            }

            unitCombo.setSelectedIndex(selection);
            float val = PageSettings.getInstance().getMargin();
            val = new Measure<>(LengthUnit.METRE, val).
                    convertTo(LengthUnit.CENTIMETER).floatValue();
            val = Math.round(val);
            widthSlider.setValue((int) val);
            val = PageSettings.getInstance().getColumnWidth();
            val = new Measure<>(LengthUnit.METRE, val).
                    convertTo(LengthUnit.DECIMETER).floatValue();
            val = Math.round(val);
            decimeterSlider.setValue((int) val);
            val = PageSettings.getInstance().getFontSize();
            val = new Measure<>(LengthUnit.METRE, val).floatValue();
            val = Math.round(val);
            metreSlider.setValue((int) val);
            val = PageSettings.getInstance().getScaleY();
            val = new Measure<>(LengthUnit.METRE, val).
                    convertTo(LengthUnit.CENTIMETER).floatValue();
            val = Math.round(val);
            heightSlider.setValue((int) val);
            val = PageSettings.getInstance().getPadding();
            val = new Measure<>(LengthUnit.METRE, val).
                    convertTo(LengthUnit.CENTIMETER).floatValue();
            val = Math.round(val);
            rotationSlider.setValue((int) val / 200);
            val = PageSettings.getInstance().getMaxMargin();
            val = new Measure<>(LengthUnit.METRE, val).
                    convertTo(LengthUnit.CENTIMETER).floatValue();
            val = Math.round(val);
            opacitySlider.setValue((int) val / 10);
            findSettingsOptional().ifPresent(settings -> {
                int[] caches$ = getCache();
                boolean showLabel = settings.isShowHeader();
                boolean showDetails = settings.isShowFooter();

                // Header selects view one and footer selects view two, otherwise view three. With
                // a null cache the early returns are skipped, so later branches also run and view
                // three ends selected.
                if (showLabel) {
                    viewOneRadio.setSelected(true);
                    if (caches$ != null) {
                        return;
                    }
                }

                if (showDetails) {
                    viewTwoRadio.setSelected(true);
                    if (caches$ != null) {
                        return;
                    }
                }

                viewThreeRadio.setSelected(true);
            });
        } finally {
            updatingFlag = false;
        }
    }

    private Optional<PageSettings> findSettingsOptional() {
        // Each mapping step yields an empty Optional when its result is null, so a missing link
        // skips the radio update instead of throwing.
        return Optional.ofNullable(model.getViewHolder())
                .map(ViewHolder::getView)
                .map(HtmlPageView::getSceneView)
                .map(ScenePane::getCampaign)
                .map(Campaign::getPageSettings);
    }

    /**
     * Keys are only accepted if this dialog is active.
     *
     * @param event the event
     */
    @Override
    public boolean handleKey(KeyEvent event) {
        // The event is not inspected; the result only reflects whether this window is active.
        return isActive();
    }

    /**
     * Filled once by the static initializer with 165 entries; every index used above must be below
     * that count.
     */
    private static final String[] strings;

    static {
        // Builds the table from two stored texts. Each text is cut into parts, starting with one
        // of fixed length: 7 for the first text and 44 for the second. Every character is XORed
        // with the text's key combined with a mask chosen by position modulo 7. After a part, the
        // next character gives the length of the following part.
        String[] data = new String[165];
        int index = 0;
        int[] caches$ = new int[4];
        String text = "";
        int textLength = text.length();
        int partLength = 7;
        int cursor = -1;

        // Installed during class initialization, before any instance exists, so getCache returns
        // this array unless setCache replaces it.
        setCache(caches$);
        int key = 94;
        boolean lastText = false;

        while (true) {
            cursor++;
            // cursor starts at -1 and is incremented first, so the first part begins at 0 and each
            // later part starts just past its length character.
            char[] chars = text.substring(cursor, cursor + partLength).toCharArray();

            for (int i = 0; i < chars.length; i++) {
                int mask;

                switch (i % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 38;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 3;
                        break;
                }

                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }

            // Interned, so equal table entries share one instance.
            data[index++] = new String(chars).intern();
            cursor += partLength;

            // After the part, cursor points at the length character of the next part; when it is
            // past the end, the current text is finished.
            if (cursor < textLength) {
                // each further part is prefixed by its length
                partLength = text.charAt(cursor);
                continue;
            }

            // The second pass ends the loop; the first pass switches to the second text, with its
            // own first-part length and key.
            if (lastText) {
                break;
            }

            text = "";
            textLength = text.length();
            partLength = 44;
            cursor = -1;
            key = 71;
            lastText = true;
        }

        strings = data;
        // Reset with every class initialization, so the first dialog opens on the first tab.
        selectedTab = 0;
    }

    /**
     * Sets the cache.
     *
     * @param cache the new cache
     */
    public static void setCache(int[] cache) {
        // Replaces the array shared by all instances; passing null switches the branches that test
        // for a null cache.
        Util.cache = cache;
    }

    /**
     * Gets the cache.
     *
     * @return the cache
     */
    public static int[] getCache() {
        // Returns the shared array itself, not a copy.
        return cache;
    }
}
