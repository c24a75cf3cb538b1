/*
 * Builds a Swing panel for picking an OpenCL device and opening demo dialogs. The constructor
 * takes the shared config, device-manager and service-registry singletons. It then builds the
 * device chooser before the demo controls, and that order is required because the demo controls
 * read the device list the chooser fills. Choosing an entry in the combo box asks the device
 * manager to switch devices: success resets the patch manager, and failure shows a warning. Each
 * demo button opens a patch dialog for its own glyph kind, owned by the window that holds this
 * panel.
 */
package unnamed;

import com.jogamp.opencl.CLDevice;

import app.patch.GlyphKind;

import app.patch.AppController;
import app.benchmark.ClContext;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * This view is used to select the OpenCL device and to run the demos.
 */
public class OpenClDevicePanel extends JPanel {

  private static final long serialVersionUID = 1L;

  ClContext deviceManager;
  AppController            configStore;
  ServiceRegistry         uiHelper;

  /**
   * Device list backing the combo box, with names added in the same order so a combo index maps
   * directly to an entry here; never null once the chooser is built.
   */
  private transient List<CLDevice> devices;

  /**
   * Table of layout constraints and display texts, read by index throughout the constructor and
   * both builders and filled once by the static block below.
   */
  private static final String[] strings;
  static {
    // decodes the string table segment by segment
    String[] decryptBuffer = new String[31];
    int decryptIndex = 0;
    String encrypted = "";
    int keyLength = encrypted.length();
    int keyIndex = 36;
    int segmentStart = -1;
    decrypt: while (true) {
      int seedKey = 117;
      segmentStart++;
      String segment = encrypted.substring(segmentStart, segmentStart + keyIndex);

      int mode = -1;
      while (true) {
        char[] segmentChars = segment.toCharArray();

        int charIdx = 0;
        do {
          int charMask;

          switch (charIdx % 7) {
          case 0:
            charMask = 17;
            break;
          case 1:
            charMask = 119;
            break;
          case 2:
            charMask = 61;
            break;
          case 3:
            charMask = 21;
            break;
          case 4:
            charMask = 38;
            break;
          case 5:
            charMask = 104;
            break;
          default:
            charMask = 46;
          }

          segmentChars[charIdx] = (char) (segmentChars[charIdx] ^ (seedKey ^ charMask));
          charIdx++;
        } while (charIdx < segmentChars.length);

        String decryptResult = new String(segmentChars).intern();

        switch (mode) {
        case 0:
          decryptBuffer[decryptIndex++] = decryptResult;
          segmentStart = segmentStart + keyIndex;
          // Check if we've reached the end of the encrypted input
          if (segmentStart < keyLength) {
            keyIndex = encrypted.charAt(segmentStart);
            break;
          }
          // Finalize the buffer and set the strings reference
          strings = decryptBuffer;
          break decrypt;
        default:
          decryptBuffer[decryptIndex++] = decryptResult;
          segmentStart = segmentStart + keyIndex;
          if (segmentStart < keyLength) {
            keyIndex = encrypted.charAt(segmentStart);
            continue decrypt;
          }
          encrypted = "";
          keyLength = encrypted.length();
          keyIndex = 36;
          segmentStart = -1;
          break;
        }
        seedKey = 18;
        segmentStart++;
        segment = encrypted.substring(segmentStart, segmentStart + keyIndex);
        mode = 0;
      }
    }
  }

  public OpenClDevicePanel() {
    // Layout, column and row constraints for the outer panel all come from the string table.
    setLayout(new MigLayout(strings[1], strings[13],
        strings[12]));

    configStore = AppController.getInstance();
    deviceManager = ClContext.getInstance();
    uiHelper = ServiceRegistry.getInstance();
    // The chooser must be built first, because it assigns the device list that the demo builder
    // checks for emptiness.
    this.addDeviceChooser();
    this.addDemoControls();
  }

  private void addDeviceChooser() {

    // add items
    int selectedDevice = -1;
    // Falling back to an empty list keeps the loop below and the later isEmpty checks free of null
    // handling.
    this.devices = deviceManager.hasDevices() ? deviceManager.getDevices() : new ArrayList<>();
    Vector deviceNames = new Vector();
    for (int i = 0; i < devices.size(); i++) {
      deviceNames.add(this.devices.get(i).getName());
      // Matching is by reference, not equality. With devices [A, B] and B selected, selectedDevice
      // becomes 1; with no match it stays -1.
      if (devices.get(i) == deviceManager.getSelectedDevice())
        selectedDevice = i;
    }

    // add panel
    JPanel jPanelOpenClDevice = new JPanel();
    jPanelOpenClDevice
        .setBorder(new TitledBorder(null, strings[14], TitledBorder.LEADING,
            TitledBorder.TOP, null, null));

    jPanelOpenClDevice.setLayout(new MigLayout("",
        strings[21],
        strings[16]));
    this.add(jPanelOpenClDevice, strings[7]);

    // add control for openCL device selection
    jPanelOpenClDevice
        .add(new JLabel(Messages.get(strings[0],new Object[]{}) + ""), strings[19]);
    JComboBox<String> jComboBoxDeviceSelection = new JComboBox<String>(deviceNames);
    jPanelOpenClDevice.add(jComboBoxDeviceSelection, strings[27]);
    // An index of -1 leaves the box with no selection. Setting the index before the listener is
    // attached means this initial choice never triggers a device switch.
    jComboBoxDeviceSelection.setSelectedIndex(selectedDevice);
    jComboBoxDeviceSelection.addActionListener( (event) -> {
        onDeviceSelected(jComboBoxDeviceSelection, event);
    });
    // disable if there are no devices
    if (devices.isEmpty()) {
      // With no devices, the label and combo box are disabled together along with the panel.
      ComponentUtil.setEnabledRecursive(jPanelOpenClDevice, false);
    }
  }

