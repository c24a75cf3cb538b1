/*
 * Builds a Swing settings panel with two titled sections. The first is a combo box that lists the
 * OpenCL devices reported by the ClContext singleton and switches the active device when the user
 * picks one. The second is a group of buttons, each opening PatchOptionsDialog for a different
 * ClDevice value. The constructor runs populateDeviceList before buildControls because the first
 * fills the devices list that the second checks to disable its section. Layout constraints, titles
 * and some labels come from the static strings table, which is filled once when the class loads.
 */
package unnamed;

import com.jogamp.opencl.CLDevice;

import app.opencl.ClContext;
import settings.ClDevice;
import app.filters.PatchManager;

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

public class DeviceSettingsPanel
extends JPanel {
    private static final long   serialVersionUID = 1L;
    ClContext         deviceManager;
    PatchManager      session;

    ConfigBuilder         preferences;
    /**
     * Holds the devices in the same order as the combo box entries, so a combo index maps directly
     * to a device. It is an empty list when ClContext reports no OpenCL support.
     */
    private transient List<CLDevice> devices;

    /**
     * Holds 31 entries that are looked up only by index for layout constraints, titles, message
     * keys and button suffixes.
     */
    private static final String[] strings;
    // Decodes the obfuscated string table from two encoded blocks.
    static {
        // Each pass takes a segment of partLength characters starting at offset, XORs every
        // character with key ^ mask, interns the result and stores it in the next slot of decoded.
        String[] decoded = new String[31];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int partLength = 6;
        int offset = -1;
        int key = 82;
        boolean secondBlock = false;
        while (true) {
            ++offset;
            String part = encoded.substring(offset, offset + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven constants by character position. Position 8 gives
                // 8 % 7 = 1, so mask 123 is used and that character is XORed with 82 ^ 123.
                switch (index % 7) {
                    case 0: {
                        mask = 3;
                        break;
                    }
                    case 1: {
                        mask = 123;
                        break;
                    }
                    case 2: {
                        mask = 20;
                        break;
                    }
                    case 3: {
                        mask = 92;
                        break;
                    }
                    case 4: {
                        mask = 4;
                        break;
                    }
                    case 5: {
                        mask = 50;
                        break;
                    }
                    default: {
                        mask = 96;
                    }
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            String value = new String(chars).intern();
            decoded[count++] = value;
            // After each segment, the character at the new offset gives the length of the next
            // segment, so segments are length-prefixed within a block.
            if ((offset += partLength) < encodedLength) {
                partLength = encoded.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // When the first block runs out, the loop restarts on the second block with its own
            // key and first segment length. The secondBlock flag ends the loop after that block.
            encoded = "";
            encodedLength = "".length();
            partLength = 14;
            offset = -1;
            key = 87;
            secondBlock = true;
        }
        strings = decoded;
    }

    public DeviceSettingsPanel() {
        this.setLayout(new MigLayout(strings[27], strings[25], strings[16]));
        this.session = PatchManager.getInstance();
        this.deviceManager = ClContext.getInstance();
        this.preferences = ConfigBuilder.getInstance();

        this.populateDeviceList();
        this.buildControls();
    }

    private void populateDeviceList() {
        int[] guardState = SettingsDialog.getGuardState();
        int selectedIndex = -1;
        // When ClContext reports OpenCL unavailable, an empty list is used, which later disables
        // the whole device section.
        this.devices = !this.deviceManager.isAvailable() ? new ArrayList<CLDevice>() : this.deviceManager.getDevices();
        Vector<String> vector = new Vector<String>();
        int index = 0;
        // Without a guard state the first entry is read before the bounds check.
        boolean checkBounds = guardState != null;
        while (true) {
            if (checkBounds && index >= this.devices.size()) break;
            vector.add(this.devices.get(index).getName());
            // Devices are matched to the selected device by reference. If none matches,
            // selectedIndex stays -1.
            if (this.devices.get(index) == this.deviceManager.getSelectedDevice()) {
                selectedIndex = index;
            }
            ++index;
            checkBounds = true;
        }
        JPanel jPanel = new JPanel();
        // The arguments 4 and 2 are TitledBorder.LEADING justification and TitledBorder.TOP
        // position.
        jPanel.setBorder(new TitledBorder(null, strings[5], 4, 2, null, null));
        jPanel.setLayout(new MigLayout("", strings[28], strings[16]));
        this.add(jPanel, strings[29]);
        jPanel.add(new JLabel(Messages.get(strings[4], new Object[0]) + ""), strings[21]);
        JComboBox<String> jComboBox = new JComboBox<String>(vector);
        jPanel.add(jComboBox, strings[1]);
        // An index of -1 leaves the combo box with no selection shown.
        jComboBox.setSelectedIndex(selectedIndex);
        jComboBox.addActionListener(actionEvent -> {
            // The guard state is read again each time the listener fires, not captured when the
            // panel is built.
            int[] state = SettingsDialog.getGuardState();
            if (!this.deviceManager.isAvailable()) {
                return;
            }
            int chosen = jComboBox.getSelectedIndex();
            // A selection of -1 or an index past the list is ignored before any device lookup.
            if (chosen < 0 || chosen >= this.devices.size()) {
                return;
            }
            AppContext4 appContext4 = AppContext4.getInstance();
            // After a successful switch the canvas is refreshed. The warning dialog (type 2,
            // WARNING_MESSAGE) appears when selectDevice returns false, or when the guard state is
            // null.
            if (this.deviceManager.selectDevice(this.devices.get(chosen))) {
                appContext4.getViewer().getCanvas().refresh();
                if (state != null) return;
            }
            JFrame frame = appContext4.getFrame();
            JOptionPane.showMessageDialog(frame, strings[22], strings[14], 2);
        });
        // With no devices, the whole section is disabled, including the combo box and its
        // listener's trigger.
        if (this.devices.isEmpty()) {
            ComponentUtil.setEnabledRecursively(jPanel, false);
            return;
        }
    }

    /**
     * Builds the second section of dialog-opening buttons. It relies on devices having been set by
     * populateDeviceList.
     */
    private void buildControls() {
        JPanel jPanel = new JPanel();
        jPanel.setBorder(new TitledBorder(null, Messages.get(strings[15], new Object[0]), 4, 2, null, null));
        this.add(jPanel, strings[12]);
        jPanel.setLayout(new MigLayout("", strings[17], strings[0]));
        jPanel.add(new JLabel(Messages.get(strings[6], new Object[0]) + ""), strings[18]);
        JButton jButton = new JButton(Messages.get(strings[7], new Object[0]) + strings[23]);
        jPanel.add(jButton, strings[9]);
        jButton.addActionListener(actionEvent -> PatchOptionsDialog.openDialog(SwingUtilities.getWindowAncestor(this), ClDevice.DEMO_PATCH, true));
        JButton jButton2 = new JButton(Messages.get(strings[20], new Object[0]) + strings[11]);
        jPanel.add(jButton2, strings[2]);
        jButton2.addActionListener(actionEvent -> PatchOptionsDialog.openDialog(SwingUtilities.getWindowAncestor(this), ClDevice.DEMO_HQ_FLATTEN, true));
        // The first three buttons depend on the DEMOL_EDIT feature flag. The fourth label and
        // button are disabled regardless of the flag.
        boolean bl2 = Feature.DEMOL_EDIT.isEnabled();
        jButton.setEnabled(bl2);
        jButton2.setEnabled(bl2);
        jPanel.add(new JLabel(Messages.get(strings[30], new Object[0]) + ""), strings[8]);
        JButton jButton3 = new JButton(Messages.get(strings[3], new Object[0]) + strings[11]);
        jButton3.setEnabled(bl2);
        jPanel.add(jButton3, strings[10]);
        jButton3.addActionListener(actionEvent -> PatchOptionsDialog.openDialog(SwingUtilities.getWindowAncestor(this), ClDevice.VIRTUAL, false));
        JLabel jLabel = new JLabel(Messages.get(strings[26], new Object[0]) + "");
        jPanel.add(jLabel, strings[13]);
        JButton jButton4 = new JButton(Messages.get(strings[24], new Object[0]) + strings[11]);
        jPanel.add(jButton4, strings[19]);
        jButton4.addActionListener(actionEvent -> PatchOptionsDialog.openDialog(SwingUtilities.getWindowAncestor(this), ClDevice.AUGMENT, false));
        jLabel.setEnabled(false);
        jButton4.setEnabled(false);
        // With no devices, every control in this section is disabled, which overrides the feature
        // flag.
        if (!this.devices.isEmpty()) return;
        ComponentUtil.setEnabledRecursively(jPanel, false);
    }
}
