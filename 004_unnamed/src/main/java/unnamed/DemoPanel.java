/*
 * Builds a settings panel with two titled sections: a combo box that picks the active compute
 * device from ClUtil, and buttons that open PatchDialog in one of four PatchMode values. The
 * constructor fetches the PatchManager, ClUtil and AppContext singletons. It then builds the
 * device section, which fills the shared devices list, before the button section, which reads that
 * list to decide whether to disable itself. Captions and MigLayout constraints come from the
 * static texts table, some passed through Messages.get.
 */
package unnamed;

import app.oblevo.ClUtil;
import app.filters.PatchManager;
import app.filters.PatchMode;

import com.jogamp.opencl.CLDevice;

import java.awt.Window;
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

public class DemoPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    ClUtil registry;
    PatchManager settings;
    AppContext session;

    // Current list of devices


    private transient List<CLDevice> devices;


    public DemoPanel() {
        setLayout(new MigLayout(texts[24], texts[26], texts[12]));

        settings = PatchManager.getInstance();
        registry = ClUtil.getInstance();
        session = AppContext.getInstance();


        // Order matters: buildActionButtons reads devices, which stays null until this call
        // assigns it, so swapping the two calls would throw a NullPointerException in the button
        // section.
        buildDeviceSelector();
        buildActionButtons();
    }


    private void buildDeviceSelector() {

        // Stays -1 when the registry's current device is not in the list, so the combo starts with
        // nothing selected via setSelectedIndex(-1).
        int currentIndex = -1;

        // When device support is unavailable an empty list is used, so the size and isEmpty checks
        // below still work and both sections end up disabled.
        if (registry.isAvailable()) {
            devices = registry.getDevices();
        } else {
            devices = new ArrayList<>();
        }


        // Collect the device names
        Vector<String> deviceNames = new Vector<>();
        for (int i = 0; i < devices.size(); i++) {
            deviceNames.add(devices.get(i).getName());

            // Identity comparison: the current device must be the same object as a list entry, not
            // merely an equal one.
            if (devices.get(i) == registry.getCurrentDevice()) {
                currentIndex = i;
            }
        }


        final JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(null, texts[8], TitledBorder.LEADING, TitledBorder.TOP, null, null));

        panel.setLayout(new MigLayout("", texts[23], texts[28]));
        add(panel, texts[7]);

        panel.add(new JLabel(Messages.get(texts[10]) + ""), texts[27]);


        // Names are added in the same order as devices, so a combo index maps directly to
        // devices.get(index).
        final JComboBox comboBox = new JComboBox<>(deviceNames);
        panel.add(comboBox, texts[9]);
        comboBox.setSelectedIndex(currentIndex);

        // Added after the initial setSelectedIndex call, so restoring the current device does not
        // trigger a device switch.
        comboBox.addActionListener(e -> {
            String marker = Environment.getMarker();
            if (!registry.isAvailable()) {
                return;
            }

            int selectedIndex = comboBox.getSelectedIndex();
            // Guards against -1, which means no selection, and against any index past the end of
            // the list.
            if ((selectedIndex >= 0) && (selectedIndex < devices.size())) {
                AppContext5 ctx = AppContext5.getInstance();
                // On success the main view is refreshed. The warning dialog below is reached when
                // selectDevice returns false, or when it succeeds but Environment.getMarker()
                // returned non-null.
                if (registry.selectDevice(devices.get(selectedIndex))) {
                    ctx.getMainPanel().getView().refresh();
                    if (marker == null) {
                        return;
                    }
                }
                JFrame frame = ctx.getMainFrame();
                JOptionPane.showMessageDialog(frame,
                        texts[20],
                        texts[16],
                        JOptionPane.WARNING_MESSAGE);
            }
        });


        // With no devices the combo is empty, and the whole section is passed to
        // setEnabledRecursive with false.
        if (devices.isEmpty()) {
            // disable the whole panel
            Swing.setEnabledRecursive(panel, false);
        }
    }

    private void buildActionButtons() {
        final JPanel filterPanel = new JPanel();

        filterPanel.setBorder(new TitledBorder(null, Messages.get(texts[2]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        add(filterPanel, texts[30]);

        filterPanel.setLayout(new MigLayout("", texts[0], texts[28]));

        filterPanel.add(new JLabel(Messages.get(texts[19]) + ""), texts[21]);

        // Each button label is a Messages lookup plus a raw suffix from texts; the flatten,
        // virtual and augment buttons share the suffix texts[4].
        JButton acctButton = new JButton(Messages.get(texts[1]) + texts[22]);
        filterPanel.add(acctButton, texts[25]);
        acctButton.addActionListener(e -> {
            Window w = SwingUtilities.getWindowAncestor(this);
            // The two demo modes pass true as the last argument, while the virtual and augment
            // modes pass false.
            PatchDialog.showPatchDialog(w, PatchMode.DEMO_PATCH, true);
        });


        JButton flattenButton = new JButton(Messages.get(texts[13]) + texts[4]);
        filterPanel.add(flattenButton, texts[3]);
        flattenButton.addActionListener(e -> {
            Window w = SwingUtilities.getWindowAncestor(this);
            PatchDialog.showPatchDialog(w, PatchMode.DEMO_HQ_FLATTEN, true);
        });


        // One feature flag gates the account, flatten and virtual-smooth buttons; the augmented
        // row ignores it.
        boolean editEnabled = Feature.DEMOL_EDIT.isEnabled();

        acctButton.setEnabled(editEnabled);
        flattenButton.setEnabled(editEnabled);

        // for virtual
        JLabel vLabel = new JLabel(Messages.get(texts[14]) + "");
        filterPanel.add(vLabel, texts[17]);

        JButton vSmoothButton = new JButton(Messages.get(texts[15]) + texts[4]);
        vSmoothButton.setEnabled(editEnabled);
        filterPanel.add(vSmoothButton, texts[5]);
        vSmoothButton.addActionListener(e -> {
            Window w = SwingUtilities.getWindowAncestor(this);
            PatchDialog.showPatchDialog(w, PatchMode.VIRTUAL, false);
        });

        // for augmented
        JLabel aLabel = new JLabel(Messages.get(texts[11]) + "");
        filterPanel.add(aLabel, texts[18]);

        JButton aLapButton = new JButton(Messages.get(texts[6]) + texts[4]);
        filterPanel.add(aLapButton, texts[29]);
        aLapButton.addActionListener(e -> {
            Window w = SwingUtilities.getWindowAncestor(this);
            PatchDialog.showPatchDialog(w, PatchMode.AUGMENT, false);
        });
        // The augmented label and button are disabled unconditionally, whatever the feature flag
        // or the device list says.
        aLabel.setEnabled(false);
        aLapButton.setEnabled(false);

        // Applied last, so it overrides the per-button enablement set above whenever the device
        // list is empty.
        if (devices.isEmpty()) {
            // lock the panel if no devices are available
            Swing.setEnabledRecursive(filterPanel, false);
        }
    }


    /**
     * Filled once by the static initializer; the indices are fixed and shared by every instance.
     */
    private static final String[] texts;

    static {
        String[] decoded = new String[31];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u001f';
        int position = -1;
        int key = 96;
        boolean lastPart = false;
        // Reads length-prefixed segments: after each segment, the next char gives the length of
        // the following one. When the input runs out, a second input is processed with its own
        // starting length and key before the loop stops.
        while (true) {
            position++;
            decoded[count++] = decrypt(packed.substring(position, position + segmentLength), key);
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            segmentLength = '\b';
            position = -1;
            key = 24;
            lastPart = true;
        }
        texts = decoded;
    }

    // Decodes one segment of the packed string table.
    private static String decrypt(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 8;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 77;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 53;
                    break;
            }
            // Each char is XORed with the key combined with a mask that repeats every seven
            // positions; because XOR is its own inverse, applying the same key twice restores the
            // input.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
