package unnamed;

import annotations2.ParamMemberTarget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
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
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class SettingsDialog extends JDialog implements KeyFilter2 {

   private static int selectedTab;
   private static final long serialVersionUID = 1L;

    @ParamMemberTarget
   private AppContext6 context;

   private JPanel contentPane;
   private JTabbedPane tabs;

   private JPanel propsTabPanel;
   private boolean updating = false;

   private ActionBox debugWindow;
   private JLabel infoLabel;

    private static final String[] stringTable;

   @Override
   public void doLayout() {
      this.setMinimumSize(new Dimension(430, 450));
      super.doLayout();
   }

    @ParamMemberTarget
   private AppContext4 getSettings() {
      return this.context.getSettings();
   }

   /**
    * Create the dialog.
    */
   public SettingsDialog(JFrame parentWindow, @ParamMemberTarget AppContext6 projectData) {
      super(parentWindow);
      this.context = Objects.requireNonNull(projectData, stringTable[67]);
      this.setModalExclusionType(ModalExclusionType.TOOLKIT_EXCLUDE);
      KeyStroke stroke = KeyStroke.getKeyStroke(27, 0);
      this.getRootPane().registerKeyboardAction(this.escapeAction, stroke, 2);
      try {
         this.setSize('\u01b9', '\u01f4');
         this.setLocationRelativeTo(projectData.getWindow());
         this.setTitle(Messages2.get(stringTable[25]));
         this.setDefaultCloseOperation(2);
         this.setResizable(true);
         this.contentPane = new JPanel();
         this.contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
         this.contentPane.setLayout(new BorderLayout(0, 0));
         this.setContentPane(this.contentPane);
         this.tabs = new JTabbedPane(1);
         this.tabs.setBorder(null);
         this.contentPane.add(this.tabs, stringTable[87]);
         this.modeOneRadio = new JRadioButton(Messages2.get(stringTable[88]));
         this.modeTwoRadio = new JRadioButton(Messages2.get(stringTable[80]));
         this.modeThreeRadio = new JRadioButton(Messages2.get(stringTable[164]));
         this.modePanel = new JPanel();
         this.modePanel.setBorder(null);
         this.buildUnitsTab();
         this.buildDisplayTab();
         if (!Feature.TOUCH_SCREEN.isEnabled()) {
            this.addView3DTab();
            this.addReportTab();
            this.addComponentTab();
            this.addDebugTab();
         }

         this.addExtraTab();

         this.addStatusTab();
         this.tabs.addChangeListener(this::onTabChanged);
         this.syncSliders();
         this.refreshVisibility();
      } catch (Exception e) {
         Log.logger.error(Log.describe(e));
      }
   }

   public static JColorChooser createColorChooser() {
      JColorChooser chooser = new JColorChooser();
      chooser.setPreviewPanel(new JPanel());
      AbstractColorChooserPanel[] panels = chooser.getChooserPanels();
      AbstractColorChooserPanel[] panelList = panels;
      int panelCount = panels.length;

      for(int index = 0; index < panelCount; ++index) {
         AbstractColorChooserPanel panel = panelList[index];
         String displayName = panel.getDisplayName();
         switch(displayName.hashCode()) {
         case 71841:
            if (!displayName.equals(stringTable[152])) {
               break;
            }

            chooser.removeChooserPanel(panel);
            break;
         case 71851:
            if (!displayName.equals(stringTable[144])) {
               break;
            }

            chooser.removeChooserPanel(panel);
            break;
         case 83373:
            if (!displayName.equals(stringTable[93])) {
               break;
            }

            chooser.removeChooserPanel(panel);
            break;
         case 83383:
            if (!displayName.equals(stringTable[139])) {
               break;
            }

            chooser.removeChooserPanel(panel);
            break;
         case 2072828:
            if (!displayName.equals(stringTable[56])) {
               break;
            }

            chooser.removeChooserPanel(panel);
         }
      }

      return chooser;
   }

   private void buildUnitsTab() {
      this.unitsPanel = new JPanel();
      this.unitsPanel.setBorder(null);
      this.tabs.addTab(Messages2.get(stringTable[17]), null, this.unitsPanel, null);
      this.unitsPanel.setLayout(new MigLayout(stringTable[48], stringTable[73], stringTable[116]));
      this.mainPanel = new JPanel();
      this.mainPanel.setBorder(new TitledBorder(new EtchedBorder(0, null, null), Messages2.get(stringTable[158]), 4, 2, null));
      this.unitsPanel.add(this.mainPanel, stringTable[140]);
      this.mainPanel.setLayout(new MigLayout("", stringTable[41], stringTable[2]));
      this.mainPanel.add(this.modePanel, stringTable[75]);
      ButtonGroup modeGroup = new ButtonGroup();
      this.modePanel.setLayout(new MigLayout(stringTable[40], stringTable[130], stringTable[150]));
      this.modePanel.add(this.modeOneRadio, stringTable[123]);
      this.modeOneRadio.setSelected(true);
      modeGroup.add(this.modeOneRadio);
      this.modePanel.add(this.modeTwoRadio, stringTable[77]);
      modeGroup.add(this.modeTwoRadio);
      this.modePanel.add(this.modeThreeRadio, stringTable[9]);
      modeGroup.add(this.modeThreeRadio);
      this.modeOnePanel = new JPanel();
      this.mainPanel.add(this.modeOnePanel, stringTable[71]);
      this.modeOnePanel.setBorder(new EtchedBorder(1, null, null));
      this.modeOnePanel.setLayout(new MigLayout("", stringTable[113], stringTable[4]));
      JLabel minPixelsLabel = new JLabel(Messages2.get(stringTable[159]));
      this.modeOnePanel.add(minPixelsLabel, stringTable[6]);
      minPixelsLabel.setToolTipText(Messages2.get(stringTable[61]));
      this.lengthSlider = new JSlider(Settings.getBaseSize(), Settings.getMaximumSize());
      this.lengthSlider.addChangeListener(new PuRepaintListener(this));
      FormPanels.styleSlider(this.lengthSlider, (value) -> {
         return new Quantity<>(Unit.CENTIMETER, value).format(0);
      });
      this.modeOnePanel.add(this.lengthSlider, stringTable[32]);
      JLabel unitsLabel = new JLabel(Messages2.get(stringTable[45]));
      this.modeOnePanel.add(unitsLabel, stringTable[115]);
      this.unitCombo = new JComboBox<>();
      this.modeOnePanel.add(this.unitCombo, stringTable[47]);
      this.unitCombo.addItem(Messages2.get(stringTable[36]));
      this.unitCombo.addItem(Messages2.get(stringTable[23]));
      this.unitCombo.addActionListener((event) -> {
         this.applySettings();
      });
      this.viewPanel = new JPanel();
      this.mainPanel.add(this.viewPanel, stringTable[81]);
      this.viewPanel.setBorder(null);
      this.viewPanel.setLayout(new MigLayout("", stringTable[109], stringTable[42]));
      JCheckBox debugCheck = new JCheckBox(Messages2.get(stringTable[146]));
      debugCheck.setEnabled(false);
      this.viewPanel.add(debugCheck, stringTable[26]);
      JCheckBox flyStereoCheck = new JCheckBox(Messages2.get(stringTable[111]));
      flyStereoCheck.setEnabled(true);
      flyStereoCheck.setSelected(FlyWalkView.isGlobalStereo());
      this.viewPanel.add(flyStereoCheck, stringTable[120]);
      flyStereoCheck.addActionListener((event) -> {
         FlyWalkView.setGlobalStereo(flyStereoCheck.isSelected());
      });
      JLabel flyLabel = new JLabel(Messages2.get(stringTable[118]));
      flyLabel.setToolTipText(Messages2.get(stringTable[124]));
      this.viewPanel.add(flyLabel, stringTable[157]);
      this.distanceSlider = new JSlider(10, 300);
      this.distanceSlider.addChangeListener(new PuReloadListener(this));
      FormPanels.styleSlider(this.distanceSlider, (value) -> {
         return new Quantity<>(Unit.METRE, (float)value * 0.1F).format(1);
      });
      this.viewPanel.add(this.distanceSlider, stringTable[138]);
      JLabel sizeLabel = new JLabel(Messages2.get(stringTable[92]));
      sizeLabel.setToolTipText(Messages2.get(stringTable[135]));
      this.viewPanel.add(sizeLabel, stringTable[101]);
      this.offsetSlider = new JSlider(0, '(');
      this.offsetSlider.addChangeListener(new PuRefreshListener(this));
      FormPanels.styleSlider(this.offsetSlider, (value) -> {
         return new Quantity<>(Unit.METRE, value).format(1);
      });
      this.viewPanel.add(this.offsetSlider, stringTable[38]);
      this.detailsPanel = new JPanel();
      this.detailsPanel.setBorder(new EtchedBorder(1, null, null));
      this.mainPanel.add(this.detailsPanel, stringTable[102]);
      this.detailsPanel.setLayout(new MigLayout("", stringTable[127], stringTable[85]));
      this.fontCombo = new FontComboBox();
      this.fontCombo.setEditable(false);
      this.fontCombo.setFontName(stringTable[5]);
      this.fontCombo.setSelectedIndex(0);
      this.fontCombo.setFont(new Font(stringTable[119], 1, 12));
      this.fontCombo.addActionListener((event) -> {
         this.applySettings();
      });
      this.detailsPanel.add(this.fontCombo, stringTable[100]);
      this.optionCheckBox2 = new JCheckBox(Messages2.get(stringTable[54]));
      this.optionCheckBox2.addChangeListener(new PuUpdateListener(this));
      this.detailsPanel.add(this.optionCheckBox2, stringTable[10]);
      this.optionCheckBox = new JCheckBox(Messages2.get(stringTable[35]));
      this.optionCheckBox.setHorizontalAlignment(11);
      this.optionCheckBox.addChangeListener(new PuSyncListener(this));
      this.detailsPanel.add(this.optionCheckBox, stringTable[82]);
      JCheckBox scaledTextCheck = new JCheckBox(Messages2.get(stringTable[22]));
      this.detailsPanel.add(scaledTextCheck, stringTable[7]);
      scaledTextCheck.setVisible(false);
      JLabel textSizeLabel = new JLabel(Messages2.get(stringTable[62]));
      textSizeLabel.setToolTipText(Messages2.get(stringTable[163]));
      this.detailsPanel.add(textSizeLabel, stringTable[95]);
      this.scaleSlider = new JSlider(1, 100);
      this.scaleSlider.addChangeListener(new PuResetListener(this));
      FormPanels.styleSlider(this.scaleSlider, (value) -> {
         return new Quantity<>(Unit.CENTIMETER, 10 * value).format(0);
      });
      this.detailsPanel.add(this.scaleSlider, stringTable[20]);
      this.modeThreeRadio.addActionListener((event) -> {
         this.onModeChanged(false);
      });
      this.modeTwoRadio.addActionListener((event) -> {
         this.onModeChanged(true);
      });
      this.modeOneRadio.addActionListener((event) -> {
         this.onModeChanged(true);
      });
      this.sizePanel = new JPanel();
      this.sizePanel.setBorder(new TitledBorder(new EtchedBorder(0, null, null), Messages2.get(stringTable[44]), 4, 2, null));
      this.unitsPanel.add(this.sizePanel, stringTable[49]);
      this.sizePanel.setLayout(new MigLayout("", stringTable[57], stringTable[68]));
      JLabel barThicknessLabel = new JLabel(Messages2.get(stringTable[122]));
      barThicknessLabel.setToolTipText(Messages2.get(stringTable[121]));
      this.sizePanel.add(barThicknessLabel, stringTable[74]);
      JLabel sliderLimitLabel = new JLabel(Messages2.get(stringTable[69]));
      sliderLimitLabel.setHorizontalAlignment(2);
      this.sizePanel.add(sliderLimitLabel, stringTable[19]);
      sliderLimitLabel.setToolTipText(Messages2.get(stringTable[46]));
      this.thicknessSlider = new JSlider(20, 250);
      FormPanels.styleSlider(this.thicknessSlider, (value) -> {
         return new Quantity<>(Unit.CENTIMETER, value).format(0);
      });
      this.sizePanel.add(this.thicknessSlider, stringTable[131]);
      this.thicknessSlider.addChangeListener(new SliderListenerA(this));
      this.spacingSlider = new JSlider(1, 10);
      FormPanels.styleSliderDefault(this.spacingSlider);
      this.sizePanel.add(this.spacingSlider, stringTable[78]);
      this.spacingSlider.addChangeListener(new SliderListenerB(this));
      JLabel spinnerMaxLabel = new JLabel(Messages2.get(stringTable[125]));
      spinnerMaxLabel.setToolTipText(Messages2.get(stringTable[151]));
      this.sizePanel.add(spinnerMaxLabel, stringTable[132]);
      this.rotationSlider = new JSlider(1, 10);
      FormPanels.styleSliderDefault(this.rotationSlider);
      this.rotationSlider.addChangeListener(new SliderListenerC(this));
      this.sizePanel.add(this.rotationSlider, stringTable[98]);
      this.unitsPanel.setBounds(0, 0, 425, 500);
   }

   private void onModeChanged(boolean state) {
      this.refreshVisibility();
      this.context.updateModeState(state);
      this.context.updateModeView(state);
      this.applySettings();
   }

   private void buildDisplayTab() {
      JPanel searchPanel = new JPanel();
      this.tabs.addTab(Messages2.get(stringTable[18]), null, searchPanel, null);
      searchPanel.setLayout(new MigLayout(stringTable[55], stringTable[70], stringTable[14]));
      searchPanel.add(new JPanel(), stringTable[86]);
      JPanel actionPanel = new JPanel();
      actionPanel.setBorder(new TitledBorder(new EtchedBorder(0, null, null), Messages2.get(stringTable[8]), 4, 2, null));
      searchPanel.add(actionPanel, stringTable[33]);
      actionPanel.setLayout(new MigLayout("", stringTable[30], stringTable[137]));
      JLabel minDistanceLabel = new JLabel(Messages2.get(stringTable[11]));
      minDistanceLabel.setToolTipText(Messages2.get(stringTable[136]));
      actionPanel.add(minDistanceLabel, stringTable[74]);
      JLabel inputBoxValueLabel = new JLabel(Messages2.get(stringTable[153]));
      inputBoxValueLabel.setToolTipText(Messages2.get(stringTable[154]));
      inputBoxValueLabel.setHorizontalAlignment(2);
      actionPanel.add(inputBoxValueLabel, stringTable[19]);
      this.minDistanceSlider = new JSlider(1, GameSettings.getMouseSensitivity());
      FormPanels.styleSlider(this.minDistanceSlider, (value) -> {
         return new Quantity<>(Unit.METRE, value).format(0);
      });
      this.minDistanceSlider.addChangeListener(new PuFirstSliderListener(this));
      actionPanel.add(this.minDistanceSlider, stringTable[131]);
      this.maxDistanceSlider = new JSlider(1, GameSettings.getMouseSensitivityVertical());
      FormPanels.styleSlider(this.maxDistanceSlider, (value) -> {
         return new Quantity<>(Unit.METRE, value).format(0);
      });
      this.maxDistanceSlider.addChangeListener(new PuSecondSliderListener(this));
      actionPanel.add(this.maxDistanceSlider, stringTable[28]);
      JPanel optionsPanel = new JPanel();
      searchPanel.add(optionsPanel, stringTable[12]);
      optionsPanel.setLayout(new MigLayout("", stringTable[43], stringTable[99]));
      PropertyMap props = this.getSettings().getProperties();
      DisplayMode mode = DisplayMode.DEFAULT;
      if (props != null) {
         mode = ComponentHost.parseDisplayMode(props.getValue((Object) stringTable[149], DisplayMode.DEFAULT.toString()));
      }

      boolean alignLive = false;
      ProjectState state = AppContext5.getInstance();
      if (state.getSite() != null) {
         alignLive = state.getSite().isLive();
      }

      if (!alignLive && (mode == DisplayMode.DISPLAY_ATTACHED_SITE_LOCAL_AREAS || mode == DisplayMode.DISPLAY_NEAREST_SITE_LOCAL_AREAS)) {
         mode = DisplayMode.DEFAULT;
      }

      JLabel particleOccurrencesLabel = new JLabel(Messages2.get(stringTable[53]));
      optionsPanel.add(particleOccurrencesLabel, stringTable[133]);
      if (!alignLive) {
         particleOccurrencesLabel.setText(Messages2.get(stringTable[161]));
      }

      JRadioButton[] displayRadios = new JRadioButton[4];
      displayRadios[0] = new JRadioButton(Messages2.get(stringTable[114]));
      optionsPanel.add(displayRadios[0], stringTable[63]);
      displayRadios[0].setEnabled(true);
      displayRadios[1] = new JRadioButton(Messages2.get(stringTable[24]));
      optionsPanel.add(displayRadios[1], stringTable[91]);
      displayRadios[1].setEnabled(true);
      displayRadios[2] = new JRadioButton(Messages2.get(stringTable[50]));
      optionsPanel.add(displayRadios[2], stringTable[142]);
      displayRadios[2].setEnabled(true && alignLive);
      displayRadios[3] = new JRadioButton(Messages2.get(stringTable[76]));
      optionsPanel.add(displayRadios[3], stringTable[129]);
      displayRadios[3].setEnabled(true && alignLive);
      ButtonGroup displayModeGroup = new ButtonGroup();
      displayModeGroup.add(displayRadios[0]);
      displayModeGroup.add(displayRadios[1]);
      displayModeGroup.add(displayRadios[2]);
      displayModeGroup.add(displayRadios[3]);
      if (mode.getIndex() > 0) {
         displayRadios[mode.getIndex() - 1].setSelected(true);
      }

      JPanel cloudPanel = new JPanel();
      cloudPanel.setLayout(null);
      cloudPanel.setBorder(new TitledBorder(new EtchedBorder(1, null, null), Messages2.get(stringTable[83]), 4, 2, null));
      searchPanel.add(cloudPanel, stringTable[117]);
      cloudPanel.setVisible(false);
      JLabel cloudFontLabel = new JLabel(Messages2.get(stringTable[66]));
      cloudFontLabel.setToolTipText(Messages2.get(stringTable[105]));
      cloudFontLabel.setBounds(10, 77, 64, 14);
      cloudPanel.add(cloudFontLabel);
      FontComboBox fontCombo = new FontComboBox();
      fontCombo.setSelectedIndex(0);
      fontCombo.setFontName(stringTable[108]);
      fontCombo.setFont(new Font(stringTable[89], 1, 12));
      fontCombo.setEditable(false);
      fontCombo.setBounds(10, 20, 218, 20);
      cloudPanel.add(fontCombo);
      JCheckBox cloudOptionCheck1 = new JCheckBox(Messages2.get(stringTable[52]));
      cloudOptionCheck1.setBounds(253, 20, 58, 23);
      cloudPanel.add(cloudOptionCheck1);
      JCheckBox cloudOptionCheck2 = new JCheckBox(Messages2.get(stringTable[79]));
      cloudOptionCheck2.setHorizontalAlignment(11);
      cloudOptionCheck2.setBounds(313, 20, 70, 23);
      cloudPanel.add(cloudOptionCheck2);
      JLabel cloudSliderALabel = new JLabel(Messages2.get(stringTable[145]));
      cloudSliderALabel.setToolTipText(Messages2.get(stringTable[84]));
      cloudSliderALabel.setBounds(10, 54, 55, 14);
      cloudPanel.add(cloudSliderALabel);
      this.gridSliderA = new JSlider(1, 100);
      this.gridSliderA.setBounds(70, 51, 330, 20);
      FormPanels.styleSliderDefault(this.gridSliderA);
      cloudPanel.add(this.gridSliderA);
      this.gridSliderB = new JSlider(1, 30);
      this.gridSliderB.setBounds(70, 74, 330, 20);
      FormPanels.styleSliderDefault(this.gridSliderB);
      cloudPanel.add(this.gridSliderB);
      this.gridSliderC = new JSlider(1, 10);
      this.gridSliderC.setBounds(70, 97, 330, 20);
      FormPanels.styleSliderDefault(this.gridSliderC);
      cloudPanel.add(this.gridSliderC);
      JLabel cloudSliderBLabel = new JLabel(Messages2.get(stringTable[29]));
      cloudSliderBLabel.setToolTipText(Messages2.get(stringTable[112]));
      cloudSliderBLabel.setBounds(10, 100, 64, 14);
      cloudPanel.add(cloudSliderBLabel);
      JSlider gridSliderD = new JSlider(1, 100);
      gridSliderD.setBounds(70, 120, 330, 20);
      cloudPanel.add(gridSliderD);
      FormPanels.styleSliderDefault(gridSliderD);
      JLabel cloudSliderCLabel = new JLabel(Messages2.get(stringTable[59]));
      cloudSliderCLabel.setBounds(10, 123, 64, 14);
      cloudPanel.add(cloudSliderCLabel);
      cloudSliderCLabel.setToolTipText(Messages2.get(stringTable[162]));
      JPanel terrainPanel = new JPanel();
      terrainPanel.setLayout(null);
      terrainPanel.setBorder(new TitledBorder(new EtchedBorder(0, null, null), Messages2.get(stringTable[15]), 4, 2, null));
      searchPanel.add(terrainPanel, stringTable[27]);
      JLabel terrainSliderALabel = new JLabel(Messages2.get(stringTable[103]));
      terrainSliderALabel.setToolTipText(Messages2.get(stringTable[143]));
      terrainSliderALabel.setHorizontalAlignment(2);
      terrainSliderALabel.setBounds(10, 53, 58, 14);
      terrainPanel.add(terrainSliderALabel);
      this.heightSlider = new JSlider(1, 100);
      this.heightSlider.setBounds(70, 50, 330, 20);
      FormPanels.styleSliderDefault(this.heightSlider);
      terrainPanel.add(this.heightSlider);
      this.heightSlider.addChangeListener(new SliderListener3(this));
      this.heightSliderB = new JSlider(1, 10);
      this.heightSliderB.setEnabled(false);
      this.heightSliderB.setVisible(true);
      this.heightSliderB.setBounds(70, 73, 330, 20);
      FormPanels.styleSliderDefault(this.heightSliderB);
      terrainPanel.add(this.heightSliderB);
      this.heightSliderB.setVisible(false);
      this.heightSliderC = new JSlider(1, 10);
      this.heightSliderC.setEnabled(false);
      this.heightSliderC.setVisible(true);
      this.heightSliderC.setBounds(70, 96, 330, 20);
      FormPanels.styleSliderDefault(this.heightSliderC);
      terrainPanel.add(this.heightSliderC);
      this.heightSliderC.setVisible(false);
      JLabel heightLabel = new JLabel(Messages2.get(stringTable[128]));
      heightLabel.setToolTipText(Messages2.get(stringTable[155]));
      heightLabel.setHorizontalAlignment(2);
      heightLabel.setBounds(10, 30, 58, 14);
      terrainPanel.add(heightLabel);
      this.altitudeSlider = new JSlider(1, 100);
      this.altitudeSlider.setVisible(true);
      FormPanels.styleSliderDefault(this.altitudeSlider);
      this.altitudeSlider.setBounds(70, 27, 330, 20);
      terrainPanel.add(this.altitudeSlider);
      this.altitudeSlider.addChangeListener(new PuZoomSliderListener(this));
   }

   private void addView3DTab() {
      if (Feature.view3D.isAvailable() && !Quality.VERY_LOW.matches(this.getSettings().getQuality())) {
         ColorSettingsPanel panel = new ColorSettingsPanel(this.context);
         this.tabs.addTab(Messages2.get(stringTable[31]), null, panel, null);
      }

   }

   private void addExtraTab() {
      this.extraPanel = this.createExtraPanel();
      this.tabs.addTab(Messages2.get(stringTable[21]), null, this.extraPanel, null);
   }

   private void addStatusTab() {
      this.statusPanel = this.createStatusPanel();
      this.tabs.addTab(Messages2.get(stringTable[107]), null, this.statusPanel, null);
   }

   private void addReportTab() {
      if (Feature.DEMOL_VIEW.isEnabled() || Feature.CloudSegmentation.isEnabled()) {
         try {
            DeviceSettingsPanel doorsPanel = new DeviceSettingsPanel();
            this.tabs.addTab(stringTable[16], null, this.wrapInScrollPane(doorsPanel), null);
         } catch (Exception e) {
            Log.logger.error(Log.describe(e));
         }
      }

   }

   private void addComponentTab() {
      if (Feature.anyEnabled(Feature.ObjectConstruction, Feature.DebugMode, Feature.AutoDetection)) {
         try {
            JComponent photoPanel = ComponentFactory.createComponent(Constants.getDefault());
            JPanel componentCountPanel = new JPanel();
            componentCountPanel.setLayout(new MigLayout(stringTable[147], stringTable[0], stringTable[51]));
            if (photoPanel != null) {
               componentCountPanel.add(photoPanel);
            }

            this.tabs.addTab(stringTable[148], null, componentCountPanel, null);
         } catch (Exception e) {
            Log.logger.error(Log.describe(e));
         }
      }

   }

   private void addDebugTab() {
      if (Feature.POCFeatures.isEnabled() || Feature.DebugMode.isEnabled()) {
         this.debugWindow = this.createDebugWindow();
         this.tabs.addTab(Messages2.get(stringTable[96]), null, this.debugWindow, null);
      }

   }

   private void addInfoTab() {
      SettingsPanel2 infoPanel = new SettingsPanel2();
      this.tabs.addTab(Messages2.get(stringTable[104]), null, this.wrapInScrollPane(infoPanel), null);
   }

   private void onTabChanged(ChangeEvent event) {
      Component selected = this.tabs.getSelectedComponent();
      selectedTab = this.tabs.getSelectedIndex();
      if (selected != null) {
         selected.validate();
      }

   }

   private JScrollPane wrapInScrollPane(Component component) {
      JScrollPane scrollPane = new JScrollPane(component);
      scrollPane.setHorizontalScrollBarPolicy(31);
      scrollPane.setVerticalScrollBarPolicy(20);
      return scrollPane;
   }

   private ActionBox createDebugWindow() {
       ChangeTracker debugWindowState = new ChangeTracker(this);
      ChoiceControl<Integer> overayRedControl = new ChoiceControl<>(Messages2.get(stringTable[141]), 0, 255, GameSettings.overlayRed);
      ChoiceControl<Integer> overlayGreenControl = new ChoiceControl<>(Messages2.get(stringTable[110]), 0, 255, GameSettings.overlayGreen);
      Runnable clearSiteSelection = () -> {
         Iterator iterator = this.getSettings().getComponentHosts().iterator();

         while(iterator.hasNext()) {
             ComponentHost pairwiseAlignment = (ComponentHost)iterator.next();
            pairwiseAlignment.setSiteSelected(false);
         }

      };
      JRadioButtonMenuItem zoomOneRadio = new JRadioButtonMenuItem(Messages2.get(stringTable[90]));
      JRadioButtonMenuItem zoomTwoRadio = new JRadioButtonMenuItem(Messages2.get(stringTable[160]));
      ButtonGroup modeGroup = new ButtonGroup();
      modeGroup.add(zoomOneRadio);
      modeGroup.add(zoomTwoRadio);
      ActionListener overlayChangeListener = (event) -> {
         if (zoomOneRadio.isSelected()) {
            GameSettings.overlayBlue = overayRedControl.getCurrentValue();
            GameSettings.overlayAlpha = overlayGreenControl.getCurrentValue();
         } else {
            GameSettings.overlayRed = overayRedControl.getCurrentValue();
            GameSettings.overlayGreen = overlayGreenControl.getCurrentValue();
         }

         Scheduler.schedule(clearSiteSelection, 500000000L, 50L);
      };
      overayRedControl.setEnabled(true);
      overlayGreenControl.setEnabled(true);
      overayRedControl.addValueListener(overlayChangeListener);
      overlayGreenControl.addValueListener(overlayChangeListener);
      String[] zoomLabels = new String[]{Messages2.get(stringTable[13]), Messages2.get(stringTable[65]), Messages2.get(stringTable[58])};
      int scalePercent = GameSettings.scaleToPercent(GameSettings.zoomLevel);
      ChoiceControl<Integer> scaleControl = new ChoiceControl<>(zoomLabels[0], -100, 100, scalePercent);
      int zoomPercent = GameSettings.zoomToPercent(GameSettings.distanceScale);
      ChoiceControl<Integer> zoomControl = new ChoiceControl<>(zoomLabels[1], -100, 100, zoomPercent);
      int exposurePercent = GameSettings.distanceToPercent(GameSettings.exposure);
      ChoiceControl<Integer> exposureControl = new ChoiceControl<>(zoomLabels[2], -100, 100, exposurePercent);
      ChangeListener zoomStateListener = (e) -> {
         if (zoomOneRadio.isSelected()) {
            scaleControl.setCurrentValue(GameSettings.scaleToPercent(GameSettings.zoomLevel));
            zoomControl.setCurrentValue(GameSettings.zoomToPercent(GameSettings.distanceScale));
            exposureControl.setCurrentValue(GameSettings.distanceToPercent(GameSettings.exposure));
            overayRedControl.setCurrentValue(GameSettings.overlayBlue);
            overlayGreenControl.setCurrentValue(GameSettings.overlayAlpha);
            overayRedControl.setEnabled(false);
            overlayGreenControl.setEnabled(false);
            exposureControl.setEnabled(true);
         } else {
            scaleControl.setCurrentValue(GameSettings.scaleToPercent(GameSettings.zoomLevelAlt));
            zoomControl.setCurrentValue(GameSettings.zoomToPercent(GameSettings.distanceScaleAlt));
            exposureControl.setCurrentValue(GameSettings.distanceToPercent(GameSettings.exposure));
            overayRedControl.setCurrentValue(GameSettings.overlayRed);
            overlayGreenControl.setCurrentValue(GameSettings.overlayGreen);
            overayRedControl.setEnabled(true);
            overlayGreenControl.setEnabled(true);
            exposureControl.setEnabled(false);
         }

      };
      Runnable syncState = () -> {
         boolean newStereo = false;
         if (debugWindowState.forcedState != null) {
            newStereo = debugWindowState.forcedState;
         } else {
            PovView currentView = PovView.getActive();
            if (currentView != null) {
               newStereo = currentView.getRenderSettings().getColorMode() != ColorMode.GRAY;
            }
         }

         if (zoomOneRadio.isSelected() != newStereo) {
            zoomOneRadio.setSelected(newStereo);
            zoomTwoRadio.setSelected(!newStereo);
         } else {
            zoomStateListener.stateChanged(null);
         }

      };
      ActionBox debugButtonsFrame = new ActionBox(this, 1, syncState);
      debugButtonsFrame.addFocusListener(new FocusRunnableListener(this, clearSiteSelection, syncState));
      debugButtonsFrame.addComponentListener(new RadioSyncListener(this, clearSiteSelection, syncState, zoomOneRadio, zoomTwoRadio, debugWindowState));
      ActionListener valueChangeListener = (event) -> {
         float newScale = GameSettings.percentToScale(scaleControl.getCurrentValue().intValue());
         float newDistance = GameSettings.percentToZoom(zoomControl.getCurrentValue().intValue());
         float newExposure = GameSettings.percentToDistance(exposureControl.getCurrentValue().intValue());
         if (zoomOneRadio.isSelected()) {
            GameSettings.zoomLevel = newScale;
            GameSettings.distanceScale = newDistance;
            GameSettings.exposure = newExposure;
         } else {
            GameSettings.zoomLevelAlt = newScale;
            GameSettings.distanceScaleAlt = newDistance;
         }

         clearSiteSelection.run();
      };
      zoomOneRadio.addChangeListener(zoomStateListener);
      scaleControl.addValueListener(valueChangeListener);
      zoomControl.addValueListener(valueChangeListener);
      exposureControl.addValueListener(valueChangeListener);
      Box overlayRow = Box.createHorizontalBox();
      overlayRow.add(zoomOneRadio);
      overlayRow.add(zoomTwoRadio);
      debugButtonsFrame.add(overlayRow);
      Box buttonRow = Box.createHorizontalBox();
      buttonRow.add(overayRedControl);
      buttonRow.add(overlayGreenControl);
      debugButtonsFrame.add(buttonRow);
      JSeparator separator3 = new JSeparator(0);
      debugButtonsFrame.add(separator3);
      Box zoomRow = Box.createHorizontalBox();
      zoomRow.add(scaleControl);
      zoomRow.add(zoomControl);
      debugButtonsFrame.add(zoomRow);
      debugButtonsFrame.add(exposureControl);
      exposureControl.setMaximumSize(new Dimension(this.getMaximumSize().width, exposureControl.getMaximumSize().height));
      JSeparator separator2 = new JSeparator(0);
      debugButtonsFrame.add(separator2);
      JButton resetButton = new JButton(stringTable[126]);
      resetButton.addActionListener((e) -> {
         GameSettings.restoreScaleValues();
         clearSiteSelection.run();
         syncState.run();
      });
      debugButtonsFrame.add(resetButton);
      return debugButtonsFrame;
   }

   public void hideDebugWindow() {
      if (this.debugWindow != null && this.debugWindow.isVisible()) {
         this.debugWindow.runAction();
      }

   }

   private ExportPathPanel createStatusPanel() {
      return new ExportPathPanel(Engine.getInstance());
   }

   private JPanel createExtraPanel() {
      return new SettingsPanel(this.context);
   }

   public void selectTab(int index) {
      if (index < this.tabs.getTabCount()) {
         this.tabs.setSelectedIndex(index);
         Component component = this.tabs.getSelectedComponent();
         component.invalidate();
      }
   }

   private void refreshVisibility() {
      boolean modeOne = this.modeOneRadio.isSelected();
      boolean modeTwo = this.modeTwoRadio.isSelected();
      this.modeOnePanel.setVisible(modeOne);
      this.detailsPanel.setVisible(modeTwo);
      this.modeOnePanel.revalidate();
      this.detailsPanel.revalidate();
      this.mainPanel.revalidate();
      this.tabs.setSelectedIndex(selectedTab);
      this.revalidate();
   }

   public static boolean isSupported(String[] developers) {
      return false;
   }

   private void applyScale(double value, boolean control) {
      if (!this.updating) {
         this.updating = true;
         this.getSettings().setScale(value, control);
         this.updating = false;
      }

   }

   final void applyOffset(double value, boolean control) {
      if (!this.updating) {
         this.updating = true;
         this.getSettings().setOffset(value, control);
         this.updating = false;
      }

   }

   final void applyHeight(double value, boolean control) {
      if (!this.updating) {
         this.updating = true;
         this.getSettings().setHeight(value, control);
         this.updating = false;
      }

   }

   final void applyWidth(double value, boolean control) {
      if (!this.updating) {
         this.getSettings().setWidth(value, control);
      }

   }

   final void applySettings() {
      if (!this.updating) {
         if (this.context == null) {
            return;
         }

          ProjectHolder project = this.context.getProjectHolder();
          SceneLoader manager = project != null ? project.getSceneLoader() : null;
         if (manager == null) {
            return;
         }

          GizmoView scene = manager.getScene();
         if (scene == null) {
            return;
         }

          Book snapshot = scene.getBook();
         if (snapshot == null) {
            return;
         }

          Settings customData = snapshot.getSettings();
         if (customData == null) {
            return;
         }

         this.writeSettings(snapshot, customData);
      }

   }

   private void writeSettings(Book snapshot, Settings customData) {
      if (!this.updating) {
         try {
            if (customData != null) {
               boolean visibility = this.modeOneRadio.isSelected();
               boolean wireframe = this.modeTwoRadio.isSelected();
               customData.setVisible(visibility);
               customData.setWireframe(wireframe);
               customData.setExtended(false);
               customData.setUnitIndex(this.unitCombo.getSelectedIndex());
               float overallSize = (float)this.lengthSlider.getValue();
               customData.setScale((new Quantity(Unit.CENTIMETER, overallSize)).convertTo(Unit.METRE).floatValue());
               float radius = (float)this.distanceSlider.getValue();
               customData.setRadius((new Quantity(Unit.DECIMETER, radius)).convertTo(Unit.METRE).floatValue());
               float offset = (float)this.offsetSlider.getValue();
               customData.setFontSize((new Quantity(Unit.METRE, offset)).floatValue());
               float modeThree = (float)(this.scaleSlider.getValue() * 10);
               customData.setMaxDistance((new Quantity(Unit.CENTIMETER, modeThree)).convertTo(Unit.METRE).floatValue());
               float stripThickness = (float)this.thicknessSlider.getValue();
               customData.setScaleX(1.0F);
               customData.setScaleY((new Quantity(Unit.CENTIMETER, stripThickness)).convertTo(Unit.METRE).floatValue());
               float barSpacing = (float)this.spacingSlider.getValue();
               customData.setSpacing((new Quantity(Unit.CENTIMETER, barSpacing)).convertTo(Unit.METRE).floatValue());
               float barGap = (float)(this.rotationSlider.getValue() * 200);
               customData.setGap((new Quantity(Unit.CENTIMETER, barGap)).convertTo(Unit.METRE).floatValue());
               customData.setFontName((String)this.fontCombo.getSelectedFontName());
               int templateFlags = 0;

               if (this.optionCheckBox2.isSelected()) {
                  ++templateFlags;
               }

               if (this.optionCheckBox.isSelected()) {
                  templateFlags += 2;
               }

               customData.setFlags(templateFlags);
               this.updateSelection();
            }

            return;
         } catch (Exception e) {
            Log.logger.debug(Log.describe(e));
         }
      }

   }

   private void updateSelection() {
      if (this.context != null) {
          ProjectHolder manager = this.context.getProjectHolder();
          SceneLoader manager1 = manager != null ? manager.getSceneLoader() : null;
         if (manager1 != null) {
             GizmoView selected = manager1.getScene();
             Book snapshot = selected.getBook();
            if (snapshot != null) {
               if (selected == manager1.getComponent()) {
                  selected.refresh();
                  Iterator iterator = this.getSettings().getComponentHosts().iterator();

                  while(iterator.hasNext()) {
                      ComponentHost site = (ComponentHost)iterator.next();
                       ZoomControlPanel panel = site.getZoomControlPanel();
                      if (panel != null) {
                          GizmoView viewer = panel.getView();
                          if (viewer.getBook() == snapshot) {
                              viewer.refresh();
                          }
                      }
                  }
               }

            }
         }
      }
   }

   // Derives a size from the longer side of the book's image, capped at 100.
   public int computeTileSize(Book snapshot) {
      float longest = 1000.0F;
      if (snapshot.hasImage() && snapshot.getImage() != null) {
          String fileName = snapshot.getImage().getFileName();
          Dimension dimensions = ImageUtil.getImageSize(snapshot.getDirectory().resolve(fileName).toFile());
          if (dimensions.height > dimensions.width) {
             longest = (float)dimensions.height;
          } else {
             longest = (float)dimensions.width;
          }
      }

       int result = (int)(longest / 70.0F);
      if (result > 100) {
         result = 100;
      }

      return result;
   }

   public int scaleByType(String targetType, int sliderValue) {
       byte guessedType;
      switch(targetType.hashCode()) {
      case -844695162:
         if (targetType.equals(stringTable[72])) {
            guessedType = '\u0000';
         } else {
            guessedType = -1;
         }
         break;
      case 70682265:
         if (targetType.equals(stringTable[134])) {
            guessedType = '\u0001';
         } else {
            guessedType = -1;
         }
         break;
      case 240797179:
         if (targetType.equals(stringTable[39])) {
            guessedType = '\u0004';
         } else {
            guessedType = -1;
         }
         break;
      case 983090333:
         if (targetType.equals(stringTable[97])) {
            guessedType = '\u0002';
         } else {
            guessedType = -1;
         }
         break;
      case 1535055818:
         if (targetType.equals(stringTable[37])) {
            guessedType = '\u0003';
         } else {
            guessedType = -1;
         }
         break;
      case 1553671612:
         if (targetType.equals(stringTable[106])) {
            guessedType = '\u0006';
         } else {
            guessedType = -1;
         }
         break;
      case 1764510356:
         if (targetType.equals(stringTable[60])) {
            guessedType = '\u0007';
         } else {
            guessedType = -1;
         }
         break;
      case 2076649480:
         if (targetType.equals(stringTable[156])) {
            guessedType = '\u0005';
         } else {
            guessedType = -1;
         }
         break;
      default:
         guessedType = -1;
      }

      int result;
      switch(guessedType) {
      case 0:
         result = sliderValue;
         break;
      case 1:
      case 2:
      case 3:
         result = sliderValue / 2;
         break;
      case 4:
         result = 3 * sliderValue;
         break;
      case 5:
         result = sliderValue;
         break;
      case 6:
      case 7:
         result = sliderValue / 2;
         break;
      default:
         result = sliderValue;
      }

      return result;
   }

   public void reloadSettings() {
      try {
         double value = 0.0D;
         double quantity = 0.0D;
         this.updating = true;
         value = (Double) this.getSettings().getProperties().get((Object) stringTable[34]);
         this.getSettings().setBaseValue(value, false);
         value = (Double) this.getSettings().getProperties().get((Object) stringTable[64]) * 100.0D;
         this.heightSlider.setValue((int)value);
         value = (Double) this.getSettings().getProperties().get((Object) stringTable[94]) * 100.0D;
         this.altitudeSlider.setValue((int)value);
         value = (Double) this.getSettings().getProperties().get((Object) stringTable[1]);
         double mouseSensitivity = (double)GameSettings.getMouseSensitivityVertical();
         value = Math.min(value, mouseSensitivity);
         this.maxDistanceSlider.setValue((int)value);
         value = (Double) this.getSettings().getProperties().get((Object) stringTable[3]);
         mouseSensitivity = (double)GameSettings.getMouseSensitivity();
         quantity = Math.min(value, mouseSensitivity);
         this.minDistanceSlider.setValue((int)quantity);
      } catch (Exception e) {
         Log.logger.debug(Log.describe(e));
      } finally {
         this.updating = false;
      }

      this.syncSliders();
   }

   @Override
   public void dispose() {
      this.getSettings().removeKeyFilter(this);
      super.dispose();
   }

   @Override
   public void setVisible(boolean show) {
      if (show) {
         this.reloadSettings();
         this.getSettings().addKeyFilter(this);
      } else {
         this.getSettings().removeKeyFilter(this);
      }

      super.setVisible(show);
   }

   private void syncSliders() {
      if (!this.updating) {
         this.updating = true;
         int unitIndex = 0;

         try {
            SceneLoader mcm = this.getSettings().getSceneLoader();
            if (mcm != null && mcm.getScene() != null && mcm.getScene().getMeasurement() != null) {
               unitIndex = mcm.getScene().getMeasurement().getUnitIndex();
            }

            this.unitCombo.setSelectedIndex(unitIndex);
            float scale = Settings.getInstance().getScale();
            int value = Math.round((new Quantity(Unit.METRE, scale)).convertTo(Unit.CENTIMETER).floatValue());
            this.lengthSlider.setValue(value);
            float loffset = Settings.getInstance().getRadius();
            value = Math.round((new Quantity(Unit.METRE, loffset)).convertTo(Unit.DECIMETER).floatValue());
            this.distanceSlider.setValue(value);
            float widthScale = Settings.getInstance().getFontSize();
            value = Math.round((new Quantity(Unit.METRE, widthScale)).floatValue());
            this.offsetSlider.setValue(value);
            float widthX = Settings.getInstance().getScaleY();
            value = Math.round((new Quantity(Unit.METRE, widthX)).convertTo(Unit.CENTIMETER).floatValue());
            this.thicknessSlider.setValue(value);
            float widthM = Settings.getInstance().getGap();
            value = Math.round((new Quantity(Unit.METRE, widthM)).convertTo(Unit.CENTIMETER).floatValue());
            this.rotationSlider.setValue(value / 200);
            float widthZ = Settings.getInstance().getMaxDistance();
            value = Math.round((new Quantity(Unit.METRE, widthZ)).convertTo(Unit.CENTIMETER).floatValue());
            this.scaleSlider.setValue(value / 10);
            Optional<Settings> optSettings = this.findSettings();
            optSettings.ifPresent((settings) -> {
                boolean transparent = settings.isVisible();
                boolean wireframe = settings.isWireframe();
               if (transparent) {
                  this.modeOneRadio.setSelected(true);
               } else if (wireframe) {
                  this.modeTwoRadio.setSelected(true);
               } else {
                  this.modeThreeRadio.setSelected(true);
               }

            });
         } finally {
            this.updating = false;
         }

      }
   }

   private Optional<Settings> findSettings() {
      return Optional.ofNullable(this.context.getProjectHolder()).map(ProjectHolder::getSceneLoader).map(SceneLoader::getScene).map(GizmoView::getBook).map(Book::getSettings);
   }

   @Override
   public boolean accepts(KeyEvent e) {
      return this.isActive();
   }

   private ActionListener escapeAction = event -> dispose();
   private JPanel unitsPanel;
   private JRadioButton modeOneRadio;
   private JRadioButton modeTwoRadio;
   private JRadioButton modeThreeRadio;
   private JPanel modePanel;
   private JPanel detailsPanel;
   private JPanel mainPanel;
   private JPanel sizePanel;
   private JPanel viewPanel;
   private JPanel extraPanel;
   private ExportPathPanel statusPanel;
   private JPanel modeOnePanel;
   private FontComboBox fontCombo;
   private JCheckBox optionCheckBox;
   private JCheckBox optionCheckBox2;
   private JComboBox<Object> unitCombo;
   private JSlider lengthSlider;
   private JSlider thicknessSlider;
   private JSlider spacingSlider;
   private JSlider rotationSlider;
   private JSlider scaleSlider;
   private JSlider distanceSlider;
   private JSlider offsetSlider;
   private JSlider gridSliderA;
   private JSlider gridSliderB;
   private JSlider gridSliderC;
   JSlider heightSlider;
   private JSlider heightSliderB;
   private JSlider heightSliderC;
   JSlider altitudeSlider;
   JSlider minDistanceSlider;
   JSlider maxDistanceSlider;
   private static int[] guardState;

   public static void setGuardState(int[] guardState) {
       SettingsDialog.guardState = guardState;
   }

   public static int[] getGuardState() {
       return guardState;
   }

   // Decodes the string table from two encoded sources.
   static {
       String[] table = new String[165];
       int tableIndex = 0;
       int[] guards = new int[4];
       String source = "";
       int sourceLength = "".length();
       char shift = '\u000b';
       int position = -1;
       setGuardState(guards);
       int key = 114;
       boolean secondPart = false;

       while (true) {
           position++;
           String block = source.substring(position, position + shift);
           char[] chars = block.toCharArray();
           int index = 0;
           do {
               int mask;
               switch (index % 7) {
               case 0:
                   mask = 62;
                   break;
               case 1:
                   mask = 120;
                   break;
               case 2:
                   mask = 123;
                   break;
               case 3:
                   mask = 116;
                   break;
               case 4:
                   mask = 127;
                   break;
               case 5:
                   mask = 120;
                   break;
               default:
                   mask = 48;
               }

               chars[index] = (char) (chars[index] ^ (key ^ mask));
               index++;
           } while (index < chars.length);

           table[tableIndex++] = new String(chars).intern();
           if ((position += shift) < sourceLength) {
               shift = source.charAt(position);
               continue;
           }

           if (secondPart) {
               break;
           }

           source = "";
           sourceLength = "".length();
           shift = '1';
           position = -1;
           key = 72;
           secondPart = true;
       }

       stringTable = table;
       selectedTab = 0;
   }
}