  private void addDemoControls() {

    JPanel jPanelDemos = new JPanel();
    jPanelDemos.setBorder(new TitledBorder(null, Messages.get(strings[24],new Object[]{}), TitledBorder.LEADING,
        TitledBorder.TOP, null, null));
    this.add(jPanelDemos, strings[26]);
    jPanelDemos.setLayout(new MigLayout("",
        strings[18],
        strings[16]));

    // add demo buttons
    JLabel comment = new JLabel(Messages.get(strings[2],new Object[]{}) + "");
    jPanelDemos.add(comment, strings[11]);

    JButton jButtonPatchDemo = new JButton(Messages.get(strings[6],new Object[]{})
        + strings[23]);
    jPanelDemos.add(jButtonPatchDemo, strings[8]);
    jButtonPatchDemo.addActionListener(this::onDemoPatchClicked);

    JButton jButtonHQDemo = new JButton(Messages.get(strings[9],new Object[]{})
        + strings[25]);
    jPanelDemos.add(jButtonHQDemo, strings[28]);
    jButtonHQDemo.addActionListener(this::onDemoHqClicked);
    // demo buttons depend on the DEMOL_EDIT feature
    boolean enableLabels = FeatureFlag.DEMOL_EDIT.isEnabled();

    // The patch, HQ and virtual buttons are enabled only when the DEMOL_EDIT flag is on.
    jButtonPatchDemo.setEnabled(enableLabels);
    jButtonHQDemo.setEnabled(enableLabels);

    JLabel labelProject = new JLabel(Messages.get(strings[29],new Object[]{}) + "");
    jPanelDemos.add(labelProject, strings[30]);
    JButton jButtonVirtualProject = new JButton(Messages.get(strings[3],new Object[]{})
        + strings[25]);
    jButtonVirtualProject.setEnabled(enableLabels);
    jPanelDemos.add(jButtonVirtualProject, strings[10]);
    jButtonVirtualProject.addActionListener(this::onVirtualClicked);

    JLabel labelAugment = new JLabel(Messages.get(strings[15],new Object[]{}) + "");
    jPanelDemos.add(labelAugment, strings[5]);

    JButton jButtonAugment = new JButton(Messages.get(strings[20],new Object[]{})
        + strings[25]);
    jPanelDemos.add(jButtonAugment, strings[4]);
    jButtonAugment.addActionListener(this::onAugmentClicked);
    // The augment label and button start disabled whatever the flag says.
    labelAugment.setEnabled(false);
    jButtonAugment.setEnabled(false);
    // disable if there are no devices
    if (devices.isEmpty()) {
      // With no devices, every control in the demo panel is disabled, overriding the flag-based
      // enabling above.
      ComponentUtil.setEnabledRecursive(jPanelDemos, false);
    }
  }

  /**
   * Runs on each combo box action, including a reselection of the current entry, and asks the
   * device manager to switch to the chosen device.
   */
  private void onDeviceSelected(JComboBox jComboBoxDeviceSelection, ActionEvent event) {
    // Guards the case where the device list is empty, so there is no device to switch to.
    if (!deviceManager.hasDevices()) {
      return;
    }
    int selected = jComboBoxDeviceSelection.getSelectedIndex();
    // Rejects -1, which means nothing is selected, and any index past the list, before it is used
    // to index devices.
    if (selected < 0 || selected >= devices.size()) {
      return;
    }
    AppContext context = AppContext.getInstance();

    // selectDevice reports success as a boolean; only a failed switch reaches the warning below.
    boolean success = deviceManager.selectDevice(devices.get(selected));
    if (success) {
      // reload the patch model after switching the device
      app.filters.PatchManager.getInstance().reset();
      return;
    }
    // The application frame owns the warning dialog; its message and title come from the string
    // table.
    JFrame frame = context.getFrame();
    JOptionPane.showMessageDialog(
        frame,
        strings[17], strings[22],
        JOptionPane.WARNING_MESSAGE);
  }

  private void onDemoPatchClicked(ActionEvent event) {
    // The dialog is owned by the window holding this panel. The patch and HQ demos pass true as
    // the last argument, while the virtual and augment actions pass false.
    Validator.showPatchDialog(SwingUtilities.getWindowAncestor(this), GlyphKind.DEMO_PATCH, true);
  }

  private void onDemoHqClicked(ActionEvent event) {
    Validator.showPatchDialog(SwingUtilities.getWindowAncestor(this), GlyphKind.DEMO_HQ_FLATTEN, true);
  }

  private void onVirtualClicked(ActionEvent event) {
    Validator.showPatchDialog(SwingUtilities.getWindowAncestor(this), GlyphKind.VIRTUAL, false);
  }

  private void onAugmentClicked(ActionEvent event) {
    Validator.showPatchDialog(SwingUtilities.getWindowAncestor(this), GlyphKind.AUGMENT, false);
  }

}
